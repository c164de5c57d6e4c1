package legacy

/**
 * What the legacy upgrade carry came to, and the value it is [recordedAs]. An outcome with no
 * value is not recorded, so the carry considers it again on the next launch.
 */
enum class LegacyCarryOutcome(val recordedAs: String?) {
    NoLegacyApp(null),
    AlreadyConsidered(null),
    NoLegacyAccount("NoLegacyAccount"),
    NewAppAlreadyRunning("NewAppAlreadyRunning"),
    WriteFailed(null),
    Carried("Carried"),
}
