package platform

import android.content.Context
import android.content.SharedPreferences

import settings.PreferenceKey

import store.WriteFailure
import store.WriteResult
import store.Written

/** The app's key-value store: string values in one SharedPreferences file, each write committed at once. */
open class KeyValueStore(context: Context, name: String = "app.preferences") {
    private val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    open fun get(key: PreferenceKey): String? = preferences.getString(key.name, null)

    /** Every entry, by key name. */
    open fun all(): Map<String, *> = preferences.all

    open fun put(key: PreferenceKey, value: String): WriteResult = commit { putString(key.name, value) }

    open fun remove(key: PreferenceKey): WriteResult = commit { remove(key.name) }

    private fun commit(change: SharedPreferences.Editor.() -> Unit): WriteResult =
        if (preferences.edit().apply(change).commit()) Written else WriteFailure("the preferences file could not be written")
}
