/*
 * Declares a model whose kotlinx.serialization encoding and decoding are delegated to
 * DriveSettingsResponseSerializer.
 */
package com.valdanor.shared.network.generated.geospatial.models

import fs.DriveSettingsResponseSerializer
import kotlinx.serialization.Serializable

@Serializable(with = DriveSettingsResponseSerializer::class)
class DriveSettingsResponse
