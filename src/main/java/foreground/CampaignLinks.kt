package foreground

import com.valdanor.shared.domain.navigation.CampaignDeepLink

import navigation.CampaignResolver

/** Campaign links as they arrive, before any account is tied to them. */
object CampaignLinks {
    fun arrivingCampaignDeepLink(data: Map<String, String>): CampaignDeepLink? = CampaignResolver(null).resolve(data)
}
