package launch

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent

import analytics.InstallAttribution

import applog.AppLogger

import g0.AlertNotifications

import logging.info

import org.koin.core.context.GlobalContext

/** How the process was launched. */
sealed interface LaunchSource {
    data object Launcher : LaunchSource
    data object Link : LaunchSource
    data object Notification : LaunchSource
    data object Other : LaunchSource
}

/**
 * The process's launch source, and the handover of attribution and conversion data to the main
 * screen: whichever comes first waits, under [lock], for the other.
 */
class LaunchSources {
    val lock = Any()
    var launchSource: LaunchSource? = null
    var attributionListener: ((InstallAttribution) -> Unit)? = null
    var pendingAttribution: InstallAttribution? = null
    var conversionListener: ((Map<String, String>) -> Unit)? = null
    var pendingConversionData: Map<String, String>? = null

    /** A tap on an alert is a notification launch; a link, a link launch; no intent, [LaunchSource.Other]. */
    fun sourceOf(intent: Intent?): LaunchSource = when {
        intent == null -> LaunchSource.Other
        intent.hasExtra(AlertNotifications.INCIDENT_ID) ||
            intent.hasExtra(AlertNotifications.PUSH_TAP_CLEARS_INCIDENT) -> LaunchSource.Notification
        intent.data != null -> LaunchSource.Link
        intent.action == Intent.ACTION_MAIN && intent.hasCategory(Intent.CATEGORY_LAUNCHER) -> LaunchSource.Launcher
        else -> LaunchSource.Other
    }

    /** Opens a VIEW link that leads nowhere in the app in the browser; other intents are left alone. */
    fun forwardLink(activity: Activity, intent: Intent) {
        val link = intent.data?.takeIf { intent.action == Intent.ACTION_VIEW } ?: return
        // The browser selector keeps the link from coming back to this app's own link filter.
        val browser = Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE)
        browser.selector = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER)
        try {
            activity.startActivity(browser)
        } catch (e: ActivityNotFoundException) {
            GlobalContext.get().get<AppLogger>().info("LaunchSources", "No browser could open a link the app does not handle.")
        }
    }
}
