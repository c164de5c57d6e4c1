/*
 * A serializable response type that declares no properties.
 */
package com.valdanor.shared.network.generated.messaging.models

import kotlinx.serialization.Serializable

@Serializable
internal class NotificationPreferencesResponse
