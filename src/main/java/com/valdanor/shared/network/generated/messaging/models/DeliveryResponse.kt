/*
 * A serializable response type with no properties, holding two nested enums that declare no
 * entries.
 */
package com.valdanor.shared.network.generated.messaging.models

import kotlinx.serialization.Serializable

@Serializable
internal class DeliveryResponse {

    @Serializable
    enum class State

    @Serializable
    enum class SuppressedReason
}
