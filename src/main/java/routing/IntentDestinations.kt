package routing

import android.content.Intent
import android.net.Uri

import com.valdanor.shared.domain.navigation.CampaignDeepLink

import invites.InvitationCode

import launch.ArrivalDestination
import launch.CampaignDestination
import launch.LaunchDestination

import navigation.InviteDestination

/** Reads where an intent's link leads: an invite (`/invite/<code>`) or a campaign (`deep_link_value`). */
object IntentDestinations {
    fun parse(intent: Intent, resolveCampaign: (Map<String, String>) -> CampaignDeepLink?): LaunchDestination? {
        val link = intent.data?.takeIf { it.isHierarchical } ?: return null
        val segments = link.pathSegments
        if (segments.size == 2 && segments[0] == "invite" && segments[1].isNotBlank()) {
            return ArrivalDestination(InviteDestination(InvitationCode(segments[1])))
        }
        val data = link.queryParameters()
        // The resolver answers null for data with no campaign value, so such a link leads nowhere.
        val campaign = resolveCampaign(data) ?: return null
        return CampaignDestination(campaign, data)
    }
}

/** A hierarchical link's query parameters by name; an opaque link has none. */
fun Uri.queryParameters(): Map<String, String> =
    if (isHierarchical) queryParameterNames.associateWith { getQueryParameter(it).orEmpty() } else emptyMap()

