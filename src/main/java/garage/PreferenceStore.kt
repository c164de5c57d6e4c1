package garage

import android.content.Context

/** The vendor layer's preferences; built before the context is attached, so it only keeps it. */
class PreferenceStore(
    private val context: Context,
    private val clock: () -> Long,
)
