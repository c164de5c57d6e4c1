package garage

import android.content.Context

/** Shows the vendor layer's notifications with the intents of [intents]. */
class NotificationPresenter(
    private val context: Context,
    private val intents: IntentFactory,
)
