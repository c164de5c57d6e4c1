package rp

/** How a drain of the incident queue ended. */
sealed interface DrainState

/** Every queued raise it found, [count] of them, reached the backend. */
data class DrainSent(val count: Int) : DrainState

/** The raises stay queued unsent: another drain is sending them, or the store took no write. */
data object DrainQueued : DrainState

/** A send failed for [reason]; the raise is pending again for a later drain. */
data class DrainRetryable(val reason: String) : DrainState

/** The store could not be read, for [reason]. */
data class DrainUnavailable(val reason: String) : DrainState
