package foreground

import account.AccountRepository

import analytics.AnalyticsTracker

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Reports, on each return to the foreground, whether an account is signed in. */
class ForegroundSync(private val account: AccountRepository, private val tracker: AnalyticsTracker) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun report() {
        tracker.record("foreground", mapOf("signed_in" to (account.store.state.value.userId != null).toString()))
    }
}
