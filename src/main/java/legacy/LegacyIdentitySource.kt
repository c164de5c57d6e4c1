package legacy

import android.content.Context

import java.io.File

/** Reads the installation identifier the legacy app left in its session preferences. */
class LegacyIdentitySource(private val context: Context) {
    /** The legacy preferences file the identifier comes from, or null when the legacy app left none. */
    val source: String?
        get() = SESSION.takeIf { File(context.dataDir, "shared_prefs/$SESSION.xml").exists() }

    /** The identifier still waiting to be carried, or null when the legacy app stored none. */
    fun pendingToken(): String? =
        source?.let { context.getSharedPreferences(it, Context.MODE_PRIVATE).getString(INSTALLATION_ID, null) }

    private companion object {
        const val SESSION = "session"
        const val INSTALLATION_ID = "installation_id"
    }
}
