/*
 * A serializable request body with no properties and one nested enum with no entries.
 */
package com.valdanor.shared.network.generated.messaging.models

import kotlinx.serialization.Serializable

@Serializable
internal class NotificationPayloadBody {

    @Serializable
    enum class Reason
}
