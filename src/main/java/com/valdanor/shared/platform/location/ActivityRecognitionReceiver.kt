/*
 * Turns Play services activity broadcasts into GeofenceEventBus events inside onReceive. A
 * transition result publishes a High-confidence ActivitySampleEvent for each enter, and a
 * VehicleExitEvent for leaving IN_VEHICLE. A plain recognition result publishes one sample for its
 * most probable activity. The activities collected from either path then decide whether the bus's
 * wake-up handler runs.
 */
package com.valdanor.shared.platform.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock

import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity

import et.ActivityConfidence
import et.ActivitySample
import et.ActivitySampleEvent
import et.ActivityType
import tracking.GeofenceEventBus
import et.VehicleExitEvent

class ActivityRecognitionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Transition results are checked before plain results. An intent carrying neither yields
        // an empty list, so nothing is published and no wake-up follows.
        val activities: List<ActivityType> = if (ActivityTransitionResult.hasResult(intent)) {
            ActivityTransitionResult.extractResult(intent)?.let {
                it.transitionEvents.mapNotNull { event ->
                    val detected = toDetectedActivity(event.activityType)
                    // The event time is on the boot-relative clock, so its age comes from the
                    // current elapsedRealtimeNanos. For example, an age of 2,500,000,000 ns
                    // divided by 1,000,000 gives 2500 ms.
                    val elapsedMs = (SystemClock.elapsedRealtimeNanos() - event.elapsedRealTimeNanos) / 1_000_000L
                    // Subtracting that age from the wall clock gives an epoch-millisecond time for
                    // the event.
                    val activityTimeMs = System.currentTimeMillis() - elapsedMs
                    when (event.transitionType) {
                        ActivityTransition.ACTIVITY_TRANSITION_ENTER -> {
                            GeofenceEventBus.publish(
                                ActivitySampleEvent(
                                    ActivitySample(
                                        activity = detected,
                                        confidence = ActivityConfidence.High,
                                        activityTimeMs = activityTimeMs,
                                    ),
                                ),
                            )
                            // Only enter transitions add to the returned list, so only they can
                            // trigger the wake-up check.
                            detected
                        }
                        else -> {
                            // Only leaving a vehicle is reported; other exits yield no activity.
                            if (event.activityType == DetectedActivity.IN_VEHICLE) {
                                GeofenceEventBus.publish(VehicleExitEvent(activityTimeMs))
                            }
                            null
                        }
                    }
                }
            } ?: emptyList()
        } else if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityRecognitionResult.extractResult(intent)?.let { result ->
                val most = result.mostProbableActivity
                val activity = toDetectedActivity(most.type)
                // Confidence is banded from the percentage: 80 gives High, 60 gives Medium and 49
                // gives Low. The sample keeps the result's own time.
                GeofenceEventBus.publish(
                    ActivitySampleEvent(
                        ActivitySample(
                            activity = activity,
                            confidence = if (most.confidence >= 75) ActivityConfidence.High
                                         else if (most.confidence >= 50) ActivityConfidence.Medium
                                         else ActivityConfidence.Low,
                            activityTimeMs = result.time,
                        ),
                    ),
                )
                // The activity is returned even at Low confidence, so a low-confidence Walking
                // still triggers the wake-up.
                listOf(activity)
            } ?: emptyList()
        } else {
            emptyList()
        }

        // This runs if any collected activity is not Stationary, Unknown included. The handler is
        // nullable, so nothing runs when none is set.
        if (activities.any { it != ActivityType.Stationary }) {
            GeofenceEventBus.wakeUpHandler?.invoke(context)
        }
    }

    private companion object {
        /**
         * Any unmapped activity type becomes Unknown.
         */
        fun toDetectedActivity(activityType: Int): ActivityType = when (activityType) {
            DetectedActivity.IN_VEHICLE -> ActivityType.Automotive
            DetectedActivity.ON_BICYCLE -> ActivityType.Cycling
            DetectedActivity.STILL -> ActivityType.Stationary
            DetectedActivity.WALKING -> ActivityType.Walking
            DetectedActivity.RUNNING -> ActivityType.Running
            else -> ActivityType.Unknown
        }
    }
}
