package analytics

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.os.Bundle

import app.PendingConsentRequest

import applog.AppLogger

import java.lang.ref.WeakReference

import kotlinx.coroutines.flow.MutableStateFlow

import platform.KeyValueStore

import settings.PreferenceKey

/**
 * The app's own analytics consent form: a dialog over the resumed activity whose answer is stored,
 * so it is asked once.
 */
class FirstPartyConsentForm(
    application: Application,
    private val store: KeyValueStore,
    val logger: AppLogger,
) {
    val context: Context = application

    /** Whether an activity is there for the form to appear on. */
    @Volatile
    var activityAttached: Boolean = false

    /** The request the UI shows, while consent waits on the form. */
    val pendingRequest = MutableStateFlow<PendingConsentRequest?>(null)

    @Volatile
    private var resumed: WeakReference<Activity>? = null

    init {
        application.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityResumed(activity: Activity) {
                    resumed = WeakReference(activity)
                }

                override fun onActivityPaused(activity: Activity) {
                    if (resumed?.get() === activity) resumed = null
                }

                override fun onActivityCreated(activity: Activity, bundle: Bundle?) = Unit

                override fun onActivityStarted(activity: Activity) = Unit

                override fun onActivityStopped(activity: Activity) = Unit

                override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) = Unit

                override fun onActivityDestroyed(activity: Activity) = Unit
            },
        )
    }

    /** The choice the user made on this form before, or null when none was made. */
    fun storedConsent(): ConsentGiven? = store.get(ChoiceKey)?.toBooleanStrictOrNull()?.let(::ConsentGiven)

    /** Asks for consent over the resumed activity; the answer is stored, then handed to [onOutcome]. */
    fun show(onOutcome: (ConsentOutcome) -> Unit) {
        val activity = resumed?.get()
        if (activity == null) {
            onOutcome(ConsentUnavailable("no Activity is resumed, so the consent form has no surface to appear on"))
            return
        }
        val answer = { allowed: Boolean ->
            store.put(ChoiceKey, allowed.toString())
            onOutcome(ConsentGiven(allowed))
        }
        AlertDialog.Builder(activity)
            .setTitle("Usage analytics")
            .setMessage("May this app send anonymous usage analytics to help improve it?")
            .setCancelable(false)
            .setPositiveButton("Allow") { _, _ -> answer(true) }
            .setNegativeButton("Decline") { _, _ -> answer(false) }
            .show()
    }

    companion object {
        val ChoiceKey = PreferenceKey("consent.analyticsAllowed")
    }
}
