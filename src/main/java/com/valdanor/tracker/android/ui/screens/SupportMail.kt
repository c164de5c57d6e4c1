package com.valdanor.tracker.android.ui.screens

import android.content.Intent
import android.net.Uri

/** A mail to the support [address], sent through whichever mail app takes it. */
class SupportMail(
    val address: String,
    val subject: String,
    val body: String,
) {
    fun toIntent(): Intent =
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
}
