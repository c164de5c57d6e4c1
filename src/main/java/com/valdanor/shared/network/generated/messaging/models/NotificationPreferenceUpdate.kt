/*
 * A serializable type with no properties and one nested enum with no entries.
 */
package com.valdanor.shared.network.generated.messaging.models

import kotlinx.serialization.Serializable

@Serializable
internal class NotificationPreferenceUpdate {

        @Serializable
        enum class Category
    
}
