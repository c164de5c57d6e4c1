/*
 * Starts the app process: it copies the brand's defaults from resources into global config, builds
 * the object graph, starts Koin and loads the extra modules, then restores state and runs the
 * launch-time work. Koin must be started before everything that follows it, because the upgrade
 * carry, the identity carry and push registration all look their dependencies up through
 * GlobalContext. The same requestQueue is handed to the notifier, the request router and the
 * permission sink. The same sessionStore feeds both the notifier and the messaging bridge. Returns
 * to the foreground travel through foregroundSignal into events, and the collector started at the
 * end of onCreate retries messaging registration for each one.
 */
package com.valdanor.tracker.android

import analytics.ConsentFlow
import analytics.FirstPartyConsentForm

import android.app.Application
import android.content.Context
import android.os.SystemClock

import battery.BatterySharing

import boot.AppInit

import bridge.MessagingBridge

import collection.CollectionController
import collection.collectionModule

import com.raltania.R
import com.elysium.elysiumsdk.apis.ElysiumEnvironment
import com.google.firebase.messaging.VendorMessaging

import applog.AppLogger
import core.LegacySession
import core.Preferences

import device.DeviceToken

import di.Dependencies

import endpoint.ApiHost

import fcm.MessagingRegistration

import garage.DependencyBridge
import garage.FlowRouter
import garage.GarageConfig
import garage.IntentFactory
import garage.MessagingState
import garage.NotificationActions
import garage.NotificationPresenter
import garage.PreferenceStore
import garage.PushNotifier
import garage.RequestQueue
import garage.RequestSink
import garage.SessionStore

import hosts.Hosts

import identity.Adopted
import identity.AlreadyCarried
import identity.LegacyIdentityEnrollment
import identity.MalformedIdentifier
import identity.NoLegacyIdentifier
import identity.NotApplicable
import identity.SecureStoreDeclined

import incident.IncidentState
import incident.incidentModule
import incident.incidentWorkModule

import java.io.File
import java.util.UUID

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import launch.LaunchSources

import legacy.LegacyAccount
import legacy.LegacyAdaptyIds
import legacy.LegacyApp
import legacy.LegacyCarryOutcome
import legacy.LegacyIdentitySource
import legacy.LegacyKeys

import logging.LogUtil

import messaging.Registered
import messaging.RegistrationFailed

import modules.appModule

import navigation.RouteDefaults

import network.ApiEnvironment
import appgraph.AppGraph

import newapp.NewAppServices

import notices.LocalNotices

import onboarding.OnboardingStep

import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.dsl.module

import permissions.PermissionBroker

import platform.Platform

import progress.OnboardingProgress
import progress.PurchaseState

import registration.PushRegistrationController

import routing.RequestRouter

import settings.AppSettings
import settings.DispatcherHolder

import sos.SosHooks

import startup.appDeclaration

import store.WriteFailure

/** Entry point: loads the brand configuration, starts Koin and runs the launch-time migrations. */
class TrackerApplication : Application() {
    /**
     * With replay 0, a signal sent before the collector subscribes is lost. While the collector is
     * busy, the one extra slot with DROP_OLDEST holds only the newest signal, so tryEmit never
     * fails. For example, three returns to the foreground during a registration retry become a
     * single further registration run.
     */
    private val events = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /** Each return to the foreground is sent here; sending never suspends. */
    val foregroundSignal = ForegroundSignal(events)
    /** The consent form, the same instance as the ConsentFlow's in the container. */
    val consentForm: FirstPartyConsentForm
        get() = GlobalContext.get().get<ConsentFlow>().form
    /** The process's launch source and the attribution and conversion handovers to the main screen. */
    val launchSources = LaunchSources()
    /**
     * The registrar is only handed to Hosts in onCreate, and through it to appModule.
     */
    private val pushRegistrar = PushRegistrar(this)
    private val requestQueue = RequestQueue()
    /**
     * Given both a wall clock and the elapsed-since-boot clock, so it can read calendar time and
     * also intervals that ignore changes to the system clock.
     */
    private val messagingState = MessagingState(
        this,
        { System.currentTimeMillis() },
        { SystemClock.elapsedRealtime() },
    )
    /**
     * Lazy, so the legacy app and its session are only built if carryLegacyUpgrade actually runs.
     */
    private val legacyAppHolder = lazy { LegacyApp(this, LegacySession(this)) }

    /** Whether the carry from the legacy app runs at all. */
    private val featureFlagHolder = lazy {
        // True only in non-debug builds. It gates carryLegacyUpgrade alone; the identity carry
        // launched in onCreate runs in every build.
        !BuildConfig.DEBUG
    }

    /** Where the legacy installation identifier is read from. */
    private val legacyIdentityHolder = lazy {
        // First read on the background coroutine in carryLegacyIdentity, so building the source
        // never happens on the main thread in onCreate.
        LegacyIdentitySource(this)
    }
    /**
     * Built when the Application is constructed, before onCreate. It uses the IO dispatcher and a
     * random UUID generator. Its dependencies are later passed to the messaging bridge's
     * DependencyBridge.
     */
    private val sessionStore =
        SessionStore(
            this,
            PreferenceStore(
                this,
                { System.currentTimeMillis() },
            ),
            DispatcherHolder(Dispatchers.IO),
            { UUID.randomUUID().toString() },
        )
    /**
     * Shares requestQueue and sessionStore with the rest of the graph, so requests it queues are
     * the same ones the router and the permission sink work with.
     */
    private val pushNotifier =
        PushNotifier(
            this,
            NotificationActions(
                DispatcherHolder(Dispatchers.IO),
                { System.currentTimeMillis() },
            ),
            requestQueue,
            sessionStore,
        )

    override fun onCreate() {
        super.onCreate()

        // The brand's defaults come from its own resources.
        val resources = applicationContext.resources
        // These are global assignments made before startKoin, so any module or init code that
        // reads GarageConfig sees the brand's values and not its own defaults.
        GarageConfig.mainFlow = resources.getString(R.string.app_garage_main_flow_default)
        GarageConfig.offerPaywall = resources.getString(R.string.app_garage_offer_paywall_default)
        GarageConfig.paywallMode = resources.getString(R.string.app_garage_paywall_mode_default)
        GarageConfig.freeUses = resources.getInteger(R.integer.app_garage_free_uses_default)
        val brandFlavor = resources.getString(R.string.app_garage_environment)
        // Only "dev" selects DEV, ignoring case and surrounding whitespace: " Dev " gives DEV,
        // while "staging" or an empty string gives PROD.
        val brandEnvironment =
            if (brandFlavor.trim().equals("dev", ignoreCase = true)) {
                ElysiumEnvironment.DEV
            } else {
                ElysiumEnvironment.PROD
            }
        GarageConfig.environment = brandEnvironment
        // trimEnd removes every trailing slash, so a base URL ending in "//" is stored with none,
        // and callers can append paths that start with a slash.
        ApiHost.baseUrl = brandEnvironment.baseUrl.trimEnd('/')

        val platformConfig = Platform.config()
        val apiEnvironment = ApiEnvironment(apiBaseUrl = "https://api.tracker.example")
        val localNotices = LocalNotices(applicationContext)
        // Builds the incoming-message handler from the notifier, a presenter that builds its
        // intents from the current time, a router that feeds requestQueue and the platform flows,
        // and a bridge to messagingState and the session's dependencies.
        val vendor = VendorMessaging(
            pushNotifier,
            NotificationPresenter(
                applicationContext,
                IntentFactory(
                    applicationContext,
                    pushNotifier,
                    { System.currentTimeMillis().toInt() },
                ),
            ),
            RequestRouter(
                requestQueue,
                FlowRouter(this, Platform.config().flows, DispatcherHolder(Dispatchers.IO)),
            ),
            MessagingBridge(messagingState, DependencyBridge(this, sessionStore.dependencies)),
        )
        val hosts = Hosts(
            localNotices = localNotices,
            pushRegistrar = pushRegistrar,
            vendor = vendor,
        )
        val dependencies = Dependencies(appModule(this, hosts))
        // Replaces the standard tabs and onboarding steps with this brand's lists, and leaves
        // initialRoute null.
        val routes = RouteDefaults.STANDARD.copy(
            tabs = listOf("map", "places", "profile"),
            onboarding = listOf("welcome", "location", "notification", "paywall"),
            initialRoute = null,
        )
        // Everything below that calls GlobalContext.get(), and the consentForm getter too, depends
        // on this call having run first.
        startKoin(appDeclaration(AppGraph(platformConfig, apiEnvironment, dependencies, routes)))

        loadKoinModules(collectionModule)
        loadKoinModules(incidentModule(this))
        loadKoinModules(incidentWorkModule(this))
        // The telemetry single is only registered when the platform provides one, so anything
        // resolving it from Koin fails in builds where it is null.
        Platform.telemetry?.let { telemetry ->
            loadKoinModules(module { single { telemetry } })
        }
        // Points the SOS hook at the collection controller's escalate function, so escalation code
        // can reach it without a Koin lookup.
        SosHooks.escalate = CollectionController::escalate
        // Runs after every module is loaded, so initialization can resolve any of them.
        AppInit.initialize(this)

        // An incident that was active when the process died is restored before anything else runs.
        val incidentPreferences = getSharedPreferences("sos.active", Context.MODE_PRIVATE)
        IncidentState.preferences = incidentPreferences
        val activeIncident = incidentPreferences.getString("sos.activeIncident", null)
        if (activeIncident != null) {
            // compareAndSet only fills an empty slot, so an incident already set in this process
            // before this line is not overwritten by the stored one.
            IncidentState.activeIncident.compareAndSet(null, activeIncident)
        }

        // A request queued before the sink existed is delivered now.
        val sink = RequestSink(requestQueue)
        // The sink is published before pending is read, and pending is cleared before delivery, so
        // the queued request is handed over once.
        PermissionBroker.sink = sink
        val pending = PermissionBroker.pending
        if (pending != null) {
            PermissionBroker.pending = null
            sink.deliver(pending)
        }

        if (featureFlagHolder.value) {
            carryLegacyUpgrade()
        }

        // A new scope that is not stored anywhere, so nothing cancels it. SupervisorJob keeps a
        // failure here from being tied to any other job.
        CoroutineScope(SupervisorJob() + GlobalContext.get().get<AppSettings>().dispatcher).launch {
            carryLegacyIdentity(
                application = this@TrackerApplication,
            )
        }

        val pushRegistrationController = GlobalContext.get().get<PushRegistrationController>()
        // The attached flag means the scheduler and both collectors are started only once per
        // controller instance; a second pass returns here.
        if (pushRegistrationController.attached) {
            return
        }
        pushRegistrationController.attached = true
        pushRegistrationController.host.scheduler.start()
        // One registration is made at launch, apart from the foreground-driven retries below.
        pushRegistrationController.scope.launch {
            pushRegistrationController.register()
        }
        // Each return to the foreground registers this installation again. The collector subscribes
        // before onCreate returns, so no later signal is dropped for want of a collector.
        pushRegistrationController.scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // collect handles signals one at a time, so a new signal waits in the flow's single
            // slot until the current retry loop has finished. The device token is read again for
            // each signal.
            events.collect { registerForMessaging(pushRegistrationController.deviceToken()) }
        }
    }

    /**
     * Carries what the legacy app left in its preferences into this app, records the outcome and
     * logs it. An outcome that could not be recorded is asked again on the next launch.
     */
    private fun carryLegacyUpgrade() {
        val koin = GlobalContext.get()
        val legacy = legacyAppHolder.value
        val preferences = GlobalContext.get().get<Preferences>()
        val onboarding = GlobalContext.get().get<OnboardingProgress>()
        val newApp = NewAppServices(onboarding, koin.get<PurchaseState>(), koin.get<BatterySharing>())
        val logger = GlobalContext.get().get<AppLogger>()

        // The checks run in order and stop at the first outcome: no legacy session file, an
        // outcome already recorded, no usable legacy account, this app already in use, a failed
        // write, and otherwise Carried.
        val outcome = run {
            // The legacy session is detected by its preferences file under its context's data
            // directory, before getSharedPreferences is called, since that call could otherwise
            // stand for a file that does not exist.
            if (!File(legacy.session.context.dataDir, "shared_prefs/session.xml").exists()) {
                return@run LegacyCarryOutcome.NoLegacyApp
            }
            // Any recorded outcome stops the carry, which makes it run at most once once recording
            // succeeds.
            if (preferences.get(LegacyKeys.CarryOutcome) != null) {
                return@run LegacyCarryOutcome.AlreadyConsidered
            }
            val stored = legacy.session.context.getSharedPreferences("session", Context.MODE_PRIVATE).all
            var userId = stored["user_id"] as? String
            // Example: user_id "u1" with an empty token set, user_token "a" and refresh_token ""
            // leaves userId null, giving NoLegacyAccount. A token set holding one non-blank string
            // keeps "u1" whatever the other two values are.
            if (userId != null) {
                // A stored user only counts while the session still holds a usable token.
                val tokenSet = stored["access_refresh_tokens"] as? Set<*>
                val hasTokenInSet =
                    tokenSet != null && tokenSet.any { (it as? String)?.isNotBlank() == true }
                if (!hasTokenInSet) {
                    val userToken = stored["user_token"] as? String
                    val refreshToken = stored["refresh_token"] as? String
                    if (userToken.isNullOrBlank() || refreshToken.isNullOrBlank()) {
                        userId = null
                    }
                }
            }

            val account = if (userId == null) {
                null
            } else {
                val users = legacy.context.getSharedPreferences("users_repository", Context.MODE_PRIVATE).all
                val adapty = legacy.context.getSharedPreferences("AdaptySDKPrefs", Context.MODE_PRIVATE).all
                // Battery sharing only counts as off when the stored value is exactly Boolean
                // false; a missing value or a non-Boolean value leaves it counted as on.
                val batterySharingOff = users["settings_battery_sharing"] == false
                // Blank ids become null, so they are later skipped and never written.
                val profileId = (adapty["PROFILE_ID"] as? String)?.takeUnless { it.isBlank() }
                val customerUserId = (adapty["CUSTOMER_USER_ID"] as? String)?.takeUnless { it.isBlank() }
                LegacyAccount(batterySharingOff, LegacyAdaptyIds(profileId, customerUserId))
            }
            if (account == null) {
                return@run LegacyCarryOutcome.NoLegacyAccount
            }

            val adaptyIds = account.adaptyIds
            // Any completed onboarding step or any purchase means this app has already been used,
            // so nothing from the legacy app overwrites it.
            if (!onboarding.completed().isEmpty() || newApp.purchases.hasPurchase()) {
                return@run LegacyCarryOutcome.NewAppAlreadyRunning
            }
            val profileWrite = adaptyIds.profileId?.let { preferences.put(LegacyKeys.AdaptyProfileId, it) }
            val customerWrite = adaptyIds.customerUserId?.let { preferences.put(LegacyKeys.CustomerUserId, it) }
            val batterySharing = newApp.batterySharing
            // Skipped writes are null and drop out of the list. Battery sharing is only switched
            // off when the legacy app had it off and it is on here. RestoreOwed is always written.
            val writes = listOfNotNull(
                profileWrite,
                customerWrite,
                if (account.batterySharingOff && batterySharing.isEnabled()) batterySharing.setEnabled(false) else null,
                preferences.put(LegacyKeys.RestoreOwed, "owed"),
            )
            if (writes.any { it is WriteFailure }) {
                return@run LegacyCarryOutcome.WriteFailed
            }

            // Every onboarding step but the paywall is marked done; a partial write is rolled back.
            val stepsWritten = OnboardingStep.entries
                .filter { it != OnboardingStep.Paywall }
                .none { onboarding.complete(it) is WriteFailure }
            if (!stepsWritten) {
                // Onboarding was empty at the check above, so removing the whole key returns it to
                // that empty state rather than leaving some steps done.
                onboarding.store.remove(OnboardingProgress.STEPS_KEY)
            }
            if (stepsWritten) LegacyCarryOutcome.Carried else LegacyCarryOutcome.WriteFailed
        }

        // Only outcomes with a non-null recordedAs are written, so any outcome with null is
        // considered again on the next launch.
        val recordedAs = outcome.recordedAs
        if (recordedAs != null) {
            val write = preferences.put(LegacyKeys.CarryOutcome, recordedAs)
            if (write is WriteFailure) {
                LogUtil.warn(
                    logger = logger,
                    tag = "LegacyUpgradeCarry",
                    message = "The legacy carry could not record its outcome (${write.reason}); " +
                        "it is asked again next launch.",
                    throwable = null,
                )
            }
        }
        when (outcome) {
            LegacyCarryOutcome.Carried ->
                LogUtil.info(
                    logger = logger,
                    tag = "LegacyUpgradeCarry",
                    message =
                        "This install updated from the legacy app: onboarding is skipped, and the " +
                            "paywall step restores the store's purchases before deciding whether to " +
                            "show itself.",
                )
            LegacyCarryOutcome.WriteFailed ->
                LogUtil.warn(
                    logger = logger,
                    tag = "LegacyUpgradeCarry",
                    message =
                        "The legacy carry could not write this app's preferences; nothing was " +
                            "recorded, so the next launch tries again.",
                    throwable = null,
                )
            else ->
                LogUtil.debug(
                    logger = logger,
                    tag = "LegacyUpgradeCarry",
                    message = "Legacy carry: $outcome.",
                )
        }
    }

    /** Registers this installation with messaging, waiting each of [retryDelays] before an attempt. */
    private suspend fun registerForMessaging(deviceToken: DeviceToken) {
        // There are up to four attempts: the first immediately, then after 10 s, 1 min and 5 min,
        // about 6 min 10 s in all. The loop stops at the first Registered. If every attempt fails
        // it returns quietly, and the next foreground signal starts the loop again.
        for (retryDelay in retryDelays) {
            delay(retryDelay)
            // Resolved again for each attempt rather than once, at the cost of a Koin lookup each
            // time.
            val result = GlobalContext.get().get<MessagingRegistration>()
                .scheduleFcmTokenRegistration(
                    deviceToken = deviceToken,
                )
            when (result) {
                is Registered -> return
                is RegistrationFailed ->
                    LogUtil.warn(
                        logger = GlobalContext.get().get<AppLogger>(),
                        tag = "TrackerApplication",
                        message =
                            "This installation could not be registered with messaging: " +
                                "${result.reason}. Trying again shortly, and on the next return " +
                                "to the foreground.",
                        throwable = null,
                    )
            }
        }
    }

    /** Hands a return to the foreground to [events] with its emit, which never suspends. */
    class ForegroundSignal(private val events: MutableSharedFlow<Unit>) {
        fun send(signal: Unit) {
            // With extraBufferCapacity 1 and DROP_OLDEST, tryEmit always succeeds, so its result
            // is not checked.
            events.tryEmit(signal)
        }
    }

    private companion object {
        /**
         * The first entry is ZERO, so the first attempt is never delayed.
         */
        private val retryDelays = listOf(
            Duration.ZERO,
            10.seconds,
            1.minutes,
            5.minutes,
        )

        /** Hands the legacy installation identifier to enrollment and logs what became of it. */
        private suspend fun carryLegacyIdentity(
            application: TrackerApplication,
        ) {
            // Both the token and its source come from the same lazy LegacyIdentitySource, so it is
            // built once here on the background dispatcher.
            val token = application.legacyIdentityHolder.value.pendingToken()
            val logger = GlobalContext.get().get<AppLogger>()
            val source = application.legacyIdentityHolder.value.source
            // Enrollment decides whether the identifier is taken up. Each outcome is only logged
            // here; the when lists every outcome type, with three of them sharing a debug line.
            val outcome = GlobalContext.get().get<LegacyIdentityEnrollment>()
                .enroll(token, source)
            when (outcome) {
                is Adopted ->
                    LogUtil.info(
                        logger = logger,
                        tag = "TrackerApplication",
                        message =
                            "This install took up the identity its brand's legacy app left for " +
                                "it, so registration asks for the account that identity names " +
                                "rather than creating a second one.",
                    )
                is MalformedIdentifier ->
                    LogUtil.warn(
                        logger = logger,
                        tag = "TrackerApplication",
                        message =
                            "A legacy installation identifier was present but is not a " +
                                "well-formed UUID, so it was not promoted and this install " +
                                "registers a new account. The value is not logged.",
                        throwable = null,
                    )
                is SecureStoreDeclined ->
                    LogUtil.warn(
                        logger = logger,
                        tag = "TrackerApplication",
                        message =
                            "The legacy identity could not be considered because the secure " +
                                "store declined: ${outcome.reason}. Nothing was recorded, so the " +
                                "next launch tries again.",
                        throwable = null,
                    )
                is NoLegacyIdentifier,
                is AlreadyCarried,
                is NotApplicable,
                -> LogUtil.debug(
                    logger = logger,
                    tag = "TrackerApplication",
                    message = "No legacy identity was carried across: $outcome.",
                )
            }
        }
    }
}
