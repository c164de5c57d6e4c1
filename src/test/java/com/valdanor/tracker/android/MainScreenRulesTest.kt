/*
 * Launches MainActivity through Robolectric's ActivityController with chosen intents and checks
 * the rules its handling follows. These cover the consent choice, invites and campaign links held
 * until onboarding is complete, launch sources and conversion data, taps on alert notifications,
 * AlertCenter's foreground count, session starts after time away, push-permission answers, a
 * pending icon switch and the fall-detection service. AlertCenter, SessionTracker and the default
 * Locale are process-wide and are reset before each test. Analytics are checked by counting the
 * event bodies TestBackend holds, polled because they are sent asynchronously.
 */
package com.valdanor.tracker.android

import alerts.AlertCenter
import alerts.AlertMessage
import alerts.PushUnavailable

import analytics.ConsentFlow
import analytics.ConsentGiven
import analytics.FirstPartyConsentForm

import android.Manifest
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider

import app.SessionTracker

import com.raltania.R
import com.valdanor.shared.domain.navigation.CampaignDeepLink
import com.valdanor.tracker.android.safety.FallDetectionService

import deferred.ArrivalStore
import deferred.CampaignLinkStore

import g0.AlertNotifications

import incident.IncidentState

import incidents.IncidentCategory

import invites.InvitationCode

import java.time.Duration
import java.util.Locale

import kotlinx.coroutines.runBlocking

import launch.AppIcon
import launch.CampaignPrompt
import launch.LaunchSource
import launch.PendingAppIcon

import navigation.InviteDestination
import navigation.SafetyDestination

import onboarding.OnboardingStep

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import permission.NotificationPermission

import platform.KeyValueStore

import progress.OnboardingProgress

import safety.FallDetection

import testsupport.TestBackend

/** The rules MainActivity's launch, alert, leave and return handling rest on. */
@RunWith(RobolectricTestRunner::class)
class MainScreenRulesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun reset() {
        // These objects live as long as the process, which the tests of one sandbox share.
        synchronized(AlertCenter) {
            // Reset while holding AlertCenter's lock, so each field change is made under the same
            // lock.
            AlertCenter.foregroundCount = 0
            AlertCenter.pendingMessage = null
            AlertCenter.current.value = null
            AlertCenter.dismissedIds.clear()
        }
        SessionTracker.backgroundedAt = null
        SessionTracker.started.set(false)
        Locale.setDefault(Locale.US)
    }

    @After
    fun tearDown() {
        Locale.setDefault(Locale.US)
        stopKoin()
    }

    @Test
    fun consentFollowsTheStoredChoiceThenTheRegion() {
        val consent = koin<ConsentFlow>()
        // In a German locale with no stored choice, launch asks through the consent form and
        // leaves no outcome.
        Locale.setDefault(Locale.GERMANY)
        launch()
        assertNotNull(consent.form.pendingRequest.value)
        assertNull(consent.outcome.value)

        // Cleared so the next launch's effect on the form can be seen.
        consent.form.pendingRequest.value = null
        Locale.setDefault(Locale.US)
        launch()
        // In a US locale consent is given without showing the form.
        assertEquals(ConsentGiven(true), consent.outcome.value)
        assertNull(consent.form.pendingRequest.value)

        Locale.setDefault(Locale.GERMANY)
        // A stored choice wins over the region: "false" gives ConsentGiven(false) even in Germany,
        // with no form.
        koin<KeyValueStore>().put(FirstPartyConsentForm.ChoiceKey, "false")
        launch()
        assertEquals(ConsentGiven(false), consent.outcome.value)
        assertNull(consent.form.pendingRequest.value)
    }

    @Test
    fun inviteBeforeOnboardingIsHeldAndReplayedAfterIt() {
        // Before onboarding the invite code is kept in ArrivalStore instead of becoming the
        // activity's arrival.
        val activity = launch(view("https://tracker.example/invite/ABC")).get()
        assertNull(activity.pendingArrival)
        assertEquals("ABC", koin<ArrivalStore>().peek())

        completeOnboarding()
        // Completing onboarding replays the held code as the arrival and empties the store.
        assertEquals(InviteDestination(InvitationCode("ABC")), activity.pendingArrival)
        assertNull(koin<ArrivalStore>().peek())
    }

    @Test
    fun anActiveIncidentReplacesTheArrivalOfAFreshLaunch() {
        completeOnboarding()
        IncidentState.activeIncident.set("sos-1")
        // The active incident is process-wide, so it is cleared in finally even if the assertion
        // fails.
        try {
            assertEquals(SafetyDestination("sos-1"), launch(view("https://tracker.example/invite/ABC")).get().pendingArrival)
        } finally {
            IncidentState.activeIncident.set(null)
        }
    }

    @Test
    fun campaignBeforeOnboardingDropsAnOlderSubAndIsReplayedAfterIt() {
        val links = koin<CampaignLinkStore>()
        links.store.put(CampaignLinkStore.SubKey, "older")
        // deep_link_sub1 decodes to a single space, a blank sub, so the older stored sub is
        // removed rather than kept.
        val activity = launch(view("https://tracker.example/c?deep_link_value=promo&deep_link_sub1=%20")).get()
        assertNull(activity.pendingDeepLink)
        assertEquals("promo", links.store.get(CampaignLinkStore.ValueKey))
        assertNull(links.store.get(CampaignLinkStore.SubKey))

        completeOnboarding()
        // The replayed prompt carries only the value; the blank sub becomes null.
        assertEquals(CampaignPrompt(CampaignDeepLink("promo", null, null)), activity.pendingDeepLink)
    }

    @Test
    fun conversionDataIsHandedOverOnceAndTheFirstLaunchSourceWins() {
        completeOnboarding()
        val sources = (app as TrackerApplication).launchSources
        sources.pendingConversionData = mapOf("deep_link_value" to "promo")
        // The conversion data is turned into the deep link on this launch and then cleared, so it
        // is handed over only once.
        val first = launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get()
        assertEquals("promo", first.pendingDeepLink?.link?.value)
        assertNull(sources.pendingConversionData)
        assertEquals(LaunchSource.Launcher, sources.launchSource)

        // A link no destination reads goes to the browser; the process keeps its first source.
        val second = launch(view("https://tracker.example/elsewhere")).get()
        idle()
        assertEquals(LaunchSource.Launcher, sources.launchSource)
        // The forwarded intent keeps the link and targets the browser through a selector with
        // CATEGORY_APP_BROWSER.
        val forwarded = shadowOf(second).nextStartedActivity
        assertEquals(Uri.parse("https://tracker.example/elsewhere"), forwarded.data)
        assertTrue(forwarded.selector!!.hasCategory(Intent.CATEGORY_APP_BROWSER))
    }

    @Test
    fun alertTapShowsTheAlertClearsItsNotificationAndOpensMapsDirections() {
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification is posted on a channel so the test can check that the tap clears it.
        notifications.createNotificationChannel(NotificationChannel("safety.alert", "Alerts", NotificationManager.IMPORTANCE_HIGH))
        // The notification id comes from the incident id, which is how the tap finds the
        // notification to clear.
        val alertId = AlertNotifications.notificationId("inc-1")
        notifications.notify(alertId, NotificationCompat.Builder(app, "safety.alert").setSmallIcon(R.mipmap.ic_launcher).build())
        val data = Bundle().apply {
            putString("incident_id", "inc-1")
            putString("severity", "fall_detected")
            putString("sender_name", "Ana")
            putString("latitude", "52.5")
            putString("longitude", "13.4")
        }
        val tap = Intent()
            .putExtra("com.valdanor.tracker.android.INCIDENT_ID", "inc-1")
            .putExtra("com.valdanor.tracker.android.ALERT_MESSAGE", data)
            .putExtra("com.valdanor.tracker.android.PUSH_TAP_CLEARS_INCIDENT", "inc-1")
            .putExtra("com.valdanor.tracker.android.ALERT_DIRECTIONS", "true")
        val controller = launch(tap)
        idle()
        // "fall_detected" maps to IncidentCategory.Fall, and the latitude and longitude strings
        // are parsed to 52.5 and 13.4.
        assertEquals(AlertMessage("inc-1", "Ana", IncidentCategory.Fall, 52.5, 13.4), AlertCenter.current.value)
        assertNull(shadowOf(notifications).getNotification(alertId))
        // With ALERT_DIRECTIONS "true" the tap starts an activity in the Google Maps package.
        assertEquals("com.google.android.apps.maps", shadowOf(controller.get()).nextStartedActivity.`package`)

        // A message that names another incident gives way to a bare one for the tapped incident.
        controller.newIntent(Intent().putExtra("com.valdanor.tracker.android.INCIDENT_ID", "inc-2").putExtra("com.valdanor.tracker.android.ALERT_MESSAGE", data))
        // The data still names inc-1, so for inc-2 only a bare message with the Default category
        // is presented.
        assertEquals(AlertMessage("inc-2", null, IncidentCategory.Default), AlertCenter.current.value)
    }

    @Test
    fun alertCenterHoldsWhileAwayDropsDismissedAlertsAndClampsTheCount() {
        val controller = launch()
        // No FCM token exists in the test environment, so the token state is PushUnavailable.
        assertTrue(AlertCenter.tokenState.value is PushUnavailable)
        // An unmatched stop leaves the count at zero.
        AlertCenter.foregroundCount = 0
        controller.pause().stop()
        assertEquals(0, AlertCenter.foregroundCount)

        // While the count is zero the app is away, so the message is held as pending rather than
        // shown.
        AlertCenter.present(AlertMessage("a", null, IncidentCategory.Default))
        assertNull(AlertCenter.current.value)
        // The held alert is marked dismissed, so the next return drops it instead of showing it.
        AlertCenter.dismissedIds.add("a")
        controller.restart()
        // The restart brings the count from zero to one.
        assertEquals(1, AlertCenter.foregroundCount)
        assertNull(AlertCenter.pendingMessage)
        assertNull(AlertCenter.current.value)

        controller.pause().stop()
        // An alert held while away and not dismissed is shown on the next return.
        AlertCenter.present(AlertMessage("b", null, IncidentCategory.Default))
        controller.restart()
        assertEquals("b", AlertCenter.current.value?.incidentId)
    }

    @Test
    fun returnAfterFiveMinutesAwayLogsOneSessionStart() {
        val before = events("session_start")
        val controller = launch()
        controller.pause().stop()
        // Advances Robolectric's clock: four minutes away, then five; across the launch and both
        // returns exactly one session_start is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4))
        controller.restart().pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        controller.restart()
        // Events are uploaded asynchronously: this polls up to 5 s for the first one, then waits
        // 200 ms more so a second one would also have arrived.
        val deadline = System.currentTimeMillis() + 5_000
        while (events("session_start") == before && System.currentTimeMillis() < deadline) Thread.sleep(50)
        Thread.sleep(200)
        assertEquals(before + 1, events("session_start"))
    }

    @Test
    fun pushPermissionAnswerCountsOnlyWhenItWasNotDetermined() {
        val activity = launch().get()
        val before = events("permission_answered")
        // With no host nothing is asked, so the status stays NotDetermined and the answer counts.
        koin<NotificationPermission>().host = null
        // With no host the status stays NotDetermined. After the grant and refresh, the second
        // request records one answer.
        runBlocking { MainActivity.requestPushPermission(activity) }
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        koin<NotificationPermission>().refresh()
        runBlocking { MainActivity.requestPushPermission(activity) }
        val deadline = System.currentTimeMillis() + 5_000
        while (events("permission_answered") == before && System.currentTimeMillis() < deadline) Thread.sleep(50)
        // The extra wait lets a duplicate answer event arrive before the count is checked.
        Thread.sleep(200)
        assertEquals(before + 1, events("permission_answered"))
    }

    @Test
    fun stopWithAPendingIconSwitchesTheIconComponents() {
        val controller = launch()
        val pending = koin<PendingAppIcon>()
        // A pending Night icon is applied when the activity stops: Night enabled, Default
        // disabled, and the pending entry cleared.
        pending.store.put(PendingAppIcon.Key, AppIcon.Night.name)
        controller.pause().stop()
        val packages = app.packageManager
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(AppIcon.Night.componentName(app)))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages.getComponentEnabledSetting(AppIcon.Default.componentName(app)))
        assertEquals(AppIcon.Night, AppIcon.current(app))
        assertNull(pending.pending())
    }

    @Test
    fun eachCreateFollowsTheSavedFallDetectionChoice() {
        val services = shadowOf(app)
        // Each create follows the saved choice: enabled starts FallDetectionService and disabled
        // stops it.
        FallDetection.preferences().setEnabled(true)
        launch()
        assertEquals(FallDetectionService::class.java.name, services.nextStartedService.component?.className)
        FallDetection.preferences().setEnabled(false)
        launch()
        assertEquals(FallDetectionService::class.java.name, services.nextStoppedService.component?.className)
    }

    /**
     * setup runs the activity through create, start and resume. The intent's class is set here, so
     * callers pass only action, data and extras.
     */
    private fun launch(intent: Intent = Intent()): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java)).setup()

    private fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))

    private fun completeOnboarding() {
        // Every step is completed, then the looper is idled so work posted on completion, such as
        // replaying held links, runs before the assertions.
        OnboardingStep.entries.forEach { koin<OnboardingProgress>().complete(it) }
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * it["name"].toString() gives the JSON string with its quotes, so the name is compared in
     * quotes.
     */
    private fun events(name: String) =
        TestBackend.server.held("/v1/analytics/events").count { it["name"].toString() == "\"$name\"" }

    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            // Reading the property makes the shared backend exist before any test in the class
            // runs.
            TestBackend.server
        }
    }
}
