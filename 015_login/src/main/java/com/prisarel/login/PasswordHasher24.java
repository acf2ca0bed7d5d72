/*
 * Turns a plaintext password into a bcrypt 2y hash string, using a cost value, hashSeed, computed
 * once while the class loads. hash encodes the password as UTF-8, hashes the bytes with the shared
 * hasher and decodes the result back to a String.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.nio.charset.StandardCharsets;

public class PasswordHasher24 extends CredentialVerifier2 {

  private static final BCrypt.Hasher hasher;
  private static int hashSeed;
  private static int[] hashParams;

  static {
    // initKeys has to fill hashParams before the hashSeed expression reads all four entries.
    initKeys();
    // bcrypt cost, computed from the key table
    hashSeed = (hashParams[0] >>> hashParams[1] | hashParams[0] << (hashParams[1] ^ hashParams[2])
      + hashParams[3]) & hashParams[2];
    hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
  }

  public static String hash(String password) {
    // A null password throws NullPointerException at getBytes. hashSeed is passed as the bcrypt
    // cost.
    byte[] bcryptBytes = hasher.hash(hashSeed, password.getBytes(StandardCharsets.UTF_8));
    // The hasher returns the encoded hash as bytes, so it is turned back into a String to be
    // stored or compared.
    return new String(bcryptBytes, StandardCharsets.UTF_8);
  }

  private static void initKeys() {
    hashParams = new int[4];
    hashParams[0] = -(~0x504 & 0x67BF) & (~0x1144 & 0x140073FE);
    hashParams[1] = 3 + 34 - -97 + 19;
    hashParams[2] = -StringDecoder7.A("\u00f5", (byte) 43, 65).length();
    hashParams[3] = StringDecoder7.E("\u0507", (byte) 43, 69).length();
  }
}
