/*
 * Declares the app's Koin graph, every definition a single, so each object is created once, on its
 * first resolution, and then shared by everything that resolves it. Each get() is filled by type
 * from the same graph, which is why the order of the definitions does not matter. The
 * KeyValueStore and AppLogger singles feed most of the others, and the Application is used both
 * directly and as the Context binding.
 */
package modules

import account.AccountRepository
import account.AccountStore

import analytics.AnalyticsTracker
import analytics.ConsentFlow
import analytics.FirstPartyConsentForm

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Build

import appgraph.AppGraph

import applog.AppLogger

import battery.BatterySharing

import cr.LocationFixer

import deferred.ArrivalStore
import deferred.CampaignLinkStore

import fcm.MessagingRegistration

import foreground.ForegroundRefresher
import foreground.ForegroundSync
import foreground.RefreshTargets

import hosts.Hosts

import identity.LegacyIdentityEnrollment

import kotlinx.coroutines.Dispatchers

import launch.PendingAppIcon

import nudges.NudgeController

import org.koin.core.module.Module
import org.koin.dsl.module

import permission.MotionPermission
import permission.NotificationPermission
import permission.Permission

import platform.KeyValueStore

import progress.OnboardingProgress
import progress.PurchaseState

import push.PushRegistry

import qp.SharingRepository

import registration.PushRegistrationController

import screenconfig.ScreenConfig

import screens.NavigationBinder

import session.SessionLifecycle

import settings.AppSettings
import settings.PreferenceKey

import sync.SyncCoordinator

import zs.ReplyStore

/** The app's main Koin module: the shared parts, and what the app start, the main screen and pushes resolve. */
fun appModule(application: Application, hosts: Hosts): Module = module {
    single { AppLogger() }
    single { AppSettings(Dispatchers.IO) }
    single { KeyValueStore(application) }
    // Bound as Context so that a get<Context>() from the global graph, as PushSupport does,
    // answers the application itself.
    single<Context> { application }
    // App start.
    single { OnboardingProgress(get()) }
    single { PurchaseState(get()) }
    single { BatterySharing(get()) }
    single { LegacyIdentityEnrollment(get()) }
    single { MessagingRegistration(get()) }
    single { PushRegistrationController(get(), get(), get()) }
    // Main screen.
    single { ScreenConfig(get<AppGraph>().routes) }
    single { AccountStore(get()) }
    single { AccountRepository(get()) }
    single { ConsentFlow(FirstPartyConsentForm(application, get(), get())) }
    single { AnalyticsTracker(get(), get()) }
    single { ArrivalStore(get(), get()) }
    single { CampaignLinkStore(get(), get()) }
    single { NotificationPermission(application, get()) }
    single { MotionPermission(application, get()) }
    single {
        // The location permission is built here rather than declared, so only RefreshTargets holds
        // this instance; it counts as granted below API 23 and remembers asking under its own key.
        val location = Permission(application, get(), arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), Build.VERSION_CODES.M, PreferenceKey("permission.location.asked"))
        ForegroundRefresher(RefreshTargets(get(), location, get()))
    }
    single { ForegroundSync(get(), get()) }
    single { SyncCoordinator(get()) }
    single { SessionLifecycle(get()) }
    single { PushRegistry() }
    single { NavigationBinder() }
    // PendingAppIcon.shared() fetches this same instance from GlobalContext.
    single { PendingAppIcon(get(), get()) }
    // Incoming pushes.
    single { ReplyStore(get()) }
    single { SharingRepository(application) }
    single { LocationFixer(application, get()) }
    // The notices come from the hosts argument, not from the graph.
    single { NudgeController(get(), hosts.localNotices) }
}
