package legacy

import android.content.Context

import core.LegacySession

/** What the legacy app left on this device: its preferences under [context] and its [session]. */
class LegacyApp(
    val context: Context,
    val session: LegacySession,
)
