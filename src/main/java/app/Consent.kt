package app

import analytics.ConsentOutcome

/** Where asking for consent stands when the main screen is created. */
sealed interface ConsentStep

/** Consent is settled with this [outcome]. */
data class ConsentDecided(val outcome: ConsentOutcome) : ConsentStep

/** Consent waits on the form, which the UI shows. */
data object ConsentPending : ConsentStep

/** A consent form the UI shows by calling [show]. */
class PendingConsentRequest(val show: () -> Unit)

/** The regions whose rules need a consent form before analytics: the EU and EEA, the UK and Switzerland. */
object ConsentRegions {
    val codes: Set<String> = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
        "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
        "IS", "LI", "NO",
        "GB",
        "CH",
    )
}
