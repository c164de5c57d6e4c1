package fcm

import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging

import device.DeviceToken

import endpoint.ApiClient
import endpoint.ApiFailure
import endpoint.ApiSuccess

import java.util.concurrent.ExecutionException

import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

import messaging.Registered
import messaging.RegistrationFailed
import messaging.RegistrationResult

import settings.AppSettings

/** Registers this installation's FCM token with the backend. */
class MessagingRegistration(private val settings: AppSettings) {
    /**
     * Sends the installation's token to the backend. When FCM handed in no token, it is asked of
     * FirebaseMessaging, which fails while the process has no default FirebaseApp.
     */
    suspend fun scheduleFcmTokenRegistration(deviceToken: DeviceToken): RegistrationResult {
        val token = deviceToken.handedIn ?: try {
            withContext(settings.dispatcher) { Tasks.await(FirebaseMessaging.getInstance().token) }
        } catch (e: IllegalStateException) {
            return RegistrationFailed("no FCM token: ${e.message}")
        } catch (e: ExecutionException) {
            return RegistrationFailed("no FCM token: ${e.cause?.message ?: e.message}")
        }
        return when (val answer = ApiClient.post(ROUTE, buildJsonObject { put("token", token) })) {
            is ApiSuccess -> Registered
            is ApiFailure -> RegistrationFailed(answer.reason)
        }
    }

    private companion object {
        const val ROUTE = "/v1/push/registrations"
    }
}
