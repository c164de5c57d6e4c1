/*
 * Wraps a byte array so it is serialized as a string. ByteArrayCodec.hex writes the text, and
 * deserialize parses it back at two characters per byte.
 */
package com.valdanor.shared.network.generated.messaging.infrastructure

import codec.ByteArrayCodec

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ByteArraySerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = OctetByteArray.Companion::class)
class OctetByteArray(val bytes: ByteArray) {

    companion object : KSerializer<OctetByteArray> {

        override val descriptor = ByteArraySerializer().descriptor

        override fun serialize(encoder: Encoder, value: OctetByteArray) {
            encoder.encodeString(ByteArrayCodec.hex(value.bytes))
        }

        override fun deserialize(decoder: Decoder): OctetByteArray {
            val s = decoder.decodeString()
            // Two hex digits per byte, high nibble first
            val bytes = ByteArray(s.length / 2) { index ->
                val high = s[index * 2].toString().toInt(16) shl 4
                (s[index * 2 + 1].toString().toInt(16) or high).toByte()
            }
            return OctetByteArray(bytes)
        }
    }
}
