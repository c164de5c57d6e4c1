/*
 * Declares a model whose serialization is handled entirely by the custom EndTripBodySerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.EndTripBodySerializer
import kotlinx.serialization.Serializable

@Serializable(with = EndTripBodySerializer::class)
class EndTripBody
