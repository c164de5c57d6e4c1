package session

import account.AccountStore

import hosting.PermissionHost

/** The signed-in session as the visible activity sees it; each refresh reads the account again. */
class SessionLifecycle(private val account: AccountStore) {
    var host: PermissionHost? = null

    fun refresh() {
        account.refresh()
    }
}
