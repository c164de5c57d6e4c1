package com.valdanor.shared.network.generated.media.models

import kotlinx.serialization.Serializable

@Serializable
class HealthResponse ()  {

    /**
     * No entries are declared, so decoding any status value fails.
     */
    @Serializable
    enum class Status ()
}
