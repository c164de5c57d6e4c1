/*
 * Wraps a ByteArray so that kotlinx.serialization reads it from a hex string, with the companion
 * object acting as the serializer. Decoding parses the characters in pairs as hex digits, and
 * encoding hands the bytes to hex and writes the result as a plain string.
 */
package com.valdanor.shared.network.generated.media.infrastructure

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer that converts a hex string to a [ByteArray].
 */
@Serializable(with = OctetByteArray.Companion::class)
class OctetByteArray(val value : ByteArray) {

    companion object : KSerializer<OctetByteArray> {
        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("OctetByteArray", PrimitiveKind.STRING)

        override fun deserialize(decoder: Decoder): OctetByteArray {
            val string = decoder.decodeString()
            // Two hex digits per byte; a trailing odd digit is ignored
            val bytes = ByteArray(string.length / 2)
            for (index in bytes.indices) {
                // For "1f", high is 1 shl 4 = 16 and the low digit is 15, giving 31. For "ff", the
                // result 255 becomes the byte -1. A non-hex character makes toInt(16) throw
                // NumberFormatException.
                val high = string[index * 2].toString().toInt(16) shl 4
                bytes[index] = (string[index * 2 + 1].toString().toInt(16) or high).toByte()
            }
            return OctetByteArray(bytes)
        }

        override fun serialize(encoder: Encoder, value: OctetByteArray) {
            // The output format comes entirely from hex; this method only writes that result as a
            // string.
            val s = hex(value.value)
            encoder.encodeString(s)
        }
    }

}
