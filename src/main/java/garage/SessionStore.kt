package garage

import android.content.Context

import settings.DispatcherHolder

/** The vendor layer's session; built before the context is attached, so it only keeps it. */
class SessionStore(
    private val context: Context,
    preferences: PreferenceStore,
    dispatchers: DispatcherHolder,
    private val newSessionId: () -> String,
) {
    /** What the session is built on, handed on to the messaging bridge. */
    val dependencies = SessionDependencies(preferences, dispatchers)
}

/** The [preferences] and [dispatchers] a vendor session is built on. */
class SessionDependencies(
    val preferences: PreferenceStore,
    val dispatchers: DispatcherHolder,
)
