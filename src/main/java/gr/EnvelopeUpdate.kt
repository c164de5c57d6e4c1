package gr

import gu.PushEvent

import kotlinx.serialization.json.JsonObject

/** A state update that a push carries in its "envelope" entry: its [type] and its [body]. */
data class EnvelopeUpdate(val type: String, val body: JsonObject) : PushEvent
