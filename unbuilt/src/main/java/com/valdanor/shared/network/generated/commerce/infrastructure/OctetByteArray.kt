/*
 * Wraps bytes and serializes them as a hex string via Base64Alphabet.toHex, parsing it back at two
 * digits per byte through the companion KSerializer.
 */
package com.valdanor.shared.network.generated.commerce.infrastructure

import encoding.Base64Alphabet
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public data class OctetByteArray(
  public val bytes: ByteArray,
) {
    public companion object : KSerializer<OctetByteArray> {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("OctetByteArray", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, `value`: OctetByteArray) {
            encoder.encodeString(Base64Alphabet.toHex(value.bytes))
        }

        override fun deserialize(decoder: Decoder): OctetByteArray {
            val hex = decoder.decodeString()
            // The length is halved with truncation, so a trailing odd digit is ignored, and an
            // empty string yields an empty array.
            val bytes = ByteArray(hex.length / 2)
            // Each byte is two hex digits, high nibble first
            for (index in bytes.indices) {
                // Digit values come from toInt(16), which throws on a non-hex character; "4f"
                // gives 0x40 or 0xF, which is 0x4F.
                val high = hex[index * 2].toString().toInt(16) shl 4
                bytes[index] = (hex[index * 2 + 1].toString().toInt(16) or high).toByte()
            }
            return OctetByteArray(bytes)
        }

        public fun serializer(): KSerializer<OctetByteArray> = this
    }
}
