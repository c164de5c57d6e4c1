/*
 * Wraps a ByteArray so that kotlinx.serialization writes it as Base64 text, with the companion
 * object acting as the serializer. Encoding reads the bytes three at a time from a kotlinx-io
 * Buffer. Decoding removes the trailing '=' signs and turns each group of up to four characters
 * back into bytes. Both directions use the one ALPHABET, so a character's index is its six-bit
 * value.
 */
package com.valdanor.shared.network.generated.media.infrastructure

import kotlinx.io.Buffer
import kotlinx.io.readByteArray
import kotlinx.io.writeString
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer that converts a base 64 string to a [ByteArray].
 */
@Serializable(with = Base64ByteArray.Companion::class)
class Base64ByteArray(val value : ByteArray) {

    companion object : KSerializer<Base64ByteArray> {
        private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"

        override val descriptor: SerialDescriptor =
            PrimitiveSerialDescriptor("Base64ByteArray", PrimitiveKind.STRING)

        override fun deserialize(decoder: Decoder): Base64ByteArray {
            val input = Buffer()
            input.writeString(decoder.decodeString().dropLastWhile { it == '=' })
            val output = Buffer()
            val data = ByteArray(4)
            // Each group of up to four characters yields up to three bytes
            while (input.size > 0L) {
                val read = input.readAtMostTo(data)
                var chunk = 0
                for (index in 0 until 4) {
                    // A character missing from ALPHABET gives -1, which the mask turns into 63, so
                    // it decodes without an error.
                    val digit = ALPHABET.indexOf((data[index].toInt() and 0xff).toChar()) and 0x3f
                    chunk = chunk or (digit shl ((3 - index) * 6))
                }
                // A short group yields read - 1 bytes. For "TWE", read is 3, so bytes 2 and 1
                // (0x4D, 0x61) are written, and a lone character yields none. Stale positions left
                // in data from an earlier group only reach bits below the bytes that are written.
                for (index in 2 downTo 4 - read) {
                    output.writeByte((chunk shr (index * 8) and 0xff).toByte())
                }
            }
            val bytes = output.readByteArray()
            return Base64ByteArray(bytes)
        }

        override fun serialize(encoder: Encoder, value: Base64ByteArray) {
            val input = Buffer()
            input.write(value.value)
            val builder = StringBuilder()
            val data = ByteArray(3)
            // Each group of up to three bytes yields four characters, padded with '='
            while (input.size > 0L) {
                val read = input.readAtMostTo(data)
                for (index in read until 3) {
                    data[index] = 0
                }
                // The number of '=' signs depends on the missing bytes: read 2 gives 8/6 = 1, read
                // 1 gives 16/6 = 2, and read 3 gives 0.
                val padding = (3 - read) * 8 / 6
                val chunk = ((data[0].toInt() and 0xff) shl 16) or
                    ((data[1].toInt() and 0xff) shl 8) or
                    (data[2].toInt() and 0xff)
                // For 0x4D 0x61, the chunk is 0x4D6100, whose digits 19, 22 and 4 give "TWE",
                // followed by one '='.
                for (index in 3 downTo padding) {
                    builder.append(ALPHABET[chunk shr (index * 6) and 0x3f])
                }
                repeat(padding) { builder.append('=') }
            }
            val s = builder.toString()
            encoder.encodeString(s)
        }
    }

}
