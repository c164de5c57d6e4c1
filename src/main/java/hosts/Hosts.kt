package hosts

import com.google.firebase.messaging.VendorMessaging
import com.valdanor.tracker.android.PushRegistrar

import notices.LocalNotices

/** The parts the app hosts for the Koin module: its local notices, push registrar and vendor layer. */
class Hosts(
    val localNotices: LocalNotices,
    private val pushRegistrar: PushRegistrar,
    private val vendor: VendorMessaging,
)
