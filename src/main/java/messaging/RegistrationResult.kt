package messaging

/** What one attempt to register this installation with messaging came to. */
sealed interface RegistrationResult

/** The backend holds this installation's token. */
data object Registered : RegistrationResult

/** The token could not be had or sent, for [reason]. */
data class RegistrationFailed(val reason: String) : RegistrationResult
