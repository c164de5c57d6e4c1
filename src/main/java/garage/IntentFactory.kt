package garage

import android.content.Context

/** Builds the vendor layer's notification intents, each with a request code from [requestCodes]. */
class IntentFactory(
    private val context: Context,
    private val notifier: PushNotifier,
    private val requestCodes: () -> Int,
)
