package gu

import settings.PreferenceKey

/** The location requests already answered, kept under [KEY] as one comma-separated entry. */
object ReplyLedger {
    val KEY = PreferenceKey("location.requests.answered")

    fun parse(stored: String?): Set<String> = stored.orEmpty().split(',').filter { it.isNotEmpty() }.toSet()

    /** The [stored] ledger with [requestId] added. */
    fun with(stored: String?, requestId: String): String = (parse(stored) + requestId).joinToString(",")
}
