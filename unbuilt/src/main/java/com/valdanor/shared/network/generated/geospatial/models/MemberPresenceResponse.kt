/*
 * Declares a model serialized by the custom MemberPresenceResponseSerializer, with eight nested
 * enums.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.MemberPresenceResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = MemberPresenceResponseSerializer::class)
class MemberPresenceResponse {
    /**
     * Each of the eight nested enums, from BackgroundRefresh to Visibility, gets its own
     * plugin-generated serializer, separate from the custom serializer used for the outer class.
     */
    @Serializable
    enum class BackgroundRefresh

    @Serializable
    enum class LocationAccuracy

    @Serializable
    enum class LocationReach

    @Serializable
    enum class Motion

    @Serializable
    enum class Notifications

    @Serializable
    enum class Role

    @Serializable
    enum class SharingState

    @Serializable
    enum class Visibility
}
