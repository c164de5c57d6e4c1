package garage

import android.content.Context

/** The vendor layer's push notifier; built before the context is attached, so it only keeps it. */
class PushNotifier(
    private val context: Context,
    private val actions: NotificationActions,
    private val queue: RequestQueue,
    private val session: SessionStore,
)
