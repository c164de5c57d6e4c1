package alerts

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The alert on show. An alert that arrives while no MainActivity is visible is held and delivered
 * when one starts; callers change the counts and the held alert under this object's lock.
 */
object AlertCenter {
    var foregroundCount: Int = 0
    var pendingMessage: AlertMessage? = null
    val dismissedIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val current = MutableStateFlow<AlertMessage?>(null)
    val tokenState = MutableStateFlow<PushTokenState?>(null)

    /** Shows [message] at once while an instance is visible, else holds it for the next start. */
    fun present(message: AlertMessage) {
        synchronized(this) {
            if (foregroundCount > 0) {
                current.value = message
            } else {
                pendingMessage = message
            }
        }
    }

    fun tokenChanged(token: String) {
        tokenState.value = PushToken(token)
    }

    fun unavailable(reason: String) {
        tokenState.value = PushUnavailable(reason)
    }
}
