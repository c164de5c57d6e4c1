package c00

import android.content.Context

import applog.AppLogger

import com.valdanor.shared.platform.location.QueuedFix
import com.valdanor.shared.platform.location.QueuedPositionBatch

import endpoint.ApiClient
import endpoint.ApiFailure
import endpoint.ApiSuccess

import et.LocationPoint

import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

import logging.warn

import org.koin.core.context.GlobalContext

import platform.KeyValueStore

import settings.PreferenceKey

/**
 * Keeps background positions as one queued batch in the app's key-value store and uploads the
 * batch to the backend. A failed upload leaves the batch queued for the next enqueue.
 */
object LocationUploadQueue {
    private val QUEUE_KEY = PreferenceKey("location.upload.queue")
    private const val POSITIONS_PATH = "/v1/positions"

    /** Queues [points] and uploads everything queued; it blocks, so it runs off the main thread. */
    fun enqueue(context: Context, points: List<LocationPoint>) {
        val koin = GlobalContext.get()
        val store = koin.get<KeyValueStore>()
        synchronized(this) {
            val queued = store.get(QUEUE_KEY)?.let { Json.decodeFromString<QueuedPositionBatch>(it).fixes }.orEmpty()
            val batch = QueuedPositionBatch(queued + points.map { it.toQueuedFix() })
            val body = Json.encodeToJsonElement(batch)
            store.put(QUEUE_KEY, body.toString())
            when (val result = runBlocking { ApiClient.post(POSITIONS_PATH, body) }) {
                is ApiSuccess -> store.remove(QUEUE_KEY)
                is ApiFailure -> koin.get<AppLogger>().warn(
                    "LocationUploadQueue",
                    "${batch.fixes.size} positions stay queued: ${result.reason}.",
                    null,
                )
            }
        }
    }

    private fun LocationPoint.toQueuedFix() = QueuedFix(
        latitude = latitude,
        longitude = longitude,
        horizontalAccuracyMeters = horizontalAccuracy,
        altitudeMeters = altitude,
        speedMetersPerSecond = speed,
        bearingDegrees = bearing,
        timestamp = timestamp,
    )
}
