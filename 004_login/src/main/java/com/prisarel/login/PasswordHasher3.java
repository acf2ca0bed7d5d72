/*
 * Hashes and verifies passwords with Argon2, reading iterations, memory and parallelism from
 * ConfigHolder2 on every hashPassword call.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PROTECTED) /* package */ abstract class PasswordHasher3 {

  private final Argon2 argon2;
  /**
   * Rotating right by 175 mod 32 = 15 bits turns 0x2000000 into 1024, which multiplies the
   * configured memory value.
   */
  private static int memoryUnit = 0x2000000 >>> 175 | 0x2000000 << -175;

  public boolean verifyHash(String unencodedPassword, String hashedPassword) {
    return argon2.verify(hashedPassword, unencodedPassword.toCharArray());
  }

  public String hashPassword(String unhashedPassword) {
    return argon2.hash(
      ConfigHolder2.argon2Iterations.getInt(),
      memoryUnit * ConfigHolder2.argon2Memory.getInt(),
      ConfigHolder2.argon2Parallelism.getInt(),
      unhashedPassword.toCharArray()
    );
  }
}
