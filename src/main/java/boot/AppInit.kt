package boot

import android.app.Application

import com.google.firebase.FirebaseApp

/** App-wide initialisation that runs once Koin and its modules are loaded. */
object AppInit {
    /**
     * Initialises Firebase from the brand's own resources. Without a Firebase configuration there
     * is no default FirebaseApp, and the messaging code reports that through its own failures.
     */
    fun initialize(application: Application) {
        FirebaseApp.initializeApp(application)
    }
}
