package launch

import com.valdanor.shared.domain.navigation.CampaignDeepLink

import navigation.Destination

/** Where a launch, a link or an attribution asks the app to go. */
sealed interface LaunchDestination

/** An in-app [destination]. */
data class ArrivalDestination(val destination: Destination) : LaunchDestination

/** A campaign [link] with the raw campaign [data] it came from. */
data class CampaignDestination(
    val link: CampaignDeepLink?,
    val data: Map<String, String>?,
) : LaunchDestination

/** A campaign [link] the main screen offers to open. */
data class CampaignPrompt(val link: CampaignDeepLink?) {
    override fun toString(): String = "Campaign ${link ?: "link"}"
}
