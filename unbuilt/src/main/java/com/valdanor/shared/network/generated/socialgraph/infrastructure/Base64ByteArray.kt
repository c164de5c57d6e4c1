/*
 * Wraps a byte array that is serialized as a Base64 string. serialize packs each three bytes into
 * four characters of the standard alphabet and pads with '='. deserialize strips the padding and
 * turns each group of up to four characters back into bytes. Both use okio Buffers and keep no
 * state between calls.
 */
package com.valdanor.shared.network.generated.socialgraph.infrastructure

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import okio.Buffer

@Serializable(with = Base64ByteArray.Companion::class)
class Base64ByteArray(val bytes: ByteArray) {

    companion object : KSerializer<Base64ByteArray> {

        override fun deserialize(decoder: Decoder): Base64ByteArray {
            // Padding is dropped before decoding; missing characters are handled per chunk.
            val text = decoder.decodeString().dropLastWhile { it == '=' }
            val input = Buffer()
            input.writeUtf8(text)
            val output = Buffer()
            val data = ByteArray(4)
            // Each pass reads up to four characters, and only the last pass can read fewer.
            while (input.size > 0L) {
                val read = input.read(data)
                var chunk = 0
                for (index in 0 until 4) {
                    // Each character's six bits land at a fixed position in a 24-bit chunk. Stale
                    // bytes left from the previous pass fill the unread positions but only affect
                    // bits that are never written.
                    chunk = chunk or ((BASE64_INVERSE_ALPHABET[data[index].toInt() and 0xff] and 0x3f) shl ((3 - index) * 6))
                }
                // Writes read minus one bytes: 4 characters give 3 bytes, 3 give 2, 2 give 1, and
                // a lone character gives none. For example, a 6-character input yields 3 + 1 = 4
                // bytes.
                for (index in 2 downTo 4 - read) {
                    output.writeByte((chunk shr (index * 8)) and 0xff)
                }
            }
            return Base64ByteArray(output.readByteArray())
        }

        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("com.valdanor.shared.network.generated.socialgraph.infrastructure.Base64ByteArray", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: Base64ByteArray) {
            val input = Buffer()
            input.write(value.bytes)
            val builder = StringBuilder()
            val data = ByteArray(3)
            // An empty array skips the loop and encodes as an empty string.
            while (input.size > 0L) {
                val read = input.read(data)
                // Clear the bytes of a partial last chunk.
                for (index in read until 3) {
                    data[index] = 0
                }
                // read 3 gives padSize 0, read 2 gives 8/6 = 1 and read 1 gives 16/6 = 2.
                val padSize = (3 - read) * 8 / 6
                val chunk = ((data[0].toInt() and 0xff) shl 16) or
                    ((data[1].toInt() and 0xff) shl 8) or
                    (data[2].toInt() and 0xff)
                // Emits 4 - padSize characters from the high six bits down, followed by padSize
                // '=' characters, so every group is four characters long.
                for (index in 3 downTo padSize) {
                    builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"[(chunk shr (index * 6)) and 0x3f])
                }
                repeat(padSize) { builder.append('=') }
            }
            encoder.encodeString(builder.toString())
        }

    }
}
