package applog

import android.util.Log

/** The app's one logger: every tag and message goes to Android's log. */
class AppLogger {
    /** Writes [message] under [tag] at [priority], followed by [throwable]'s stack trace when there is one. */
    fun write(priority: Int, tag: String, message: String, throwable: Throwable?) {
        when (priority) {
            Log.DEBUG -> Log.d(tag, message, throwable)
            Log.INFO -> Log.i(tag, message, throwable)
            else -> Log.w(tag, message, throwable)
        }
    }
}
