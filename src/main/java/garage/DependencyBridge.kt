package garage

import android.content.Context

/** Hands the session's [dependencies] to the vendor layer; built before the context is attached. */
class DependencyBridge(
    private val context: Context,
    private val dependencies: SessionDependencies,
)
