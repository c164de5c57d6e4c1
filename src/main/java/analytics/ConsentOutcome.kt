package analytics

/** What became of asking for analytics consent. */
sealed interface ConsentOutcome

/** Consent was settled: analytics are allowed or not. */
data class ConsentGiven(val analyticsAllowed: Boolean) : ConsentOutcome

/** Consent could not be asked for, for [reason]; analytics stay off. */
data class ConsentUnavailable(val reason: String) : ConsentOutcome
