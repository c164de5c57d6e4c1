/*
 * A serializable request body that declares no properties, so it encodes with no fields.
 */
package com.valdanor.shared.network.generated.messaging.models

import kotlinx.serialization.Serializable

@Serializable
internal class UpdateNotificationPreferencesBody
