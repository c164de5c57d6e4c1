package com.valdanor.shared.network.generated.media.models

import kotlinx.serialization.Serializable

@Serializable
class ReserveAvatarBody ()  {

    /**
     * Enum without entries, so no content type value can be decoded.
     */
    @Serializable
    enum class ContentType ()
}
