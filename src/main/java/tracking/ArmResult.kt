package tracking

/** What re-arming the OS wake sources achieved. */
sealed interface ArmResult

/** The wake sources were registered: [regionCount] stored regions, the self fence, activity and background updates. */
data class ArmSucceeded(
    val regionCount: Int,
    val selfFence: Boolean,
    val activity: Boolean,
    val collecting: Boolean,
) : ArmResult

/** Nothing was registered, for [reason]. */
data class ArmSkipped(val reason: String) : ArmResult
