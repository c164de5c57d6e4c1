package collection

/** What the running collection session reports: Unknown until it first reports. */
enum class CollectionState {
    Unknown,
    Idle,
    PowerSaving,
}
