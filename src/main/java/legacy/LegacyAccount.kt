package legacy

/** The legacy app's signed-in account: whether it turned battery sharing off, and its Adapty ids. */
data class LegacyAccount(
    val batterySharingOff: Boolean,
    val adaptyIds: LegacyAdaptyIds,
)

/** The Adapty [profileId] and [customerUserId] the legacy app stored, each absent when blank. */
data class LegacyAdaptyIds(
    val profileId: String?,
    val customerUserId: String?,
)
