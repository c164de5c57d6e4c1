package screenconfig

import kotlinx.coroutines.flow.MutableStateFlow

import navigation.RouteDefaults

/**
 * The main screen's state: the tab route on show. It lives in the app's container, so a recreated
 * activity opens on the same tab.
 */
class ScreenConfig(routes: RouteDefaults) {
    val state = MutableStateFlow(routes.initialRoute ?: routes.tabs.firstOrNull().orEmpty())
}
