package garage

import android.content.Context

import settings.DispatcherHolder

/** Routes the vendor layer's requests into the brand's [flows]; built before the context is attached. */
class FlowRouter(
    private val context: Context,
    private val flows: List<String>,
    private val dispatchers: DispatcherHolder,
)
