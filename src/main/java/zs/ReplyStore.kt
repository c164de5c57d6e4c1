package zs

import platform.KeyValueStore

import settings.PreferenceKey

import store.WriteResult

/** Where answered location requests are kept: the app's key-value store. */
class ReplyStore(private val store: KeyValueStore) {
    fun read(key: PreferenceKey): String? = store.get(key)

    fun write(key: PreferenceKey, value: String): WriteResult = store.put(key, value)
}
