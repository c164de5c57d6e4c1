package settings

/** The [name] of one entry in the app's key-value store. */
data class PreferenceKey(val name: String)
