/*
 * Hosts the tracker's single screen and routes everything that reaches it through launches and new
 * intents. onCreate points shared permission, push and navigation controllers at this instance's
 * hosts, settles the consent step, registers attribution and conversion listeners, decides where
 * the launch lands and hands shell callbacks to the composed UI. onDestroy unhooks each of those
 * only if it still belongs to this instance. Incoming links pass through resolveLaunchDestination,
 * which parks them until onboarding completes and replays them later, and then through
 * handleArrival, which exposes them as Compose state. onStart and onStop track foreground time for
 * session telemetry, refresh permissions and sync, fetch a push token and apply a chosen launcher
 * icon on leave.
 */
package com.valdanor.tracker.android

import about.AppVersion

import alerts.AlertActions
import alerts.AlertCenter
import alerts.AlertMessage
import alerts.PushRequesting
import alerts.PushUnsupported

import analytics.AnalyticsTracker
import analytics.ConsentFlow
import analytics.ConsentGiven
import analytics.ConsentOutcome
import analytics.ConsentUnavailable
import analytics.InstallAttribution

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager

import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import app.Attribution
import app.ConsentDecided
import app.ConsentPending
import app.ConsentRegions
import app.ConsentStep
import app.DeepLinkArrival
import app.DeepLinkSignals
import app.PendingConsentRequest
import app.ScreenHost
import app.SessionTracker
import app.AnalyticsSession

import appgraph.AppGraph

import account.AccountRepository

import capabilities.Capability

import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.valdanor.shared.domain.navigation.CampaignDeepLink
import com.valdanor.tracker.android.safety.FallDetectionService
import com.valdanor.tracker.android.ui.screens.SupportMail

import deferred.ArrivalStore
import deferred.CampaignLinkStore

import device.DeviceHost
import device.DeviceWatch

import events.PermissionAnswered
import events.PermissionKind

import foreground.CampaignLinks
import foreground.ForegroundRefresher
import foreground.ForegroundSync

import hosting.PermissionHost

import incidents.IncidentCategory

import incoming.IncomingIntents

import launch.AppIcon
import launch.ArrivalDestination
import launch.CampaignDestination
import launch.CampaignPrompt
import launch.LaunchDestination
import launch.PendingAppIcon

import livelocation.LiveLocation

import logging.debug
import logging.info
import logging.warn

import navigation.CampaignResolver
import navigation.Destination
import navigation.InviteDestination
import navigation.SafetyDestination

import notifications.IncidentNotifications

import nudges.NudgeController

import permission.MotionPermission
import permission.NotificationPermission
import permission.PermissionStatus

import platform.KeyValueStore
import applog.AppLogger

import power.PowerSavingUi

import push.PushRegistry

import pushsetup.PushSupport

import routing.IntentDestinations

import safety.CapabilityPermission
import safety.FallDetection
import safety.FallDetectionUi
import safety.SafetyShortcut

import screenconfig.ScreenConfig
import screenconfig.ScreenPreferences

import screens.NavigationBinder

import session.SessionLifecycle

import settings.PreferenceKey

import shell.ShellActions

import startup.StartupChecks

import sync.SyncCoordinator

import telemetry.Telemetry

import java.util.Locale

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import org.koin.core.context.GlobalContext

/**
 * Most dependencies are fetched lazily from the global Koin container, so each lookup happens on
 * first use, in onCreate or later. powerSavingPrompted is the exception and reads the store while
 * the activity is being constructed.
 */
class MainActivity : FragmentActivity() {
    /**
     * Five controllers share this one PermissionHost. onDestroy compares against this exact
     * instance (===) so that it releases only the hookups that still point here.
     */
    private val host = PermissionHost(this)
    private val sessionLifecycle by lazy { GlobalContext.get().get<SessionLifecycle>() }
    private val nudgeController by lazy { GlobalContext.get().get<NudgeController>() }
    private val permissionRequester by lazy { GlobalContext.get().get<NotificationPermission>() }
    private val motionPermission by lazy { GlobalContext.get().get<MotionPermission>() }
    /**
     * This is the same locations target that onStart refreshes through the ForegroundRefresher.
     */
    val locationPermission by lazy { GlobalContext.get().get<ForegroundRefresher>().targets.locations }

    /**
     * Compose-observable, so readers recompose on change. handleArrival sets it for
     * ArrivalDestination, and the safety-shortcut step in onCreate also assigns it. That step runs
     * after the synchronous handleArrival call, so an active incident replaces a launch
     * destination.
     */
    var pendingArrival by mutableStateOf<Destination?>(null)
        private set

    /**
     * The setter is private, and within this class only handleArrival assigns it, wrapping the
     * campaign link in a CampaignPrompt.
     */
    var pendingDeepLink by mutableStateOf<CampaignPrompt?>(null)
        private set

    private val deviceHost by lazy { DeviceHost(this) }
    private val pushRegistry by lazy { GlobalContext.get().get<PushRegistry>() }

    private val arrivalStore: ArrivalStore by lazy { GlobalContext.get().get<ArrivalStore>() }
    private val deepLinkStore: CampaignLinkStore by lazy { GlobalContext.get().get<CampaignLinkStore>() }

    /**
     * Routes a resolved destination to the matching state field. A null result, which
     * resolveLaunchDestination returns for parked or absent links, leaves both fields untouched,
     * so an earlier pending value survives.
     */
    private fun handleArrival(arrival: LaunchDestination?) {
        when (arrival) {
            is ArrivalDestination -> pendingArrival = arrival.destination
            is CampaignDestination -> pendingDeepLink = CampaignPrompt(arrival.link)
            null -> {}
        }
    }

    /**
     * This instance's attribution and conversion listeners. onCreate sets them on launchSources and
     * onDestroy takes them back.
     */
    private lateinit var onAttribution: (InstallAttribution) -> Unit
    private lateinit var onConversionData: (Map<String, String>) -> Unit
    private val analyticsSession by lazy { AnalyticsSession(this) }
    private val screenHost by lazy { ScreenHost(this) }
    private val navigationBinder by lazy { GlobalContext.get().get<NavigationBinder>() }
    private val consentFlow by lazy { GlobalContext.get().get<ConsentFlow>() }

    private val batteryOptimizationIgnored = MutableStateFlow(false)
    /**
     * Only the exact string "true" gives true after the strict parse. A missing or malformed
     * stored value yields false.
     */
    private val powerSavingPrompted = MutableStateFlow(
        GlobalContext.get().get<KeyValueStore>().get(PowerSavingPromptedKey)?.toBooleanStrictOrNull() ?: false
    )

    /**
     * Returns the destination to show now, or null when there is none or it has been parked.
     * Example: an invite with code X that arrives before onboarding completes is stored under
     * CodeKey, logged and scheduled for replay, and the call returns null. After onboarding, the
     * replay calls back here with null and takes the stored invite from arrivalStore.
     */
    private fun resolveLaunchDestination(incoming: LaunchDestination?): LaunchDestination? {
        // Links that arrive before onboarding is complete are stored and replayed once it is.
        val held = when (incoming) {
            is ArrivalDestination -> {
                // Only invites carrying a code are parked. Any other ArrivalDestination passes
                // straight through, even during onboarding.
                val code = (incoming.destination as? InviteDestination)?.invitation?.code
                if (code != null && !arrivalStore.onboarding.isComplete()) {
                    arrivalStore.store.put(ArrivalStore.CodeKey, code)
                    true
                } else {
                    false
                }
            }

            is CampaignDestination -> {
                val data = incoming.data
                // A blank or whitespace-only deep_link_value counts as absent, so such a campaign
                // is never parked.
                val value = data?.get("deep_link_value")?.trim()?.takeIf { it.isNotEmpty() }
                if (value != null && !deepLinkStore.onboarding.isComplete()) {
                    deepLinkStore.store.put(CampaignLinkStore.ValueKey, value)
                    // The sub value is rewritten or removed on every park, so a sub stored for an
                    // earlier campaign never pairs with the new value.
                    val sub = data["deep_link_sub1"]?.trim()?.takeIf { it.isNotEmpty() }
                    if (sub == null) {
                        deepLinkStore.store.remove(CampaignLinkStore.SubKey)
                    } else {
                        deepLinkStore.store.put(CampaignLinkStore.SubKey, sub)
                    }
                    true
                } else {
                    false
                }
            }

            null -> false
        }
        if (held) {
            GlobalContext.get().get<AppLogger>().info(
                "MainActivity",
                "An arrival came in before onboarding finished and is held until it does."
            )
            // The replay coroutine runs on lifecycleScope, which is cancelled when this activity
            // is destroyed.
            lifecycleScope.launch { replayHeldArrival() }
            return null
        }

        // Fallback order is the incoming destination, then a stored invite via take(), then a
        // stored campaign via take(). The campaign store is asked only when the invite store
        // yields nothing.
        val destination = incoming
            ?: arrivalStore.take()?.let { ArrivalDestination(it) }
            ?: deepLinkStore.take()?.let { CampaignDestination(it.link, it.data) }
        // Nothing resolved. If either store still reports something (an invite through peek, or a
        // non-blank campaign value), another replay is scheduled. Only when both are empty does it
        // return null without scheduling one.
        if (destination == null) {
            if (arrivalStore.peek() == null) {
                val stored = deepLinkStore.store.get(CampaignLinkStore.ValueKey)
                if (stored.isNullOrBlank()) {
                    return destination
                }
            }
            lifecycleScope.launch { replayHeldArrival() }
        }
        return destination
    }

    /**
     * Suspends until arrivalStore's onboarding completes, then re-enters resolution with no
     * incoming link, so only stored links are considered.
     */
    private suspend fun replayHeldArrival() {
        arrivalStore.onboarding.awaitComplete()
        handleArrival(resolveLaunchDestination(null))
    }

    /**
     * Action flags launch on AlertActions.scope rather than lifecycleScope, so they are not tied
     * to this activity's lifetime. Each flag is checked for presence only, and its string value is
     * ignored.
     */
    private fun handleIntentExtras(intent: Intent?) {
        val incidentId = intent?.getStringExtra("com.valdanor.tracker.android.INCIDENT_ID")
        if (incidentId != null) {
            if (intent.getStringExtra("com.valdanor.tracker.android.ALERT_RESPOND") != null) {
                AlertActions.scope.launch { AlertActions.respond(incidentId) }
            }
            val label = intent.getStringExtra("com.valdanor.tracker.android.ALERT_VIEW_ON_MAP")
            if (label != null) {
                AlertActions.scope.launch { AlertActions.showOnMap(incidentId, label) }
            }
            if (intent.getStringExtra("com.valdanor.tracker.android.ALERT_DIRECTIONS") != null) {
                // openDirections is passed in as the launcher, so its true or false result reaches
                // AlertActions.
                AlertActions.scope.launch { AlertActions.openDirections(incidentId, ::openDirections) }
            }
        }

        var message: AlertMessage? = null
        if (intent != null) {
            val messageId = intent.getStringExtra("com.valdanor.tracker.android.INCIDENT_ID")
            if (messageId != null) {
                // Only string entries of the bundle are kept. mapNotNull drops keys whose value is
                // not a string.
                val extras = intent.getBundleExtra("com.valdanor.tracker.android.ALERT_MESSAGE")
                val data = if (extras == null) {
                    emptyMap()
                } else {
                    extras.keySet()
                        .mapNotNull { key -> extras.getString(key)?.let { key to it } }
                        .toMap()
                }
                // The parsed message is used only if its incidentId matches the extra. A missing
                // bundle, a failed parse or a mismatch falls back to a bare message with the
                // default category. Example: a bundle naming incident A under INCIDENT_ID B yields
                // AlertMessage(B, null, Default).
                message = AlertMessage.fromData(data)?.takeIf { it.incidentId == messageId }
                    ?: AlertMessage(messageId, null, IncidentCategory.Default)
            }
        }
        if (message != null) {
            AlertCenter.present(message)
        }

        if (intent != null) {
            val clearedIncident = intent.getStringExtra("com.valdanor.tracker.android.PUSH_TAP_CLEARS_INCIDENT")
            if (clearedIncident != null) {
                IncidentNotifications.clear(this, clearedIncident)
            }
        }
    }

    /**
     * Tries the maps app package first and any browsable handler second. any() stops at the first
     * startActivity that does not throw, so at most one activity opens. It returns false only when
     * both attempts throw ActivityNotFoundException, and other exceptions propagate.
     */
    private fun openDirections(lat: Double, lng: Double): Boolean {
        val directions = Uri
            .parse("https://www.google.com/maps/dir/?api=1&destination=$lat,$lng")
        return arrayOf(
            Intent(Intent.ACTION_VIEW, directions).setPackage("com.google.android.apps.maps"),
            Intent(Intent.ACTION_VIEW, directions).addCategory(Intent.CATEGORY_BROWSABLE)
        ).any { intent ->
            try {
                startActivity(intent)
                true
            } catch (e: ActivityNotFoundException) {
                GlobalContext.get().get<AppLogger>().info(
                    "MainActivity",
                    "Directions could not open ${
                        intent.getPackage() ?: "in any application"
                    }: ${
                        e::class.simpleName
                    }."
                )
                false
            }
        }
    }

    private fun openAppSettings() {
        startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        )
    }

    /**
     * ActivityNotFoundException is not caught here, so it reaches the caller.
     */
    private fun openLink(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Tells the caller whether a mail handler existed, returning false instead of throwing.
     */
    private fun sendSupportMail(mail: SupportMail): Boolean =
        try {
            startActivity(mail.toIntent())
            true
        } catch (e: ActivityNotFoundException) {
            false
        }

    private fun shareText(text: String) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(send, null))
    }

    override fun onCreate(bundle: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(bundle)

        // Each controller is pointed at this activity's host before its refresh.
        // locationPermission gets the host but is not refreshed here; its refresh comes in onStart
        // through the ForegroundRefresher targets.
        sessionLifecycle.host = host
        sessionLifecycle.refresh()
        nudgeController.host = host
        nudgeController.refresh()
        permissionRequester.host = host
        permissionRequester.refresh()
        motionPermission.host = host
        motionPermission.refresh()
        locationPermission.host = host

        pushRegistry.host = deviceHost
        navigationBinder.host = screenHost

        (getApplication() as TrackerApplication).consentForm.activityAttached = true

        val form = consentFlow.form
        val onOutcome: (ConsentOutcome) -> Unit = { outcome -> consentFlow.onOutcome(outcome) }
        val saved = form.storedConsent()
        // A stored choice is replayed as it was given, and without one the region decides.
        // Example: a network ISO of "de" becomes "DE". If DE is in ConsentRegions.codes the form
        // is queued; otherwise analytics are allowed with no form.
        val step: ConsentStep = if (saved == null) {
            // Region comes from the network, then the SIM, then the locale; blank means unknown.
            val telephony = form.context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // Uppercasing with Locale.ROOT keeps the result independent of the device language.
            val region = listOf(telephony?.networkCountryIso, telephony?.simCountryIso, Locale.getDefault().country)
                .firstOrNull { !it.isNullOrBlank() }
                ?.trim()
                ?.uppercase(Locale.ROOT)
                ?: ""
            // An unknown region is treated like a consent region, so a blank result still leads to
            // the form when an activity is attached.
            if (region.isEmpty() || ConsentRegions.codes.contains(region)) {
                if (form.activityAttached) {
                    ConsentPending
                } else {
                    ConsentDecided(
                        ConsentUnavailable("no Activity is attached, so the consent form has no surface to appear on")
                    )
                }
            } else {
                form.logger.debug(
                    "FirstPartyConsentForm",
                    "This device is not in a region that requires a consent form, so none was shown. Analytics are permitted without one."
                )
                ConsentDecided(ConsentGiven(true))
            }
        } else {
            ConsentDecided(ConsentGiven(saved.analyticsAllowed))
        }
        when (step) {
            is ConsentDecided -> onOutcome(step.outcome)
            // Pending does not show the form yet. It stores a request that calls form.show when
            // invoked, using the same outcome handler as the decided path.
            ConsentPending -> form.pendingRequest.value = PendingConsentRequest { form.show(onOutcome) }
        }

        // A null bundle means a fresh creation rather than a restore after recreation. Blocks
        // guarded this way skip rotations and process restores.
        if (bundle == null) {
            val launchSources = (getApplication() as TrackerApplication).launchSources
            val launchIntent = getIntent()
            // A data-bearing launch intent raises DeepLinkSignals to Coming before any link is
            // resolved.
            if (launchIntent?.data != null) {
                DeepLinkSignals.arrival.value = DeepLinkArrival.Coming
            }
            // Under the lock, the first instance to find launchSource unset fills it from its
            // intent, and later instances keep that value.
            synchronized(launchSources.lock) {
                if (launchSources.launchSource == null) {
                    launchSources.launchSource = launchSources.sourceOf(launchIntent)
                }
            }
            val logger = GlobalContext.get().get<AppLogger>()
            // If sourceOf gave nothing for the intent, sourceOf(null) supplies a default. That
            // default is stored so later reads agree with what is logged.
            val source = synchronized(launchSources.lock) {
                launchSources.launchSource ?: launchSources.sourceOf(null).also { launchSources.launchSource = it }
            }
            logger.info("MainActivity", "Launch source: ${source::class.simpleName ?: ""}")
        }

        val launchSources = (getApplication() as TrackerApplication).launchSources
        onAttribution = { attribution ->
            handleArrival(resolveLaunchDestination(attribution.destination))
        }
        // The listener is installed, and any queued attribution is taken and cleared, under one
        // lock. The queued item is then delivered outside the lock. This runs on every creation,
        // including restores.
        val pendingAttribution = synchronized(launchSources.lock) {
            launchSources.attributionListener = onAttribution
            launchSources.pendingAttribution.also { launchSources.pendingAttribution = null }
        }
        if (pendingAttribution != null) {
            onAttribution(pendingAttribution)
        }

        // Conversion data becomes a campaign destination carrying the link CampaignLinks derives
        // from it, then goes through the same parking logic as any other arrival.
        onConversionData = { data ->
            handleArrival(
                resolveLaunchDestination(CampaignDestination(CampaignLinks.arrivingCampaignDeepLink(data), data))
            )
        }
        val pendingConversionData = synchronized(launchSources.lock) {
            launchSources.conversionListener = onConversionData
            launchSources.pendingConversionData.also { launchSources.pendingConversionData = null }
        }
        if (pendingConversionData != null) {
            onConversionData(pendingConversionData)
        }

        if (bundle == null) {
            // A VIEW intent with data is forwarded only when IntentDestinations finds no
            // destination for it using the current user's campaign resolver. The parse further
            // down uses CampaignLinks.arrivingCampaignDeepLink instead.
            val viewIntent = getIntent()
                ?.takeIf { it.action == Intent.ACTION_VIEW && it.data != null }
                ?.takeIf { IntentDestinations.parse(it, campaignDeepLinkResolver()) == null }
            if (viewIntent != null) {
                lifecycleScope.launch { launchSources.forwardLink(this@MainActivity, viewIntent) }
            }
        }

        if (bundle == null) {
            val launchIntent = getIntent()
            // compareAndSet lets exactly one caller start attribution while SessionTracker.started
            // stays true, whichever instance arrives first.
            if (SessionTracker.started.compareAndSet(false, true)) {
                val launchParams = SessionTracker.launchParams(launchIntent)
                // An owner counts as declared when the purchase_identity preferences hold any
                // declared_owner_id string.
                val hasDeclaredOwner = getApplicationContext()
                    .getSharedPreferences("purchase_identity", Context.MODE_PRIVATE)
                    .getString("declared_owner_id", null) != null
                Attribution.start({ launchParams }, hasDeclaredOwner)
            }
        }

        val destination = if (bundle == null) {
            resolveLaunchDestination(IntentDestinations.parse(getIntent(), CampaignLinks::arrivingCampaignDeepLink))
        } else {
            null
        }
        handleArrival(destination)

        if (bundle == null) {
            // SafetyShortcut is consulted only when it has an app context. An active incident
            // overrides what handleArrival set just above, and it is marked opened asynchronously.
            val incidentId = if (SafetyShortcut.appContext == null) null else SafetyShortcut.activeIncident
            if (incidentId != null) {
                pendingArrival = SafetyDestination(incidentId)
                lifecycleScope.launch { SafetyShortcut.markOpened(incidentId) }
            }
        }

        if (bundle == null) {
            handleIntentExtras(getIntent())
        }
        if (bundle == null) {
            IncomingIntents.handle(this, getIntent())
        }

        // The service follows the stored preference on every creation, including restores.
        if (FallDetection.preferences().enabled()) {
            startForegroundService(Intent(this, FallDetectionService::class.java))
        } else {
            stopService(Intent(this, FallDetectionService::class.java))
        }
        LiveLocation.attach(this)
        DeviceWatch.start()

        val appGraph = GlobalContext.get().get<AppGraph>()
        val screenState = GlobalContext.get().get<ScreenConfig>().state
        val fallDetectionUi = FallDetectionUi(
            FallDetection.state,
            { enabled: Boolean ->
                if (enabled) {
                    startForegroundService(Intent(this, FallDetectionService::class.java))
                } else {
                    stopService(Intent(this, FallDetectionService::class.java))
                }
            },
            FallDetection::monitor,
            CapabilityPermission(Capability.Motion, motionPermission) {
                // Both permission requests run on lifecycleScope, so they are cancelled if the
                // activity is destroyed mid-request.
                lifecycleScope.launch { motionPermission.request() }
            },
            CapabilityPermission(Capability.Notifications, permissionRequester) {
                lifecycleScope.launch { requestPushPermission(this@MainActivity) }
            }
        )
        // Support is decided once per creation by whether any activity resolves the settings
        // intent. The button lambda does not check again.
        val batteryOptimizationSupported = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
            .resolveActivity(getPackageManager()) != null
        val powerSavingUi = PowerSavingUi(
            batteryOptimizationIgnored.asStateFlow(),
            batteryOptimizationSupported,
            { startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)) },
            powerSavingPrompted.asStateFlow(),
            {
                // Persists the exact string that the powerSavingPrompted initialiser parses back
                // as true.
                powerSavingPrompted.value = true
                GlobalContext.get().get<KeyValueStore>().put(PowerSavingPromptedKey, "true")
            }
        )
        val appVersion = AppVersion("5.1.0", "50010004")
        // The reportFullyDrawn lambda goes through the override below, which catches
        // SecurityException.
        val callbacks = ShellActions(
            ::openAppSettings,
            ::openLink,
            ::sendSupportMail,
            ::shareText,
            ::openDirections,
            { reportFullyDrawn() },
            ScreenPreferences(),
            fallDetectionUi,
            powerSavingUi,
            appVersion
        )

        setContent { TrackerApp(screenState, appGraph, callbacks, this@MainActivity) }
    }

    /**
     * Every unhook is guarded by identity (===). If a newer instance has already installed its own
     * host or listener, destroying this older one afterwards leaves it in place.
     */
    override fun onDestroy() {
        (getApplication() as TrackerApplication).consentForm.also { form ->
            form.activityAttached = false
            // Unlike the guarded hookups below, the consent flag and pending request are cleared
            // unconditionally.
            form.pendingRequest.value = null
        }
        navigationBinder.takeIf { it.host === screenHost }
            ?.host = null
        pushRegistry.takeIf { it.host === deviceHost }
            ?.host = null
        motionPermission.takeIf { it.host === host }
            ?.host = null
        locationPermission.takeIf { it.host === host }
            ?.host = null
        permissionRequester.takeIf { it.host === host }
            ?.host = null
        nudgeController.takeIf { it.host === host }
            ?.host = null
        sessionLifecycle.takeIf { it.host === host }
            ?.host = null
        (getApplication() as TrackerApplication).launchSources.also { sources ->
            synchronized(sources.lock) {
                // Listener removal takes the same lock that onCreate used to install them.
                sources.takeIf { it.attributionListener === onAttribution }
                    ?.attributionListener = null
                sources.takeIf { it.conversionListener === onConversionData }
                    ?.conversionListener = null
            }
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls, including the session parameters built in
        // onStart, see this intent.
        setIntent(intent)
        handleArrival(resolveLaunchDestination(IntentDestinations.parse(intent, CampaignLinks::arrivingCampaignDeepLink)))
        handleIntentExtras(intent)
        IncomingIntents.handle(this, intent)
        // Unlike onCreate, forwarding here has no ACTION_VIEW or data check and no bundle guard.
        // There is also no launch-source or safety-shortcut step.
        intent.takeIf { IntentDestinations.parse(it, campaignDeepLinkResolver()) == null }
            ?.let { (getApplication() as TrackerApplication).launchSources.forwardLink(this, it) }
    }

    override fun onStart() {
        super.onStart()

        val launchIntent = getIntent()

        SessionTracker.backgroundedAt.also { backgroundedAt ->
            if (backgroundedAt != null) {
                // elapsedRealtime counts deep sleep, so a screen-off gap is included. Example: a
                // stop at 1,000,000 and a start at 1,400,000 give 400,000 ms, at least 300,000, so
                // session_start is logged if a session has started. backgroundedAt is cleared
                // either way, so each gap counts once.
                val elapsed = SystemClock.elapsedRealtime() - backgroundedAt
                SessionTracker.backgroundedAt = null
                if (
                    elapsed >= 5*60_000L && SessionTracker.started.get()
                ) {
                    Telemetry.log(
                        "session_start",
                        SessionTracker.launchParams(launchIntent)
                    )
                }
            }
        }

        val logger = GlobalContext.get().get<AppLogger>()

        StartupChecks.run(analyticsSession, logger)

        (getApplication() as TrackerApplication).foregroundSignal.send(Unit)

        sessionLifecycle.refresh()
        nudgeController.refresh()
        permissionRequester.refresh()
        motionPermission.refresh()

        if (DeviceWatch.running) {
            val coordinator = GlobalContext.get().get<SyncCoordinator>()
            // Sync runs only while DeviceWatch reports running, and start() precedes the launched
            // sync().
            coordinator.start()
            coordinator.scope.launch { coordinator.sync() }
        }

        GlobalContext.get().get<SessionLifecycle>().refresh()
        LiveLocation.session?.resume()
        LiveLocation.reconnect()

        val refresher = GlobalContext.get().get<ForegroundRefresher>()
        refresher.targets.motion.refresh()
        refresher.targets.locations.refresh()
        refresher.scope.launch { refresher.refresh() }

        val foregroundSync = GlobalContext.get().get<ForegroundSync>()
        foregroundSync.scope.launch { foregroundSync.report() }

        // A missing PowerManager maps to false through the == true comparison.
        batteryOptimizationIgnored.value =
            getSystemService(PowerManager::class.java)?.isIgnoringBatteryOptimizations(getPackageName()) == true

        // Under the AlertCenter lock, the foreground count rises and a message queued while
        // backgrounded is taken off the queue. It is shown only if its incident was not dismissed
        // in the meantime, and it is dropped otherwise.
        synchronized(AlertCenter) {
            AlertCenter.foregroundCount++
            val pending = AlertCenter.pendingMessage
            if (pending != null) {
                AlertCenter.pendingMessage = null
                if (!AlertCenter.dismissedIds.contains(pending.incidentId)) {
                    AlertCenter.current.value = pending
                }
            }
        }

        // The push steps come last in onStart, so these early returns skip only token work.
        if (!PushSupport.isAvailable()) {
            AlertCenter.tokenState.value = PushUnsupported
            return
        }
        PushSupport.prepare(this)
        AlertCenter.tokenState.value = PushRequesting
        val onToken: (String) -> Unit = AlertCenter::tokenChanged
        val onFailure: (String) -> Unit = AlertCenter::unavailable
        // FirebaseMessaging.getInstance throws without a default FirebaseApp, so the failure
        // callback is reported up front instead.
        if (FirebaseApp.getApps(this).isEmpty()) {
            onFailure("No default FirebaseApp in this process, so no token was requested.")
            return
        }
        try {
            val token = FirebaseMessaging.getInstance().token
            token.addOnSuccessListener { value -> onToken(value) }
            // A null exception message becomes the empty string, and this applies in the catch
            // below as well.
            token.addOnFailureListener { e -> onFailure(e.message ?: "") }
        } catch (e: IllegalStateException) {
            onFailure(e.message ?: "")
        }
    }

    override fun onStop() {
        // The stop time is recorded for onStart's gap check.
        SessionTracker.backgroundedAt = SystemClock.elapsedRealtime()
        synchronized(AlertCenter) {
            // Clamped at zero. Example: a count of 0 gives -1, which takeIf rejects, so the count
            // stays 0.
            AlertCenter.foregroundCount = (AlertCenter.foregroundCount - 1).takeIf { it >= 0 } ?: 0
        }
        // Icon swaps are skipped while stopping for a configuration change.
        if (!isChangingConfigurations()) {
            val pendingIcon = PendingAppIcon.shared()
            val chosen = pendingIcon.pending()
            if (chosen != null) {
                // The chosen alias is enabled before the others are disabled, so it stays enabled
                // while they are turned off.
                AppIcon.setComponentState(
                    packageManager,
                    chosen.componentName(this),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                )

                AppIcon.installed(this)
                    .filter { it != chosen }
                    .forEach { icon ->
                        AppIcon.setComponentState(
                            packageManager,
                            icon.componentName(this),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        )
                    }

                // Success is checked by reading AppIcon.current back. Only a match clears the
                // pending key; otherwise the key stays and the swap is retried on the next stop.
                val current = AppIcon.current(this)
                if (current == chosen) {
                    pendingIcon.store.remove(PendingAppIcon.Key)
                } else {
                    pendingIcon.logger.warn(
                        "PendingAppIcon",
                        "The ${chosen.name} icon did not take (wearing ${current.name}); it is tried again on next leave.",
                        null
                    )
                }
            }
        }

        super.onStop()
    }

    /**
     * A SecurityException from the platform is logged as a warning instead of propagating.
     */
    override fun reportFullyDrawn() {
        try {
            super.reportFullyDrawn()
        } catch (e: SecurityException) {
            GlobalContext.get().get<AppLogger>().warn(
                "MainActivity",
                "The platform refused reportFullyDrawn, so this launch reports no time to full display: ${
                    e::class.simpleName
                }.",
                null
            )
        }
    }

    companion object {
        val BootstrapDelayMs: Duration = 500.toDuration(DurationUnit.MILLISECONDS)
        val SessionTimeoutMs: Duration = 10.toDuration(DurationUnit.MINUTES)
        val PollIntervalMs: Duration = 15.toDuration(DurationUnit.SECONDS)
        val ShortDelayMs: Duration = 250.toDuration(DurationUnit.MILLISECONDS)

        /**
         * The answer is tracked only if the status was NotDetermined before the request, so repeat
         * requests after an earlier answer are not recorded. The tracked flag is true only for
         * PermissionStatus.Granted.
         */
        suspend fun requestPushPermission(activity: MainActivity) {
            val requester = activity.permissionRequester
            val wasNotDetermined = requester.state.status.value == PermissionStatus.NotDetermined
            val result = requester.request()
            if (wasNotDetermined) {
                GlobalContext.get().get<AnalyticsTracker>().track(
                    PermissionAnswered(
                        PermissionKind.Push,
                        result == PermissionStatus.Granted
                    )
                )
            }
        }

        val PowerSavingPromptedKey = PreferenceKey("location.powerSaving.prompted")

        /**
         * Reads the signed-in user's id from the account store on each call and binds a fresh
         * CampaignResolver to it, so the resolver reflects the user at call time.
         */
        private fun campaignDeepLinkResolver(): (Map<String, String>) -> CampaignDeepLink? {
            val container = GlobalContext.get()
            val currentUser =
                container.get<AccountRepository>()
                    .store.state.value
                    .userId

            return CampaignResolver(currentUser)::resolve
        }
    }
}
