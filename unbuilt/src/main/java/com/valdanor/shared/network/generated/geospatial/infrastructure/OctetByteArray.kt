/*
 * Converts OctetBytes to and from a hexadecimal string through a kotlinx.serialization companion
 * serializer. Encoding delegates to encodeHex, and decoding parses character pairs back into
 * bytes.
 */
package com.valdanor.shared.network.generated.geospatial.infrastructure

import bytes.OctetBytes
import bytes.encodeHex
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Suppress("unused")
public class OctetByteArray {
  /**
   * Serializes [OctetBytes] as a single hexadecimal string.
   */
  public companion object : KSerializer<OctetBytes> {
    override val descriptor: SerialDescriptor
      get() = OctetBytes.descriptor

    override fun serialize(encoder: Encoder, value: OctetBytes) {
      encoder.encodeString(value.bytes.encodeHex())
    }

    override fun deserialize(decoder: Decoder): OctetBytes {
      val hexString = decoder.decodeString()
      // An odd trailing character is ignored, and an empty string yields an empty array.
      val result = ByteArray(hexString.length / 2)
      for (index in 0 until hexString.length / 2) {
        val offset = index * 2
        // toInt(16) accepts either letter case and throws NumberFormatException on a non-hex
        // character; for "a1", high is 10 shl 4 = 160, adding 1 gives 161, which is stored as -95.
        val high = hexString[offset].toString().toInt(16) shl 4
        result[index] = (hexString[offset + 1].toString().toInt(16) or high).toByte()
      }
      return OctetBytes(result)
    }

    public fun serializer(): KSerializer<OctetBytes> = OctetBytes.Companion
  }
}
