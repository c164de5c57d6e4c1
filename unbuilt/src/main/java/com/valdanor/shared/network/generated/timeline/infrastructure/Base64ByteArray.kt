/*
 * Serializes a byte array as a Base64 text string and reads it back. Encoding copies the bytes
 * into a kotlinx.io Buffer and drains it three bytes at a time. Each group becomes up to four
 * characters of the standard alphabet plus '=' padding. Decoding strips the trailing '='
 * characters, then drains the text four characters at a time through BASE64_INVERSE_ALPHABET. It
 * writes the recovered bytes to a second Buffer.
 */
package com.valdanor.shared.network.generated.timeline.infrastructure

import io.ktor.utils.io.core.readAvailable
import io.ktor.utils.io.core.remaining
import io.ktor.utils.io.core.writeFully
import io.ktor.utils.io.core.writeText
import kotlinx.io.Buffer
import kotlinx.io.readByteArray
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@kotlinx.serialization.Serializable(with = Base64ByteArray.Companion::class)
public class Base64ByteArray(public val value: ByteArray) {

    public companion object : KSerializer<Base64ByteArray> {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Base64ByteArray", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, value: Base64ByteArray) {
            val input = Buffer()
            input.writeFully(value.value)
            val builder = StringBuilder()
            val data = ByteArray(3)
            // Encodes each group of up to three bytes as four characters, padded with '='
            while (input.remaining > 0L) {
                val read = input.readAvailable(data)
                for (index in read until 3) {
                    data[index] = 0
                }
                // padSize counts the missing characters: read 3 gives 0, read 2 gives 8/6 = 1,
                // read 1 gives 16/6 = 2. An empty array never enters the loop and encodes as an
                // empty string.
                val padSize = (3 - read) * 8 / 6
                val chunk = ((data[0].toInt() and 0xff) shl 16) or
                    ((data[1].toInt() and 0xff) shl 8) or
                    (data[2].toInt() and 0xff)
                // Emits 4 - padSize characters, highest six bits first. For the single byte 0x4D,
                // chunk is 0x4D0000, index 3 yields 19 ('T') and index 2 yields 16 ('Q'); two '='
                // then follow, giving TQ==.
                for (index in 3 downTo padSize) {
                    builder.append(
                        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"[(chunk shr (index * 6)) and 0x3f]
                    )
                }
                repeat(padSize) { builder.append('=') }
            }
            encoder.encodeString(builder.toString())
        }

        override fun deserialize(decoder: Decoder): Base64ByteArray {
            val input = Buffer()
            input.writeText(decoder.decodeString().dropLastWhile { it == '=' })
            val output = Buffer()
            val data = ByteArray(4)
            // Decodes each group of up to four characters into up to three bytes
            while (input.remaining > 0L) {
                val read = input.readAvailable(data)
                var chunk = 0
                data.forEachIndexed { index, byte ->
                    chunk = chunk or
                        ((BASE64_INVERSE_ALPHABET[byte.toInt() and 0xff].toByte().toInt() and 0x3f) shl ((3 - index) * 6))
                }
                // Writes read - 1 bytes, so a lone character gives none. For two characters with
                // values 19 and 16, chunk is 0x4D0000 and only index 2 is written, yielding 0x4D.
                // Entries left in data from the previous group only reach bits below those
                // written.
                for (index in 2 downTo 4 - read) {
                    output.writeByte(((chunk shr (index * 8)) and 0xff).toByte())
                }
            }
            return Base64ByteArray(output.readByteArray())
        }
    }

}
