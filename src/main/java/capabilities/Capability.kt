package capabilities

/** A device capability that fall detection needs a permission for. */
enum class Capability {
    Motion,
    Notifications,
}
