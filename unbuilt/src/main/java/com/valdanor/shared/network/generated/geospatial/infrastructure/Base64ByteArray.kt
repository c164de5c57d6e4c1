/*
 * Converts Base64Bytes to and from one padded base64 string through a kotlinx.serialization
 * companion serializer. Encoding pulls the bytes from a kotlinx.io Buffer in three-byte blocks and
 * turns each into four characters. Decoding strips trailing padding and turns each block of up to
 * four characters back into bytes. No state is kept between calls.
 */
package com.valdanor.shared.network.generated.geospatial.infrastructure

import bytes.Base64Bytes
import bytes.base64InverseAlphabet
import kotlinx.io.Buffer
import kotlinx.io.readByteArray
import kotlinx.io.writeString
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Suppress("unused")
public class Base64ByteArray {
  /**
   * Serializes [Base64Bytes] as a single padded base64 string.
   */
  public companion object : KSerializer<Base64Bytes> {
    override val descriptor: SerialDescriptor
      get() = Base64Bytes.descriptor

    override fun serialize(encoder: Encoder, value: Base64Bytes) {
      val input = Buffer()
      input.write(value.bytes)
      val builder = StringBuilder()
      val data = ByteArray(3)
      // An empty array never enters this loop and encodes as an empty string.
      while (input.size > 0L) {
        val read = input.readAtMostTo(data)
        // Zero the unused tail of a short final block
        for (index in read until 3) {
          data[index] = 0
        }
        // Counts the '=' characters: read 3 gives 0, read 2 gives 8/6 = 1, read 1 gives 16/6 = 2.
        val padSize = (3 - read) * 8 / 6
        val chunk = ((data[0].toInt() and 0xff) shl 16) or
          ((data[1].toInt() and 0xff) shl 8) or
          (data[2].toInt() and 0xff)
        // Emits 4 - padSize sextets from the high end; for bytes 0x4D 0x61 the chunk is 0x4D6100,
        // giving T, W, E and then one '='.
        for (index in 3 downTo padSize) {
          builder.append(
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"[(chunk shr (index * 6)) and 0x3f]
          )
        }
        for (index in 0 until padSize) {
          builder.append('=')
        }
      }
      encoder.encodeString(builder.toString())
    }

    override fun deserialize(decoder: Decoder): Base64Bytes {
      val input = Buffer()
      // Padding is dropped so that the length of the final block alone decides how many bytes it
      // yields.
      input.writeString(decoder.decodeString().dropLastWhile { it == '=' })
      val output = Buffer()
      val data = ByteArray(4)
      while (input.size > 0L) {
        val read = input.readAtMostTo(data)
        var chunk = 0
        // Positions past read keep bytes from the previous block, but their sextets only reach
        // bits that the write loop below skips.
        for (index in 0 until 4) {
          val sextet = base64InverseAlphabet[data[index].toInt() and 0xff].toByte().toInt() and 0x3f
          chunk = chunk or (sextet shl ((3 - index) * 6))
        }
        // A block of n characters carries n - 1 bytes
        for (index in 2 downTo 4 - read) {
          output.writeByte(((chunk shr (index * 8)) and 0xff).toByte())
        }
      }
      return Base64Bytes(output.readByteArray())
    }

    public fun serializer(): KSerializer<Base64Bytes> = Base64Bytes.Companion
  }
}
