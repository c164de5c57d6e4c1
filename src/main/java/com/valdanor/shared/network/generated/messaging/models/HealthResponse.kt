/*
 * A serializable response type with no properties and one nested enum with no entries.
 */
package com.valdanor.shared.network.generated.messaging.models

import kotlinx.serialization.Serializable

@Serializable
internal class HealthResponse {

    @Serializable
    enum class Status
}
