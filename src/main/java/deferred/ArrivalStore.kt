package deferred

import invites.InvitationCode

import navigation.Destination
import navigation.InviteDestination

import platform.KeyValueStore

import progress.OnboardingProgress

import settings.PreferenceKey

/** Holds an invite code that arrived before onboarding ended, until onboarding is complete. */
class ArrivalStore(val onboarding: OnboardingProgress, val store: KeyValueStore) {
    /** The held code, whether or not it can be taken yet. */
    fun peek(): String? = store.get(CodeKey)?.takeIf { it.isNotBlank() }

    /** Takes the held invite once onboarding is complete; before that, or with none held, null. */
    fun take(): Destination? = synchronized(this) {
        if (!onboarding.isComplete()) return null
        val code = peek() ?: return null
        store.remove(CodeKey)
        InviteDestination(InvitationCode(code))
    }

    companion object {
        val CodeKey = PreferenceKey("deferred.invite.code")
    }
}
