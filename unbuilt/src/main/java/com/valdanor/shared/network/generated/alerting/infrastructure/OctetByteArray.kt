/*
 * Converts a byte array to and from a hex string for kotlinx.serialization, writing it through
 * toHex and reading it back two digits per byte.
 */
package com.valdanor.shared.network.generated.alerting.infrastructure

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A wrapper for a byte array that can be encoded/decoded as an octet string (hex encoding)
*/
@JvmInline
@Serializable(with = OctetByteArray.Companion::class)
value class OctetByteArray (val value: ByteArray) {

    companion object : KSerializer<OctetByteArray> {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("OctetByteArray", PrimitiveKind.STRING)
        override fun serialize(encoder: Encoder, value: OctetByteArray) {
            encoder.encodeString(value.value.toHex())
        }
        override fun deserialize(decoder: Decoder): OctetByteArray {
            val hex = decoder.decodeString()
            // Two hex digits per byte; a trailing odd digit is ignored.
            val bytes = ByteArray(hex.length / 2)
            for (index in bytes.indices) {
                val position = index * 2
                // The first digit of each pair is the high nibble: for "a5", 0xa shl 4 gives 0xa0,
                // and or-ing the low digit 5 yields 0xa5.
                val high = hex[position].toString().toInt(16) shl 4
                // toInt(16) throws NumberFormatException on any character that is not a hex digit,
                // so malformed input fails the decode instead of producing a byte.
                bytes[index] = (hex[position + 1].toString().toInt(16) or high).toByte()
            }
            return OctetByteArray(bytes)
        }
    }
}
