package screens

import app.ScreenHost

/** Binds navigation to the [host] that shows the screens, while one does. */
class NavigationBinder {
    var host: ScreenHost? = null
}
