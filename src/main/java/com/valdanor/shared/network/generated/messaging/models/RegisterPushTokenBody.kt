/*
 * A serializable request body with no properties, holding two nested enums that declare no
 * entries.
 */
package com.valdanor.shared.network.generated.messaging.models

import kotlinx.serialization.Serializable

@Serializable
internal class RegisterPushTokenBody {

        @Serializable
        enum class Environment
    
        @Serializable
        enum class Platform
    
}
