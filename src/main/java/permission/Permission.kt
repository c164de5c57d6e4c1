package permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

import hosting.PermissionHost

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import platform.KeyValueStore

import settings.PreferenceKey

/** Where a permission stands. */
enum class PermissionStatus {
    NotDetermined,
    Granted,
    Denied,
}

/** A permission's [status], as last read. */
class PermissionState(initial: PermissionStatus) {
    internal val current = MutableStateFlow(initial)

    val status: StateFlow<PermissionStatus> get() = current
}

/**
 * A runtime permission made of [names], needed from API [sinceSdk] on (granted below it). Asking
 * is remembered under [askedKey], so a refusal reads as Denied rather than NotDetermined.
 */
open class Permission(
    private val context: Context,
    private val store: KeyValueStore,
    private val names: Array<String>,
    private val sinceSdk: Int,
    private val askedKey: PreferenceKey,
) {
    /** The activity that asks; without one a request only reads the status. */
    var host: PermissionHost? = null

    val state = PermissionState(read())

    fun refresh() {
        state.current.value = read()
    }

    /** Asks for the permission unless it is granted, and answers the status that follows. */
    suspend fun request(): PermissionStatus {
        val host = host
        if (host != null && read() != PermissionStatus.Granted) {
            store.put(askedKey, "true")
            host.request(names)
        }
        refresh()
        return state.status.value
    }

    private fun read(): PermissionStatus = when {
        Build.VERSION.SDK_INT < sinceSdk ||
            names.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED } ->
            PermissionStatus.Granted
        store.get(askedKey) == "true" -> PermissionStatus.Denied
        else -> PermissionStatus.NotDetermined
    }
}

/** Posting notifications, a runtime permission from API 33. */
class NotificationPermission(context: Context, store: KeyValueStore) : Permission(
    context,
    store,
    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
    Build.VERSION_CODES.TIRAMISU,
    PreferenceKey("permission.notifications.asked"),
)

/** Activity recognition, the motion data fall detection reads, a runtime permission from API 29. */
class MotionPermission(context: Context, store: KeyValueStore) : Permission(
    context,
    store,
    arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
    Build.VERSION_CODES.Q,
    PreferenceKey("permission.motion.asked"),
)
