/*
 * Wraps a byte array so it is serialized as a Base64 string. serialize reads the bytes through a
 * Buffer three at a time, packs each group into a 24-bit integer and writes up to four characters
 * plus '=' padding. deserialize strips the padding and unpacks groups of four characters back into
 * bytes through ByteArrayCodec's decode table.
 */
package com.valdanor.shared.network.generated.messaging.infrastructure

import codec.ByteArrayCodec

import io.ktor.utils.io.core.readAvailable
import io.ktor.utils.io.core.remaining
import io.ktor.utils.io.core.writeFully
import io.ktor.utils.io.core.writeText

import kotlinx.io.Buffer
import kotlinx.io.readByteArray

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ByteArraySerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = Base64ByteArray.Companion::class)
class Base64ByteArray(val bytes: ByteArray) {

    companion object : KSerializer<Base64ByteArray> {

        override val descriptor = ByteArraySerializer().descriptor

        override fun serialize(encoder: Encoder, value: Base64ByteArray) {
            val input = Buffer()
            input.writeFully(value.bytes)
            val builder = StringBuilder()
            val data = ByteArray(3)
            while (input.remaining > 0L) {
                val read = input.readAvailable(data)
                // A short final group is zero-filled and padded with '='
                (read until 3).forEach { data[it] = 0 }
                // This is the number of '=' characters: a read of 1 gives 16/6 = 2, a read of 2
                // gives 8/6 = 1 and a read of 3 gives 0.
                val padSize = (3 - read) * 8 / 6
                // Each byte is masked with 0xff so that a negative byte does not sign-extend into
                // the higher bits of the group.
                val chunk = ((data[0].toInt() and 0xff) shl 16) or
                    ((data[1].toInt() and 0xff) shl 8) or
                    (data[2].toInt() and 0xff)
                // Writes 4 - padSize characters, starting from the highest sextet, so one byte
                // gives two characters and two bytes give three.
                for (index in 3 downTo padSize) {
                    builder.append(
                        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
                            [(chunk shr (index * 6)) and 0x3f]
                    )
                }
                repeat(padSize) { builder.append('=') }
            }
            encoder.encodeString(builder.toString())
        }

        override fun deserialize(decoder: Decoder): Base64ByteArray {
            val input = Buffer()
            // The padding is removed first so that the length of the last group shows how many
            // bytes to write.
            input.writeText(decoder.decodeString().dropLastWhile { it == '=' })
            val output = Buffer()
            // The array is not cleared between groups, but the stale entries a short final group
            // leaves land only in bits the output loop skips.
            val data = ByteArray(4)
            while (input.remaining > 0L) {
                val read = input.readAvailable(data)
                var chunk = 0
                // Each character maps to a 6-bit value through the decode table
                data.forEachIndexed { index, byte ->
                    val sextet = ByteArrayCodec.BASE64_DECODE_TABLE[byte.toInt() and 0xff].toByte().toInt() and 0x3f
                    chunk = chunk or (sextet shl ((3 - index) * 6))
                }
                // A group of read characters gives read - 1 bytes: four give three, three give two
                // and two give one.
                for (index in 2 downTo (4 - read)) {
                    output.writeByte(((chunk shr (index * 8)) and 0xff).toByte())
                }
            }
            return Base64ByteArray(output.readByteArray())
        }
    }
}
