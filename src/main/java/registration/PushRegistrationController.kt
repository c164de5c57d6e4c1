package registration

import applog.AppLogger

import device.DeviceToken

import fcm.MessagingRegistration

import gu.PushEvents
import gu.TokenRefreshed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch

import logging.warn

import messaging.RegistrationFailed
import messaging.RegistrationResult

import settings.AppSettings

/** Registers this installation's FCM token with the backend: at start, and again for each token FCM hands in. */
class PushRegistrationController(
    private val registration: MessagingRegistration,
    private val logger: AppLogger,
    settings: AppSettings,
) {
    /** Set once the app's start has attached this controller. */
    var attached = false

    val scope = CoroutineScope(SupervisorJob() + settings.dispatcher)

    /** The token FCM handed in last, or null while it has handed in none. */
    @Volatile
    private var handedIn: String? = null

    val host = RegistrationHost(
        TokenRefreshScheduler(scope) { token ->
            handedIn = token
            register()
        },
    )

    /** This installation's token as far as this controller knows it. */
    fun deviceToken(): DeviceToken = DeviceToken(handedIn)

    /** Registers the installation's token once; a failure is logged. */
    suspend fun register(): RegistrationResult {
        val result = registration.scheduleFcmTokenRegistration(deviceToken = deviceToken())
        if (result is RegistrationFailed) {
            logger.warn(TAG, "The push token could not be registered: ${result.reason}.", null)
        }
        return result
    }

    private companion object {
        const val TAG = "PushRegistration"
    }
}

/** Hosts the [scheduler] that runs registration when FCM hands in a token. */
class RegistrationHost(val scheduler: TokenRefreshScheduler)

/** Once started, hands each token that FCM publishes on the push event flow to [onToken]. */
class TokenRefreshScheduler(
    private val scope: CoroutineScope,
    private val onToken: suspend (String) -> Unit,
) {
    fun start() {
        scope.launch {
            PushEvents.events.filterIsInstance<TokenRefreshed>().collect { onToken(it.token) }
        }
    }
}
