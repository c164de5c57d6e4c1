package com.valdanor.shared.network.generated.media.models

import kotlinx.serialization.Serializable

@Serializable
class AvatarResponse ()  {

    /**
     * No entries are declared, so decoding any value into this enum fails.
     */
    @Serializable
    enum class ContentType ()
}
