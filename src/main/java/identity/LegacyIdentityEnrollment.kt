package identity

import platform.KeyValueStore

import settings.PreferenceKey

import store.WriteFailure
import store.Written

/** What became of the legacy installation identifier handed to [LegacyIdentityEnrollment.enroll]. */
sealed interface EnrollmentOutcome

/** The identifier was a well-formed UUID and is now this install's identity. */
data object Adopted : EnrollmentOutcome

/** An identifier was present but is not a well-formed UUID, so it was refused. */
data object MalformedIdentifier : EnrollmentOutcome

/** The secure store could not keep the identity, for [reason]; nothing was recorded. */
data class SecureStoreDeclined(val reason: String) : EnrollmentOutcome

/** The legacy app left no identifier. */
data object NoLegacyIdentifier : EnrollmentOutcome

/** A legacy identity was already carried on an earlier launch. */
data object AlreadyCarried : EnrollmentOutcome

/** No legacy app left anything on this device, so there is nothing to consider. */
data object NotApplicable : EnrollmentOutcome

/** Adopts the legacy app's installation identifier as this install's identity, kept in the secure [store]. */
class LegacyIdentityEnrollment(private val store: KeyValueStore) {
    /** Considers [token], read from the legacy [source] (null when there is no legacy app). */
    fun enroll(token: String?, source: String?): EnrollmentOutcome = when {
        source == null -> NotApplicable
        store.get(IDENTITY_KEY) != null -> AlreadyCarried
        token == null -> NoLegacyIdentifier
        !UUID_FORM.matches(token) -> MalformedIdentifier
        else -> when (val write = store.put(IDENTITY_KEY, token.lowercase())) {
            is WriteFailure -> SecureStoreDeclined(write.reason)
            Written -> Adopted
        }
    }

    companion object {
        /** The identity this install registers with, once carried. */
        val IDENTITY_KEY = PreferenceKey("identity.installationId")

        private val UUID_FORM = Regex("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}")
    }
}
