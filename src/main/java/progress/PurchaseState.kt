package progress

import platform.KeyValueStore

import settings.PreferenceKey

/** Whether this app holds a purchase, read from the purchase record in the app's [store]. */
class PurchaseState(private val store: KeyValueStore) {
    /** Unpaid while no purchase record is stored. */
    fun hasPurchase(): Boolean = store.get(RECORD_KEY) != null

    companion object {
        val RECORD_KEY = PreferenceKey("purchases.record")
    }
}
