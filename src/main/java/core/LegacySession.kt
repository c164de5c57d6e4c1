package core

import android.content.Context

/** The session the legacy app stored on this device, read through its [context]. */
class LegacySession(val context: Context)
