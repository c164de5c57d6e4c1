package navigation

import com.valdanor.shared.domain.navigation.CampaignDeepLink

/** Resolves campaign data into a link for the account [userId] (null when nobody is signed in). */
class CampaignResolver(private val userId: String?) {
    /** Null unless the data names a non-blank "deep_link_value"; a blank "deep_link_sub1" counts as absent. */
    fun resolve(data: Map<String, String>): CampaignDeepLink? {
        val value = data["deep_link_value"]?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val sub = data["deep_link_sub1"]?.trim()?.takeIf { it.isNotEmpty() }
        return CampaignDeepLink(value, sub, userId)
    }
}
