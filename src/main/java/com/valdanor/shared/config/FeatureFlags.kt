package com.valdanor.shared.config

import kotlinx.serialization.Serializable

/**
 * The server-fetched `flags` section of the config: resync/dock-nudge cadence, the eligibility
 * flags, the presence refresh cadence, the FCM token TTL and the walking-route cache TTL. Every
 * field has a default so a partial flags blob still decodes.
 */
@Serializable
data class FeatureFlags(
    val resyncCadenceS: Int = 120,
    val dockNudgeCooldownS: Int = 120,
    val liveTrackingEnabled: Boolean = true,
    val queueEnabled: Boolean = true,
    val ondemandEnabled: Boolean = true,
    val directionsTtlS: Long = 1800,
    val tosVersion: String? = null,
    /** Presence refresh cadence while the app is backgrounded, in milliseconds. */
    val presencePollMs: Int = 120_000,
    /** How long a cached FCM token stays valid before it is fetched again, in seconds. */
    val fcmTokenTtlSeconds: Int = 86_400,
)
