package livelocation

import android.app.Activity

import java.lang.ref.WeakReference

/** A live location session that pauses while the app is away. */
class LiveSession {
    @Volatile
    var paused: Boolean = false
        private set

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }
}

/** The live location view of the visible activity and its session, when one is open. */
object LiveLocation {
    @Volatile
    var session: LiveSession? = null

    @Volatile
    private var activity: WeakReference<Activity>? = null

    fun attach(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    /** A session that lost its activity is paused until an attached activity resumes it. */
    fun reconnect() {
        val session = session ?: return
        if (activity?.get()?.isFinishing != false) session.pause() else session.resume()
    }
}
