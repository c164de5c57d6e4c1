package invites

/** The [code] of an invitation to join a circle. */
data class InvitationCode(val code: String)
