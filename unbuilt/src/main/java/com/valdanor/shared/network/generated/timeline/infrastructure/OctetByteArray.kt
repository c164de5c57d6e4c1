/*
 * Serializes a byte array as a hex string, encoding through hex and decoding two characters per
 * byte.
 */
package com.valdanor.shared.network.generated.timeline.infrastructure

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@kotlinx.serialization.Serializable(with = OctetByteArray.Companion::class)
public class OctetByteArray(public val value: ByteArray) {

    public companion object : KSerializer<OctetByteArray> {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("OctetByteArray", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: OctetByteArray) {
            encoder.encodeString(hex(value.value))
        }

        override fun deserialize(decoder: Decoder): OctetByteArray {
            val s = decoder.decodeString()
            // An odd-length string yields length / 2 bytes, so its last character is ignored; a
            // non-hex character makes toInt(16) throw NumberFormatException.
            val result = ByteArray(s.length / 2)
            // Each pair of hex digits forms one byte
            for (i in result.indices) {
                val index = i * 2
                // For 'a' then 'b', high is 0xa0 and the result is 0xab; "ff" gives 255, which
                // toByte stores as -1.
                val high = s[index].toString().toInt(16) shl 4
                result[i] = (s[index + 1].toString().toInt(16) or high).toByte()
            }
            return OctetByteArray(result)
        }
    }

}
