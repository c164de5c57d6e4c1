/*
 * Checks the first-run path of MainActivity as Android launches it, and also prints the screen's
 * texts and saves a picture of it. completeOnboarding clicks through each onboarding step and
 * refuses every permission the app asks for. The tests then reach the tabs, and each test checks
 * one thing: the profile tab's contents, the fall-detection switch driving FallDetectionService,
 * or an alert intent shown until it is dismissed. The backend is started once per class in
 * backend(), and Koin is stopped after each test.
 */
package com.valdanor.tracker.android

import alerts.AlertCenter

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.provider.Settings

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider

import com.valdanor.tracker.android.safety.FallDetectionService

import java.io.File

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSensor

import safety.FallDetection

import testsupport.TestBackend

/**
 * The main screen as a user first meets it, started as Android starts MainActivity. It also is
 * the README's run command: it prints what the screen shows and saves target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A tall screen, so the saved picture holds the whole profile tab.
@Config(qualifiers = "w360dp-h800dp")
class MainScreenTest {
    /**
     * An empty rule launches no activity. Each test launches MainActivity itself through
     * ActivityScenario, and the rule then finds the Compose content that activity sets.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        // Stopping Koin's global context after each test lets the next launch of the app register
        // it again instead of failing on an already started context.
        stopKoin()
    }

    @Test
    fun freshStartShowsOnboardingThenTabsAndProfile() {
        // A battery settings screen exists, so the power-saving prompt has somewhere to go.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "Settings" } },
        )
        // use closes the scenario when the block ends, which also finishes the activity before
        // tearDown stops Koin.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.onNodeWithText("Welcome").assertExists()
            // The order matters: the location permission is asked before the notification
            // permission, because completeOnboarding records requests in the order the steps raise
            // them.
            assertEquals(
                listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS),
                completeOnboarding(scenario),
            )
            // Each tab is found by its test tag "tab.<name>", so renaming a tag breaks this check
            // rather than a visible label.
            listOf("map", "places", "profile").forEach { compose.onNodeWithTag("tab.$it").assertExists() }
            compose.onNodeWithTag("tab.profile").performClick()
            // substring = true lets labels followed by a state, such as "Motion: " and
            // "Notifications: ", match whatever value follows them.
            listOf(
                "Fall detection", "Motion: ", "Notifications: ", "Battery settings",
                "Version 5.1.0 (50010004)", "Email support", "Share", "App settings",
            ).forEach { compose.onNodeWithText(it, substring = true).assertExists() }

            // The unmerged tree keeps each Text node separate, so texts lists every label on its
            // own rather than the merged text of a clickable row.
            println("Main screen shows: " + texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()))
            scenario.onActivity { activity ->
                val decor = activity.window.decorView
                // The bitmap takes the decor view's laid-out size. createBitmap rejects a width or
                // height of zero, so this only works once the activity has been drawn.
                val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
                decor.draw(Canvas(bitmap))
                // The path is relative, so it resolves against the working directory of the test
                // run. mkdirs creates the target folder when it does not exist.
                val png = File("target/main-screen.png").apply { parentFile?.mkdirs() }
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Main screen saved to ${png.absolutePath}")
            }
        }
    }

    @Test
    fun fallDetectionSwitchStartsAndStopsTheService() {
        // Launching without extras gives the plain first-run flow, and onboarding must be done
        // before the tab bar exists.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            completeOnboarding(scenario)
            compose.onNodeWithTag("tab.profile").performClick()
            val shadow = shadowOf(app)
            // The create already followed the saved preference (off on a fresh install); only the
            // switch counts here.
            while (shadow.nextStoppedService != null || shadow.nextStartedService != null) {}
            compose.onNodeWithTag("fallDetection").performClick()
            // Because both queues were emptied above, this start can only come from the click on
            // the switch.
            val started = shadow.nextStartedService
            assertEquals(FallDetectionService::class.java.name, started.component?.className)
            assertTrue(FallDetection.preferences().enabled())
            // The OS runs the service it was asked to start; on a device with an accelerometer it
            // runs, and the switch shows on.
            shadowOf(app.getSystemService(SensorManager::class.java))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
            // The service is built with the intent the switch sent, then created and started with
            // flags 0 and start id 1, as the OS would run it.
            val service = Robolectric.buildService(FallDetectionService::class.java, started).create().startCommand(0, 1)
            // assertIsOn returns the same node, so the click that follows turns detection off
            // again.
            compose.onNodeWithTag("fallDetection").assertIsOn().performClick()
            assertEquals(FallDetectionService::class.java.name, shadow.nextStoppedService.component?.className)
            assertFalse(FallDetection.preferences().enabled())
            // Destroying the service ends its lifecycle here rather than leaving it running for
            // the next test.
            service.destroy()
        }
    }

    @Test
    fun alertTapShowsTheAlertUntilItIsDismissed() {
        // These are the fields of an alert push; the alert shown is titled from the sender name.
        val data = Bundle().apply {
            putString("incident_id", "inc-808")
            putString("severity", "sos")
            putString("sender_name", "Noor")
        }
        // This is the same intent a tapped alert notification opens: the incident id plus the push
        // data under the ALERT_MESSAGE bundle.
        val tap = Intent(app, MainActivity::class.java)
            .putExtra("com.valdanor.tracker.android.INCIDENT_ID", "inc-808")
            .putExtra("com.valdanor.tracker.android.ALERT_MESSAGE", data)
        ActivityScenario.launch<MainActivity>(tap).use {
            compose.onNodeWithText("Noor needs help").assertExists()
            compose.onNodeWithText("Dismiss").performClick()
            compose.onNodeWithText("Noor needs help").assertDoesNotExist()
            // Dismissing records the incident id in AlertCenter, not only removing it from the
            // screen.
            assertTrue("inc-808" in AlertCenter.dismissedIds)
        }
    }

    /**
     * Clicks through the onboarding, refusing each permission a step asks Android for; a step shows
     * only once the one before it is answered. Returns the permissions asked, in order.
     */
    private fun completeOnboarding(scenario: ActivityScenario<MainActivity>): List<String> {
        // asked collects the permissions of every new request, in the order the steps raise them.
        val asked = mutableListOf<String>()
        // lastRequestedPermission keeps returning the last request after it is answered. Comparing
        // by identity with the one already answered stops a step that asks nothing from answering
        // the same request twice.
        var answered: Any? = null
        // The tags are clicked in this order because each step appears only after the one before
        // it has been answered.
        listOf("Welcome", "Location", "Notification", "Paywall").forEach { step ->
            compose.onNodeWithTag("onboarding.$step").performClick()
            // Waiting for idle lets the click's recomposition and any permission request finish
            // before the activity is checked.
            compose.waitForIdle()
            scenario.onActivity { activity ->
                val request = shadowOf(activity).lastRequestedPermission
                if (request != null && request !== answered) {
                    answered = request
                    asked += request.requestedPermissions
                    // Every requested permission gets PERMISSION_DENIED, so the array has exactly
                    // as many entries as the request.
                    val refused = IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
                    // The result is delivered straight to the activity with the request's own
                    // code, which stands in for the system dialog being answered.
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused)
                }
            }
        }
        return asked
    }

    /**
     * Depth-first walk: a node's own texts come before its children's. A node without a Text
     * property adds an empty list.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { texts(it) }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            // Reading the lazy property starts the backend once and sets its base-URL property
            // before any test in the class launches the app.
            TestBackend.server
        }
    }
}
