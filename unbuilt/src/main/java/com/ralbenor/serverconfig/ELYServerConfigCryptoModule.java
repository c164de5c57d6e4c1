/*
 * Decrypts Base64 server-config payloads for JavaScript callers and answers through a promise.
 * decrypt splits the decoded bytes into a leading 12-byte IV and the rest, which holds the
 * ciphertext and GCM tag. It builds the AES key from the embedded constant through
 * getAdjustedKeyData and resolves with the UTF-8 plaintext. Any failure, including bad input or a
 * failed tag check, becomes a rejection with a single error code.
 */
package com.ralbenor.serverconfig;

import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ELYServerConfigCryptoModule extends ReactContextBaseJavaModule {

  // Base64-encoded AES key; padded or truncated to AES_KEY_LENGTH bytes before use.
  private static final String SECRET_KEY_BASE64 =
    "YWJjZGVmZ2hpamtsbW5vcHFyc3R1dnd4eXoxMjM0NTY3OA==";

  private static final String MODULE_NAME = "ELYServerConfigCrypto";

  private static final int GCM_IV_LENGTH = 12;
  /**
   * GCMParameterSpec takes the tag length in bits, so 16 bytes times 8 gives 128.
   */
  private static final int GCM_TAG_LENGTH = 16 * 8;
  private static final int AES_KEY_LENGTH = 32;

  ELYServerConfigCryptoModule(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public String getName() {
    return MODULE_NAME;
  }

  @ReactMethod
  public void decrypt(String encryptedValue, Promise promise) {
    try {
      if (encryptedValue == null || encryptedValue.isEmpty()) {
        throw new IllegalArgumentException("Empty encrypted value.");
      }

      // expecting base64 encoded iv prepended to encrypted value
      byte[] cipherIVAndResult = Base64.decode(encryptedValue, Base64.DEFAULT);
      // A payload of 12 bytes or fewer leaves nothing after the IV. For example, 28 decoded bytes
      // give a 12-byte IV and 16 bytes for cipherResult.
      if (cipherIVAndResult.length <= GCM_IV_LENGTH) {
        throw new IllegalArgumentException("Invalid encrypted payload.");
      }

      byte[] cipherIV = Arrays.copyOfRange(cipherIVAndResult,
                                           0,
                                           GCM_IV_LENGTH);

      byte[] cipherResult = Arrays.copyOfRange(cipherIVAndResult,
                                               GCM_IV_LENGTH,
                                               cipherIVAndResult.length);

      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(
        Cipher.DECRYPT_MODE,
        new SecretKeySpec(getAdjustedKeyData(), "AES"),
        new GCMParameterSpec(GCM_TAG_LENGTH, cipherIV),
        new SecureRandom());

      // doFinal checks the tag over all of cipherResult and throws on a mismatch, so no unverified
      // plaintext is resolved.
      byte[] decryptedResult = cipher.doFinal(cipherResult);
      String decryptedText = new String(decryptedResult,
                                        StandardCharsets.UTF_8);

      promise.resolve(decryptedText);
    } catch (Exception e) {
      // This also catches Base64's IllegalArgumentException on malformed input, so JavaScript
      // receives a rejection.
      promise.reject("server_config_decrypt_error", e);
    }
  }

  /**
   * Forces the key to 32 bytes for AES-256. Longer data is cut to its first 32 bytes, and shorter
   * data is zero-padded at the end, so 20 bytes become those 20 followed by 12 zeros.
   */
  private static byte[] getAdjustedKeyData() throws GeneralSecurityException {
    byte[] secretKeyData = Base64.decode(SECRET_KEY_BASE64, Base64.DEFAULT);
    if (secretKeyData.length == AES_KEY_LENGTH) {
      return secretKeyData;
    }

    if (secretKeyData.length > AES_KEY_LENGTH) {
      return Arrays.copyOf(secretKeyData, AES_KEY_LENGTH);
    }

    byte[] resultKeyData = new byte[AES_KEY_LENGTH];
    System.arraycopy(secretKeyData, 0, resultKeyData, 0, secretKeyData.length);
    return resultKeyData;
  }

}
