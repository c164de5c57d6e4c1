package garage

import android.content.Context

/** The vendor layer's messaging state; built before the context is attached, so it only keeps it. */
class MessagingState(
    private val context: Context,
    private val wallClock: () -> Long,
    private val elapsedRealtime: () -> Long,
)
