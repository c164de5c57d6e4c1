package sos

import android.content.Context

/** Hooks the SOS raise path calls into other areas; the app start fills them. */
object SosHooks {
    /** Escalates position collection while an incident is raised. */
    var escalate: ((Context) -> Unit)? = null
}
