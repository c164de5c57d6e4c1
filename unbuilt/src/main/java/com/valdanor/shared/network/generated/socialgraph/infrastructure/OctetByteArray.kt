/*
 * Wraps a byte array that is serialized as a string of hex digits, two per byte with the high
 * nibble first. serialize delegates to encodeHex, and deserialize parses the pairs back.
 */
package com.valdanor.shared.network.generated.socialgraph.infrastructure

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = OctetByteArray.Companion::class)
class OctetByteArray(val bytes: ByteArray) {

    companion object : KSerializer<OctetByteArray> {

        override fun deserialize(decoder: Decoder): OctetByteArray {
            val text = decoder.decodeString()
            // An odd-length string drops its final character: a length of 5 gives a size of 2.
            val size = text.length / 2
            val result = ByteArray(size)
            // Two hex digits per byte, high nibble first.
            for (index in 0 until size) {
                val offset = index * 2
                // toInt(16) accepts either letter case and throws NumberFormatException on a
                // non-hex character.
                val high = text[offset].toString().toInt(16) shl 4
                // For "f3": high = 15 shl 4 = 240, the low digit is 3, 240 or 3 = 243, and toByte
                // gives -13.
                result[index] = (text[offset + 1].toString().toInt(16) or high).toByte()
            }
            return OctetByteArray(result)
        }

        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.valdanor.shared.network.generated.socialgraph.infrastructure.OctetByteArray", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: OctetByteArray) =
            encoder.encodeString(encodeHex(value.bytes))

    }
}
