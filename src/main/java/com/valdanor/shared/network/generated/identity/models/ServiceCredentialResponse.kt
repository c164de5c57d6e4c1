/*
 * Serializable model with no properties, so its encoded form carries no fields.
 */
package com.valdanor.shared.network.generated.identity.models

import kotlinx.serialization.Serializable

@Serializable
class ServiceCredentialResponse ()
