/*
 * Declares a model whose serialization is handled entirely by the custom OpenTripBodySerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.OpenTripBodySerializer
import kotlinx.serialization.Serializable

@Serializable(with = OpenTripBodySerializer::class)
class OpenTripBody
