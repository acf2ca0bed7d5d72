/*
 * Sets up a shared bcrypt 2y hasher and a cost value, hashSeed, while the class loads. The static
 * block reads all four hashParams entries, so initKeys must run first.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

public class BCryptHasher3 extends CredentialVerifier2 {

  private static final BCrypt.Hasher hasher;
  private static int hashSeed;
  private static int[] hashParams;

  static {
    // Must come before the hashSeed expression, or hashParams is still null and class loading
    // fails.
    initKeys();
    // bcrypt cost, computed from the key table
    hashSeed = (hashParams[0] >>> hashParams[1] | hashParams[0] << (hashParams[1] ^ hashParams[2])
      + hashParams[3]) & hashParams[2];
    hasher = BCrypt.with(BCrypt.Version.VERSION_2Y);
  }

  private static void initKeys() {
    hashParams = new int[4];
    hashParams[0] = -(~0x504 & 0x67BF) & (~0x1144 & 0x140073FE);
    hashParams[1] = 3 + 34 - -97 + 19;
    hashParams[2] = -StringDecoder7.C("\u0465", (byte) 48, 67).length();
    hashParams[3] = StringDecoder7.B("\u00ff", (byte) 48, 66).length();
  }
}
