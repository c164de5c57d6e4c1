package pushsetup

import android.content.Context
import android.content.Intent

import com.google.firebase.FirebaseApp

import org.koin.core.context.GlobalContext

/** Whether this install can receive pushes, and the setup asking for a token needs. */
object PushSupport {
    /** True while the app declares an enabled service for Firebase's messaging events. */
    fun isAvailable(): Boolean {
        val context = GlobalContext.get().get<Context>()
        val messaging = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName)
        return context.packageManager.queryIntentServices(messaging, 0).isNotEmpty()
    }

    /** Initialises the default FirebaseApp from the app's resources, when they configure one. */
    fun prepare(context: Context) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context)
        }
    }
}
