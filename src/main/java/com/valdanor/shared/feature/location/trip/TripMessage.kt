package com.valdanor.shared.feature.location.trip

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The trip durable-queue message contract: a [Start], [Points] or [End] message. `aaPolyline` is
 * the encoded polyline string.
 */
@Serializable
sealed class TripMessage {
    /**
     * Each SerialName is the wire type tag; queued messages decode only while these tags stay
     * unchanged.
     */
    @Serializable
    @SerialName("start")
    data class Start(
        val trackerId: String,
        val tripId: String,
        /** Epoch **seconds** as a Double. */
        val startedAt: Double,
        val firstPoint: TripPoint,
    ) : TripMessage()

    @Serializable
    @SerialName("points")
    data class Points(
        val tripId: String,
        val points: List<TripPoint>,
    ) : TripMessage()

    /**
     * Only distanceMeters and pointCount carry snake_case keys; other fields keep their property
     * names.
     */
    @Serializable
    @SerialName("end")
    data class End(
        val tripId: String,
        /** Epoch **seconds** as a Double. */
        val endedAt: Double,
        val aaPolyline: String,
        @SerialName("distance_meters") val distanceMeters: Double,
        @SerialName("point_count") val pointCount: Int,
        /** The frozen route trail. */
        val trailPoints: List<TripPoint>,
    ) : TripMessage()
}
