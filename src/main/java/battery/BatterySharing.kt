package battery

import platform.KeyValueStore

import settings.PreferenceKey

import store.WriteResult

/** Whether this device shares its battery level with the circle, kept in the app's [store]. */
class BatterySharing(private val store: KeyValueStore) {
    /** Sharing is on until it has been stored as off. */
    fun isEnabled(): Boolean = store.get(KEY)?.toBooleanStrictOrNull() ?: true

    fun setEnabled(enabled: Boolean): WriteResult = store.put(KEY, enabled.toString())

    private companion object {
        val KEY = PreferenceKey("battery.sharing")
    }
}
