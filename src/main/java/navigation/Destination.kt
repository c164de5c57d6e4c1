package navigation

import invites.InvitationCode

/** A place inside the app that a link, an invite or an incident opens. */
sealed interface Destination

/** The invite screen for an [invitation]. */
data class InviteDestination(val invitation: InvitationCode) : Destination {
    override fun toString(): String = "Invite ${invitation.code}"
}

/** The safety screen of the active incident [incidentId]. */
data class SafetyDestination(val incidentId: String) : Destination {
    override fun toString(): String = "Safety incident $incidentId"
}
