package com.valdanor.shared.network

import kotlinx.serialization.Serializable

/**
 * Body of the avatar removal request.
 *
 * A `null` [avatarUrl] is serialized as an explicit JSON `null` by [RemoveAvatarBodySerializer].
 *
 * @property avatarUrl `null` clears the profile's avatar.
 */
@Serializable(with = RemoveAvatarBodySerializer::class)
data class RemoveAvatarBody(
    val avatarUrl: String?,
)
