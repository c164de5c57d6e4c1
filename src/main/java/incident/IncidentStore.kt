package incident

import android.content.Context

import kotlinx.serialization.json.Json

import store.WriteFailure
import store.WriteResult
import store.Written

import ys.Loaded
import ys.QueueContents
import ys.QueueEntries
import ys.StoreSnapshot
import ys.Unavailable

/** The incident queue's own SharedPreferences file: one JSON row per key, keyed by the row's id. */
class IncidentStore(context: Context) {
    private val preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /** A read of every row at once; a single row that does not parse makes the whole store unavailable. */
    val snapshot = StoreSnapshot {
        val rows = preferences.all.map { (id, value) ->
            try {
                Json.decodeFromString<IncidentRow>(value as? String ?: return@StoreSnapshot Unavailable("row $id is not text"))
            } catch (e: IllegalArgumentException) {
                return@StoreSnapshot Unavailable("row $id does not parse: ${e.message}")
            }
        }
        Loaded(QueueContents(QueueEntries(rows)))
    }

    fun put(row: IncidentRow): WriteResult = commit(preferences.edit().putString(row.id, Json.encodeToString(row)).commit())

    fun remove(id: String): WriteResult = commit(preferences.edit().remove(id).commit())

    private fun commit(written: Boolean): WriteResult =
        if (written) Written else WriteFailure("the incident queue file could not be written")

    companion object {
        const val FILE_NAME = "sos.queue"
    }
}
