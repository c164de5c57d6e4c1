package newapp

import battery.BatterySharing

import progress.OnboardingProgress
import progress.PurchaseState

/** What this app already holds: its [onboarding] progress, its [purchases] and its [batterySharing]. */
class NewAppServices(
    val onboarding: OnboardingProgress,
    val purchases: PurchaseState,
    val batterySharing: BatterySharing,
)
