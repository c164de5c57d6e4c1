package ys

import incident.IncidentRow

/** Reads the incident store as a whole. */
fun interface StoreSnapshot {
    fun read(): StoreRead
}

/** What one read of the incident store gave. */
sealed interface StoreRead

/** The store was read; its rows are in [contents]. */
data class Loaded(val contents: QueueContents) : StoreRead

/** The store could not be read, for [reason]. */
data class Unavailable(val reason: String) : StoreRead

/** The rows one read found. */
class QueueContents(val entries: QueueEntries)

/** The queued rows, in no particular order as stored. */
class QueueEntries(private val rows: Collection<IncidentRow>) {
    /** The rows as they stand now, oldest first. */
    fun current(): List<IncidentRow> = rows.sortedBy { it.queuedAtMs }
}
