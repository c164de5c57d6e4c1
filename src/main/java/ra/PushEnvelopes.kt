package ra

import gr.EnvelopeUpdate

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Reads the state update a push may carry as a JSON object in its "envelope" entry. */
object PushEnvelopes {
    /** The update, or null when the push has no envelope or one without a string "type". */
    fun decode(data: Map<String, String>): EnvelopeUpdate? {
        val envelope = data["envelope"] ?: return null
        val body = runCatching { Json.parseToJsonElement(envelope) }.getOrNull() as? JsonObject ?: return null
        val type = (body["type"] as? JsonPrimitive)?.takeIf { it.isString }?.content ?: return null
        return EnvelopeUpdate(type, body)
    }
}
