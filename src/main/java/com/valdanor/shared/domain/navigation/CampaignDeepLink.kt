package com.valdanor.shared.domain.navigation

/**
 * A campaign link resolved from its data: the [value] it leads to, its [sub] value when it has one,
 * and the [userId] of the account it was resolved for, when one was signed in.
 */
data class CampaignDeepLink(
    val value: String,
    val sub: String?,
    val userId: String?,
) {
    override fun toString(): String = if (sub == null) value else "$value ($sub)"
}
