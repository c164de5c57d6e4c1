/*
 * Serializable response class with no properties, encoded as an empty object.
 */
package com.valdanor.shared.network.generated.commerce.models

import kotlinx.serialization.Serializable

@Serializable
@Suppress("unused")
public class SeatPlanDetailResponse()
