package com.valdanor.shared.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** The whole config document: raw config64, typed config yaml, force update, environment, revision and optional flags. */
@Serializable
data class ConfigSnapshot(
    val config64: JsonElement,
    val configYaml: JsonElement,
    val forceUpdate: ForceUpdate,
    /** Name of the deployment environment. */
    val environment: String,
    val configRevision: String,
    /** Absent flags leave the flags at their defaults. */
    val flags: FeatureFlags? = null,
)
