/*
 * A serializable response type with no properties; its two nested enums declare no entries either.
 */
package com.valdanor.shared.network.generated.messaging.models

import kotlinx.serialization.Serializable

@Serializable
internal class NotificationDeliveriesResponse {

    @Serializable
    enum class Category

    @Serializable
    enum class PropertyClass
}
