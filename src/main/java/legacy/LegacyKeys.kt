package legacy

import settings.PreferenceKey

/** The app's preference keys that the legacy upgrade carry writes. */
object LegacyKeys {
    val CarryOutcome = PreferenceKey("legacy.carryOutcome")
    val AdaptyProfileId = PreferenceKey("adapty.profileId")
    val CustomerUserId = PreferenceKey("adapty.customerUserId")

    /** "owed" while the paywall step still has to restore the store's purchases. */
    val RestoreOwed = PreferenceKey("purchases.restoreOwed")
}
