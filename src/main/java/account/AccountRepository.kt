package account

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import platform.KeyValueStore

import settings.PreferenceKey

/** The signed-in account, as far as this device knows it. */
class AccountRepository(val store: AccountStore)

/** The signed-in [userId], or null while nobody is signed in. */
data class Account(val userId: String?)

/** Keeps the account in the key-value store and publishes it as [state]. */
class AccountStore(private val values: KeyValueStore) {
    private val current = MutableStateFlow(read())

    val state: StateFlow<Account> get() = current

    /** Reads the account again, so a change stored while the app was away is seen. */
    fun refresh() {
        current.value = read()
    }

    private fun read() = Account(values.get(UserIdKey)?.takeIf { it.isNotBlank() })

    companion object {
        val UserIdKey = PreferenceKey("account.userId")
    }
}
