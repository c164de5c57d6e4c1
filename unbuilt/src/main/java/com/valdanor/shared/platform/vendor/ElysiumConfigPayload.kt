/*
 * Holds vendor configuration: service name, ingest endpoint, sample age limit, encoded key and
 * re-arm fraction, written by a custom serializer.
 */
package com.valdanor.shared.platform.vendor

import kotlinx.serialization.Serializable

import payloads.ElysiumConfigPayloadSerializer

@Serializable(with = ElysiumConfigPayloadSerializer::class)
internal class ElysiumConfigPayload(
    val serviceName: String,
    val ingestEndpoint: String,
    val maxSampleAgeMillis: Long,
    val encodedEnrollmentKey: String,
    val rearmFractionOfLifetime: Double,
)
