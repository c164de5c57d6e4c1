/*
 * Pins the JSON shapes the shared models produce and accept under the default kotlinx Json
 * instance, so that a changed serial name, default, type tag or enum name fails an assertion here.
 * Each test either round-trips a value or reads the raw JSON tree, then compares exact keys, tags
 * or strings on the wire. The tests share nothing but the one sample trip point.
 */
package com.valdanor.shared

import com.valdanor.shared.config.ConfigSnapshot
import com.valdanor.shared.config.FeatureFlags
import com.valdanor.shared.feature.location.trip.TripMessage
import com.valdanor.shared.feature.location.trip.TripPoint
import com.valdanor.shared.network.generated.media.infrastructure.Base64ByteArray
import com.valdanor.shared.network.generated.socialgraph.models.RevokeInviteResponse
import com.valdanor.shared.network.generated.socialgraph.models.UpdateMemberRoleBody
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

/** The JSON wire forms of the serializable data models. */
class WireFormsTest {
    /**
     * Every trip message reuses this point, so the round-trip equality below also covers its
     * fields.
     */
    private val point = TripPoint(lat = 1.5, lng = 2.5, timestamp = 10.0, speed = 0.0, seq = 1)

    @Test
    fun tripMessagesCarryTheirTypeTag() {
        // Each message is encoded, decoded back and compared to the original, and then its "type"
        // field is read from the raw tree.
        val tags = listOf(
            TripMessage.Start("t", "trip", 1.0, point),
            TripMessage.Points("trip", listOf(point)),
            TripMessage.End("trip", 2.0, "poly", 12.5, 1, listOf(point)),
        ).map { message ->
            val text = Json.encodeToString(TripMessage.serializer(), message)
            assertEquals(message, Json.decodeFromString(TripMessage.serializer(), text))
            Json.parseToJsonElement(text).jsonObject["type"].toString()
        }
        // toString on a JSON string primitive keeps its quotes, which is why each expected tag is
        // quoted.
        assertEquals(listOf("\"start\"", "\"points\"", "\"end\""), tags)
    }

    @Test
    fun tripEndUsesSnakeCaseOnlyForDistanceAndPointCount() {
        val end = TripMessage.End("trip", 2.0, "poly", 12.5, 3, emptyList())
        val keys = Json.parseToJsonElement(Json.encodeToString(TripMessage.serializer(), end)).jsonObject.keys
        // The set names every key, so an added, dropped or renamed field fails. Only
        // distance_meters and point_count are in snake case.
        assertEquals(
            setOf("type", "tripId", "endedAt", "aaPolyline", "distance_meters", "point_count", "trailPoints"),
            keys,
        )
    }

    @Test
    fun partialFlagsBlobKeepsTheOtherDefaults() {
        val flags = Json.decodeFromString(FeatureFlags.serializer(), """{"resyncCadenceS":30,"tosVersion":"7"}""")
        // Only two fields are given. Equality with a value built from those two arguments shows
        // every other field took its constructor default.
        assertEquals(FeatureFlags(resyncCadenceS = 30, tosVersion = "7"), flags)
    }

    @Test
    fun configWithoutFlagsDecodes() {
        // The document has no "flags" key at all, yet it must decode with flags left null.
        val doc = """{"config64":"x","configYaml":{"a":1},"environment":"prod","configRevision":"r1",
            "forceUpdate":{"minimumVersion":"1","latestVersion":"2","title":"t","message":"m","blocking":false}}"""
        val snapshot = Json.decodeFromString(ConfigSnapshot.serializer(), doc)
        assertNull(snapshot.flags)
        assertEquals("r1", snapshot.configRevision)
    }

    @Test
    fun generatedEnumsUseTheirWireNames() {
        assertEquals("""{"role":"editor"}""", Json.encodeToString(UpdateMemberRoleBody.serializer(), UpdateMemberRoleBody(UpdateMemberRoleBody.Role.Editor)))
        val body = """{"inviteId":"i","state":"alreadyRevoked","specialList":[]}"""
        assertEquals(RevokeInviteResponse.State.AlreadyRevoked, Json.decodeFromString(RevokeInviteResponse.serializer(), body).state)
        // Enum wire names are case sensitive: the capitalised form is rejected with a
        // SerializationException, not mapped to the same constant.
        assertThrows(SerializationException::class.java) {
            Json.decodeFromString(RevokeInviteResponse.serializer(), body.replace("alreadyRevoked", "AlreadyRevoked"))
        }
    }

    @Test
    fun base64EncodesWithPaddingAndDecodesWithOrWithout() {
        fun encode(text: String) = Json.encodeToString(Base64ByteArray.serializer(), Base64ByteArray(text.toByteArray()))
        fun decode(wire: String) = String(Json.decodeFromString(Base64ByteArray.serializer(), "\"$wire\"").value)
        // Encoding pads the output to a multiple of four characters: one byte gets two "=" and two
        // bytes get one.
        assertEquals(listOf("\"Zg==\"", "\"Zm8=\"", "\"Zm9v\"", "\"\""), listOf("f", "fo", "foo", "").map(::encode))
        // Decoding accepts both padded and unpadded input, so "Zm8" and "Zm8=" give the same
        // bytes.
        assertEquals(listOf("f", "fo", "fo", "foob", "foob", ""), listOf("Zg==", "Zm8=", "Zm8", "Zm9vYg==", "Zm9vYg", "").map(::decode))
    }
}
