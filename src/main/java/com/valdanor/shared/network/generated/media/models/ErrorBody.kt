package com.valdanor.shared.network.generated.media.models

import kotlinx.serialization.Serializable

/**
 * Carries no properties; serialization writes no fields of its own.
 */
@Serializable
class ErrorBody ()
