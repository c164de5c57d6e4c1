package et

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Runs broadcast work off the main thread, one task at a time so queue writes never overlap. */
object BackgroundExecutor {
    val executor: Executor = Executors.newSingleThreadExecutor()
}
