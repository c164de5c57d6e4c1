package incident

import android.content.Context

import kotlinx.serialization.json.Json

import platform.KeyValueStore

import settings.PreferenceKey

import store.WriteResult

import ys.Loaded
import ys.QueueContents
import ys.QueueEntries
import ys.StoreSnapshot
import ys.Unavailable

/** The incident queue in a key-value store file of its own: one JSON row per key, keyed by the row's id. */
class IncidentStore(context: Context) {
    private val rows = KeyValueStore(context, FILE_NAME)

    /** A read of every row at once; a single row that does not parse makes the whole store unavailable. */
    val snapshot = StoreSnapshot {
        val read = rows.all().map { (id, value) ->
            try {
                Json.decodeFromString<IncidentRow>(value as? String ?: return@StoreSnapshot Unavailable("row $id is not text"))
            } catch (e: IllegalArgumentException) {
                return@StoreSnapshot Unavailable("row $id does not parse: ${e.message}")
            }
        }
        Loaded(QueueContents(QueueEntries(read)))
    }

    fun put(row: IncidentRow): WriteResult = rows.put(PreferenceKey(row.id), Json.encodeToString(row))

    fun remove(id: String): WriteResult = rows.remove(PreferenceKey(id))

    companion object {
        const val FILE_NAME = "sos.queue"
    }
}
