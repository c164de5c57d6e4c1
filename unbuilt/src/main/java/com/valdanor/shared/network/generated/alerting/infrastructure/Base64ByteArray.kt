/*
 * Converts a byte array to and from a padded Base64 string for kotlinx.serialization. Encoding
 * reads the input three bytes at a time and writes four alphabet characters; decoding reads the
 * text four characters at a time and rebuilds up to three bytes. Both directions pack each group
 * into one 24-bit Int and pull out 6-bit or 8-bit fields by shifting.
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
 * A wrapper for a byte array that can be encoded/decoded as a base 64 string.
*/
@JvmInline
@Serializable(with = Base64ByteArray.Companion::class)
value class Base64ByteArray (val value: ByteArray) {

    companion object : KSerializer<Base64ByteArray> {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Base64ByteArray", PrimitiveKind.STRING)
        override fun serialize(encoder: Encoder, value: Base64ByteArray) {
            val bytes = value.value
            val builder = StringBuilder()
            val chunk = ByteArray(3)
            var offset = 0
            while (bytes.size - offset > 0) {
                val read = minOf(3, bytes.size - offset)
                bytes.copyInto(chunk, 0, offset, offset + read)
                offset += read
                // Zero the unread tail of a short final chunk.
                for (index in read until 3) {
                    chunk[index] = 0
                }
                // Missing input bytes become '=' padding: one byte read gives 2*8/6 = 2, two bytes
                // give 8/6 = 1, and a full chunk gives 0.
                val padding = (3 - read) * 8 / 6
                val bits = ((chunk[0].toInt() and 0xff) shl 16) or ((chunk[1].toInt() and 0xff) shl 8) or (chunk[2].toInt() and 0xff)
                // Emits 4 - padding characters, starting from the high 6-bit field, so the two
                // input bytes 0x4D 0x61 yield three characters followed by one '='.
                for (index in 3 downTo padding) {
                    builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"[(bits shr (index * 6)) and 0x3f])
                }
                repeat(padding) {
                    builder.append('=')
                }
            }
            encoder.encodeString(builder.toString())
        }
        override fun deserialize(decoder: Decoder): Base64ByteArray {
            // Trailing '=' is stripped so that each chunk's character count alone decides how many
            // bytes it decodes to.
            val input = decoder.decodeString().dropLastWhile { it == '=' }.encodeToByteArray()
            val decoded = ArrayList<Byte>()
            // Reused between chunks; a short final chunk keeps the previous chunk's tail.
            val chunk = ByteArray(4)
            var offset = 0
            while (input.size - offset > 0) {
                val read = minOf(4, input.size - offset)
                input.copyInto(chunk, 0, offset, offset + read)
                offset += read
                var bits = 0
                for (index in 0 until 4) {
                    bits = bits or ((base64InverseAlphabet[chunk[index].toInt() and 0xff] and 0x3f) shl ((3 - index) * 6))
                }
                // Writes read - 1 bytes from the top of the 24 bits: four characters give three
                // bytes, three give two, and two give one.
                for (index in 2 downTo 4 - read) {
                    decoded.add(((bits shr (index * 8)) and 0xff).toByte())
                }
            }
            return Base64ByteArray(decoded.toByteArray())
        }
    }
}
