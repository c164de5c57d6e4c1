package incoming

import android.app.Activity
import android.content.Intent

import applog.AppLogger

import logging.info

import org.koin.core.context.GlobalContext

/** The part of an incoming intent that no other handler reads: the fall-detection notice's tap. */
object IncomingIntents {
    private const val FALL_DETECTED = "com.valdanor.tracker.android.FALL_DETECTED"

    fun handle(activity: Activity, intent: Intent) {
        if (!intent.hasExtra(FALL_DETECTED)) return
        // The monitor's ongoing notice sends false; the app opens on its main screen either way.
        val detected = intent.getBooleanExtra(FALL_DETECTED, false)
        GlobalContext.get().get<AppLogger>().info(
            "IncomingIntents",
            "${activity.javaClass.simpleName} was opened from the fall-detection notice (fall detected: $detected).",
        )
    }
}
