package navigation

/** The app's routes: its [tabs], its [onboarding] steps and the route it opens on, if one is fixed. */
data class RouteDefaults(
    val tabs: List<String>,
    val onboarding: List<String>,
    val initialRoute: String?,
) {
    companion object {
        val STANDARD = RouteDefaults(tabs = emptyList(), onboarding = emptyList(), initialRoute = null)
    }
}
