package nudges

import dq.LocalNotice

import hosting.PermissionHost

import notices.LocalNotices

import progress.OnboardingProgress

/**
 * Decides which nudges are due: finishing onboarding while it is open, then adding the people the user
 * trusts. The activity that is shown hands in its [host].
 */
class NudgeController(private val onboarding: OnboardingProgress, private val notices: LocalNotices) {
    var host: PermissionHost? = null

    fun refresh() {
        notices.schedule(
            listOf(if (onboarding.isComplete()) LocalNotice.ADD_PEOPLE else LocalNotice.FINISH_ONBOARDING),
        )
    }
}
