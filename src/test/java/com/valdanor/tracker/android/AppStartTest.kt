/*
 * Runs TrackerApplication's start the way Android does, on legacy SharedPreferences files the test
 * writes first: "session", "users_repository", "AdaptySDKPrefs" and "sos.active". relaunch stops
 * Koin and calls onCreate again to stand for a new process. Results are read through the Koin
 * KeyValueStore, process-wide objects, the TestBackend's held requests and ShadowLog messages
 * under the "LegacyUpgradeCarry" and "TrackerApplication" tags. failingStore and carryWith swap in
 * a store whose writes fail on chosen keys and rerun the private carry step, to check what is kept
 * and rolled back. Process-wide state is cleared before each test and Koin is stopped after it.
 */
package com.valdanor.tracker.android

import android.Manifest
import android.content.Context
import android.content.SharedPreferences

import androidx.test.core.app.ApplicationProvider

import battery.BatterySharing

import com.elysium.elysiumsdk.apis.ElysiumEnvironment
import com.valdanor.tracker.android.push.PushAlertService

import endpoint.ApiHost

import garage.GarageConfig

import gu.PushEvents

import identity.Adopted
import identity.AlreadyCarried
import identity.LegacyIdentityEnrollment
import identity.MalformedIdentifier
import identity.NoLegacyIdentifier
import identity.NotApplicable
import identity.SecureStoreDeclined

import incident.IncidentState

import kotlinx.serialization.json.jsonPrimitive

import legacy.LegacyKeys

import onboarding.OnboardingStep

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

import permissions.PermissionBroker
import permissions.PermissionRequest

import platform.KeyValueStore

import progress.OnboardingProgress

import settings.PreferenceKey

import store.WriteFailure

import testsupport.TestBackend

/** The app's start, as Android runs TrackerApplication.onCreate, on legacy files and state the test leaves. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app: TrackerApplication = ApplicationProvider.getApplicationContext()
    /**
     * Resolved on every access, so it follows the Koin graph of the latest relaunch or of modules
     * loaded by carryWith.
     */
    private val store: KeyValueStore get() = GlobalContext.get().get()

    @Before
    fun clearProcessState() {
        // These objects outlive each test in the sandbox, so values left by one test are cleared
        // before the next.
        IncidentState.activeIncident.set(null)
        PermissionBroker.pending = null
        PushEvents.events.value = null
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun startCarriesTheLegacyAppRestoresStateAndRegistersThePushToken() {
        // Upper case here; enrollment stores the identifier lower-cased, which the wait further
        // down compares against.
        val legacyId = "3F2504E0-4F89-11D3-9A0C-0305E82C3301"
        prefs("session") {
            putString("user_id", "user-1")
            putStringSet("access_refresh_tokens", setOf("access-1", "refresh-1"))
            putString("installation_id", legacyId)
        }
        prefs("users_repository") { putBoolean("settings_battery_sharing", false) }
        prefs("AdaptySDKPrefs") {
            putString("PROFILE_ID", "profile-1")
            // A blank customer user id is not carried, so its key stays null after the start.
            putString("CUSTOMER_USER_ID", " ")
        }
        prefs("sos.active") { putString("sos.activeIncident", "incident-7") }
        val request = PermissionRequest(listOf(Manifest.permission.POST_NOTIFICATIONS))
        // Set before the start, which hands the pending request to the sink's queue and clears
        // pending.
        PermissionBroker.pending = request

        relaunch()

        assertEquals(ElysiumEnvironment.PROD, GarageConfig.environment)
        assertEquals(TestBackend.server.baseUrl, ApiHost.baseUrl)
        assertEquals("incident-7", IncidentState.activeIncident.get())
        assertEquals(listOf(request), PermissionBroker.sink!!.queue.requests)
        assertNull(PermissionBroker.pending)
        assertEquals("profile-1", store.get(LegacyKeys.AdaptyProfileId))
        assertNull(store.get(LegacyKeys.CustomerUserId))
        // A full carry records both a restore still owed and the outcome "Carried".
        assertEquals("owed", store.get(LegacyKeys.RestoreOwed))
        assertEquals("Carried", store.get(LegacyKeys.CarryOutcome))
        // The legacy battery-sharing false is carried into this app's setting.
        assertFalse(GlobalContext.get().get<BatterySharing>().isEnabled())
        assertEquals(
            setOf(OnboardingStep.Welcome, OnboardingStep.Location, OnboardingStep.Notification),
            GlobalContext.get().get<OnboardingProgress>().completed(),
        )
        // Identity enrollment completes asynchronously, so the test waits for the lower-cased
        // legacy id to be stored.
        awaitUntil { store.get(LegacyIdentityEnrollment.IDENTITY_KEY) == legacyId.lowercase() }

        // A new FCM token on the push service leads to a registration request, which the backend
        // receives asynchronously.
        Robolectric.buildService(PushAlertService::class.java).create().get().onNewToken("fcm-token-1")
        awaitUntil {
            TestBackend.server.held("/v1/push/registrations").any { it["token"]?.jsonPrimitive?.content == "fcm-token-1" }
        }

        // The second launch stops at the recorded outcome; the request was delivered only once.
        relaunch()
        assertEquals("Legacy carry: AlreadyConsidered.", carryLog().last())
        assertEquals(listOf(request), PermissionBroker.sink!!.queue.requests)
        awaitUntil { "No legacy identity was carried across: AlreadyCarried." in appLog() }
    }

    @Test
    fun carryFindsNoAppThenNoAccountAndRecordsIt() {
        // With no legacy files the carry logs NoLegacyApp and records no outcome, so a later
        // launch checks again.
        relaunch()
        assertEquals("Legacy carry: NoLegacyApp.", carryLog().last())
        assertNull(store.get(LegacyKeys.CarryOutcome))

        // A user token with a blank refresh token and no token set drops the user.
        prefs("session") {
            putString("user_id", "user-1")
            putString("user_token", "a")
            putString("refresh_token", " ")
        }
        prefs("AdaptySDKPrefs") { putString("PROFILE_ID", "profile-1") }
        relaunch()
        // The dropped user is recorded as NoLegacyAccount, and the Adapty profile id is not
        // carried without an account.
        assertEquals("NoLegacyAccount", store.get(LegacyKeys.CarryOutcome))
        assertNull(store.get(LegacyKeys.AdaptyProfileId))
    }

    @Test
    fun carryWritesNothingWhenThisAppWasAlreadyUsed() {
        // A completed step before the carry marks this app as already used, so the carry records
        // only NewAppAlreadyRunning.
        GlobalContext.get().get<OnboardingProgress>().complete(OnboardingStep.Welcome)
        legacyAccount()

        relaunch()
        assertEquals("NewAppAlreadyRunning", store.get(LegacyKeys.CarryOutcome))
        assertEquals(setOf(OnboardingStep.Welcome), GlobalContext.get().get<OnboardingProgress>().completed())
        assertNull(store.get(LegacyKeys.RestoreOwed))
    }

    @Test
    fun failedWritesRecordNothingAndRollTheStepsBack() {
        legacyAccount()
        // Written as a string rather than a boolean under the battery-sharing key.
        prefs("users_repository") { putString("settings_battery_sharing", "false") }

        // The restore flag cannot be written: the earlier writes stay, and no step is completed.
        val failing = failingStore { key, _ -> key == LegacyKeys.RestoreOwed }
        // Reruns only the carry over the failing store; the outcome must stay unrecorded so the
        // next launch retries.
        carryWith(failing)
        assertEquals("The legacy carry could not write this app's preferences; nothing was recorded, so the next launch tries again.", carryLog().last())
        assertEquals("profile-1", failing.get(LegacyKeys.AdaptyProfileId))
        assertTrue(GlobalContext.get().get<BatterySharing>().isEnabled())
        assertNull(failing.get(LegacyKeys.CarryOutcome))
        assertNull(failing.get(OnboardingProgress.STEPS_KEY))

        // The second step cannot be written: the first one is rolled back with the whole entry.
        carryWith(failingStore { key, value -> key == OnboardingProgress.STEPS_KEY && ',' in value })
        assertEquals("The legacy carry could not write this app's preferences; nothing was recorded, so the next launch tries again.", carryLog().last())
        // The store getter now resolves to the failing store over the same preferences, and the
        // steps entry is gone, so the first step was rolled back too.
        assertNull(store.get(OnboardingProgress.STEPS_KEY))
        assertNull(store.get(LegacyKeys.CarryOutcome))
    }

    @Test
    fun identityEnrollmentAdoptsOnlyAWellFormedIdentifierAndOnlyOnce() {
        val legacyId = "3f2504e0-4f89-11d3-9a0c-0305e82c3301"
        val enrollment = LegacyIdentityEnrollment(store)
        // Without a second argument enrollment is NotApplicable whatever the identifier.
        assertEquals(NotApplicable, enrollment.enroll(legacyId, null))
        assertEquals(NoLegacyIdentifier, enrollment.enroll(null, "session"))
        // A truncated UUID is rejected as malformed before anything is written.
        assertEquals(MalformedIdentifier, enrollment.enroll("3f2504e0-4f89-11d3-9a0c", "session"))
        // Every write fails, so enrollment reports the store's "disk full" failure.
        assertEquals(
            SecureStoreDeclined("disk full"),
            LegacyIdentityEnrollment(failingStore { _, _ -> true }).enroll(legacyId, "session"),
        )
        // None of the attempts above left an identity in the store.
        assertNull(store.get(LegacyIdentityEnrollment.IDENTITY_KEY))
        assertEquals(Adopted, enrollment.enroll(legacyId, "session"))
        // Once adopted, the same identifier is reported as already carried rather than adopted
        // again.
        assertEquals(AlreadyCarried, enrollment.enroll(legacyId, "session"))
    }

    @Test
    fun foregroundReturnRegistersAgainAndAMissingTokenFailsHonestly() {
        relaunch()
        // In the test environment there is no FCM token, so re-registration on return to the
        // foreground fails and logs why.
        app.foregroundSignal.send(Unit)
        awaitUntil { appLog().any { 
            it.startsWith("This installation could not be registered with messaging: no FCM token") && it.endsWith("foreground.")
        } }
    }

    private fun prefs(name: String, fill: SharedPreferences.Editor.() -> Unit) {
        // commit writes synchronously and reports success, so the file exists before the app reads
        // it.
        assertTrue(app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().apply(fill).commit())
    }

    private fun legacyAccount() {
        prefs("session") {
            putString("user_id", "user-1")
            putString("user_token", "access-1")
            putString("refresh_token", "refresh-1")
        }
        prefs("AdaptySDKPrefs") { putString("PROFILE_ID", "profile-1") }
    }

    /** Starts the app again on what the test left, as a new process would. */
    private fun relaunch() {
        // Koin is stopped first so onCreate can start it afresh, as in a new process.
        stopKoin()
        app.onCreate()
    }

    /** A store over the app's preferences whose writes fail where [fails] says. */
    private fun failingStore(fails: (PreferenceKey, String) -> Boolean) = object : KeyValueStore(app) {
        // Returns a WriteFailure instead of writing when the predicate matches; other writes go to
        // the real preferences.
        override fun put(key: PreferenceKey, value: String) =
            if (fails(key, value)) WriteFailure("disk full") else super.put(key, value)
    }

    /** Runs the legacy carry again with the app's preferences and onboarding over [failing]. */
    private fun carryWith(failing: KeyValueStore) {
        // Registers the failing store and an OnboardingProgress over it, so the carry resolves
        // these.
        loadKoinModules(
            module {
                single<KeyValueStore> { failing }
                single { OnboardingProgress(failing) }
            },
        )
        // The carry step is private on TrackerApplication, so it is called through reflection.
        TrackerApplication::class.java.getDeclaredMethod("carryLegacyUpgrade").apply { isAccessible = true }.invoke(app)
    }

    private fun carryLog() = ShadowLog.getLogsForTag("LegacyUpgradeCarry").map { it.msg }

    private fun appLog() = ShadowLog.getLogsForTag("TrackerApplication").map { it.msg }

    /**
     * Polls every 20 ms and fails the test with "timed out" after 30 s.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
        }
    }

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
