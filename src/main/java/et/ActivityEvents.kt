package et

import tracking.TrackingEvent

/** The activity the device is doing, as activity recognition reports it. */
enum class ActivityType {
    Automotive,
    Cycling,
    Stationary,
    Walking,
    Running,
    Unknown,
}

/** How sure activity recognition is of an activity. */
enum class ActivityConfidence {
    High,
    Medium,
    Low,
}

/** One recognised [activity] at [activityTimeMs] wall-clock time. */
data class ActivitySample(
    val activity: ActivityType,
    val confidence: ActivityConfidence,
    val activityTimeMs: Long,
)

/** A recognised activity, published on the bus. */
data class ActivitySampleEvent(val sample: ActivitySample) : TrackingEvent

/** The device left a vehicle at [activityTimeMs]. */
data class VehicleExitEvent(val activityTimeMs: Long) : TrackingEvent
