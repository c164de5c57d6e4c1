package nr

/** Whether a raised incident is current for the fall monitor. */
sealed interface FallSession

/** No incident is current: a confirmed fall raises one. */
data object NoSession : FallSession

/** Incident [incidentId] is active: further falls raise no second incident until it ends. */
data class ActiveSession(val incidentId: String) : FallSession
