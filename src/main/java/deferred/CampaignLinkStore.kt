package deferred

import foreground.CampaignLinks

import launch.CampaignDestination

import platform.KeyValueStore

import progress.OnboardingProgress

import settings.PreferenceKey

/** Holds a campaign link's value and sub that arrived before onboarding ended, until it is complete. */
class CampaignLinkStore(val onboarding: OnboardingProgress, val store: KeyValueStore) {
    /** Takes the held link once onboarding is complete; before that, or with none held, null. */
    fun take(): CampaignDestination? = synchronized(this) {
        if (!onboarding.isComplete()) return null
        val value = store.get(ValueKey)?.takeIf { it.isNotBlank() } ?: return null
        val sub = store.get(SubKey)?.takeIf { it.isNotBlank() }
        store.remove(ValueKey)
        store.remove(SubKey)
        val data = listOfNotNull("deep_link_value" to value, sub?.let { "deep_link_sub1" to it }).toMap()
        CampaignDestination(CampaignLinks.arrivingCampaignDeepLink(data), data)
    }

    companion object {
        val ValueKey = PreferenceKey("deferred.campaign.value")
        val SubKey = PreferenceKey("deferred.campaign.sub")
    }
}
