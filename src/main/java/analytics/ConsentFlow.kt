package analytics

import kotlinx.coroutines.flow.MutableStateFlow

import logging.info

/** Settles analytics consent through the [form] and keeps the [outcome] that analytics follow. */
class ConsentFlow(val form: FirstPartyConsentForm) {
    val outcome = MutableStateFlow<ConsentOutcome?>(null)

    /** Analytics are sent only after consent was given with analytics allowed. */
    val analyticsAllowed: Boolean
        get() = (outcome.value as? ConsentGiven)?.analyticsAllowed == true

    fun onOutcome(outcome: ConsentOutcome) {
        this.outcome.value = outcome
        form.logger.info("ConsentFlow", "Analytics consent: $outcome.")
    }
}
