package about

/** The app's version [name] and [code], shown on the profile tab. */
data class AppVersion(
    val name: String,
    val code: String,
)
