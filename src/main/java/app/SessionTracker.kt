package app

import android.content.Intent
import android.net.Uri

import java.util.concurrent.atomic.AtomicBoolean

import routing.queryParameters

/** The process's session: whether it started, and when the app last went to the background. */
object SessionTracker {
    @Volatile
    var backgroundedAt: Long? = null

    val started = AtomicBoolean(false)

    /** What the launch [intent] tells analytics: its action, its link and the link's query parameters. */
    fun launchParams(intent: Intent?): Map<String, String> {
        val data: Uri? = intent?.data
        return data?.queryParameters().orEmpty() + listOfNotNull(
            intent?.action?.let { "action" to it },
            data?.let { "link" to it.toString() },
        )
    }
}
