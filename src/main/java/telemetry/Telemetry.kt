package telemetry

import analytics.AnalyticsTracker

import org.koin.core.context.GlobalContext

/** Logs an app event, such as a session start, to analytics. */
object Telemetry {
    fun log(name: String, params: Map<String, String>) {
        GlobalContext.get().get<AnalyticsTracker>().record(name, params)
    }
}
