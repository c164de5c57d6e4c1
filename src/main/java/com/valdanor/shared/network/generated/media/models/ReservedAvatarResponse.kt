package com.valdanor.shared.network.generated.media.models

import kotlinx.serialization.Serializable

@Serializable
class ReservedAvatarResponse ()  {

    /**
     * Enum without entries, so decoding any content type value fails.
     */
    @Serializable
    enum class ContentType ()
}
