package com.valdanor.shared.config

import kotlinx.serialization.Serializable

/** Force-update prompt settings from the config. */
@Serializable
data class ForceUpdate(
    val minimumVersion: String,
    val latestVersion: String,
    val title: String,
    val message: String,
    val blocking: Boolean,
)
