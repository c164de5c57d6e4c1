/*
 * Wraps bytes and serializes them as a padded Base64 string through the companion KSerializer.
 * Encoding packs three-byte groups into four characters; decoding strips '=' and turns each group
 * of up to four characters back into bytes.
 */
package com.valdanor.shared.network.generated.commerce.infrastructure

import encoding.Base64Alphabet
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public data class Base64ByteArray(
  public val bytes: ByteArray,
) {
    public companion object : KSerializer<Base64ByteArray> {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Base64ByteArray", PrimitiveKind.STRING)

        override fun serialize(encoder: Encoder, `value`: Base64ByteArray) {
            val input = value.bytes
            val builder = StringBuilder()
            // The rest of the chunk past the read count is zero-filled below, so stale bytes from
            // the previous group never enter its bits.
            val chunk = ByteArray(3)
            var offset = 0
            // Encodes three bytes at a time into four characters, padding the last group with '='
            while (offset < input.size) {
                val read = minOf(3, input.size - offset)
                input.copyInto(chunk, 0, offset, offset + read)
                offset += read
                for (index in read until 3) {
                    chunk[index] = 0
                }
                // Gives the count of '=' characters: 0 for three bytes, 1 for two (8/6=1), and 2
                // for one (16/6=2).
                val padding = (3 - read) * 8 / 6
                // Packs the group into 24 bits, masking each byte with 0xff to drop sign
                // extension; bytes 0x4D, 0x61 give 0x4D6100.
                val bits = ((chunk[0].toInt() and 0xff) shl 16) or
                    ((chunk[1].toInt() and 0xff) shl 8) or
                    (chunk[2].toInt() and 0xff)
                // Emits 4 minus padding six-bit fields, highest first, and the '=' loop then fills
                // the remaining slots, so each group yields exactly four characters.
                for (index in 3 downTo padding) {
                    builder.append(
                        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"[(bits shr (index * 6)) and 0x3f]
                    )
                }
                for (index in 0 until padding) {
                    builder.append('=')
                }
            }
            encoder.encodeString(builder.toString())
        }

        override fun deserialize(decoder: Decoder): Base64ByteArray {
            val input = decoder.decodeString().trimEnd('=').encodeToByteArray()
            val output = ArrayList<Byte>()
            val chunk = ByteArray(4)
            var offset = 0
            // Decodes four characters at a time into up to three bytes
            while (offset < input.size) {
                val read = minOf(4, input.size - offset)
                // chunk is not cleared, so a short last group keeps earlier characters in its
                // tail; those only reach low bits that the output loop never emits.
                input.copyInto(chunk, 0, offset, offset + read)
                offset += read
                var bits = 0
                for (index in 0 until 4) {
                    bits = bits or
                        ((Base64Alphabet.INVERSE_ALPHABET[chunk[index].toInt() and 0xff] and 0x3f) shl ((3 - index) * 6))
                }
                // Emits read minus one bytes: three characters give two bytes, two give one, and a
                // lone character gives none.
                for (shift in 2 downTo 4 - read) {
                    output.add(((bits shr (shift * 8)) and 0xff).toByte())
                }
            }
            val bytes = output.toByteArray()
            return Base64ByteArray(bytes)
        }

        /**
         * Returns the companion itself, so callers can use the usual serializer() form.
         */
        public fun serializer(): KSerializer<Base64ByteArray> = this
    }
}
