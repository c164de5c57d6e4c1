package device

/**
 * This installation's FCM token as its caller knows it: the token FCM [handedIn] through
 * onNewToken, or null when it is to be asked of FirebaseMessaging.
 */
class DeviceToken(val handedIn: String?)
