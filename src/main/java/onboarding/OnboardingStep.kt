package onboarding

/** The onboarding steps, in the order of the onboarding routes. */
enum class OnboardingStep {
    Welcome,
    Location,
    Notification,
    Paywall,
}
