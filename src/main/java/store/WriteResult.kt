package store

/** What became of one write to a store. */
sealed interface WriteResult

/** The value was stored. */
data object Written : WriteResult

/** The value could not be stored, for [reason]. */
data class WriteFailure(val reason: String) : WriteResult
