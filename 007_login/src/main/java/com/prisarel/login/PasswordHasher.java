/*
 * Hashes and checks passwords through an Argon2 instance supplied by a subclass constructor,
 * reading cost settings on every hash call.
 */
package com.prisarel.login;

import com.prisarel.login.lib.argon2.Argon2;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
abstract class PasswordHasher {
    // Factor applied to the configured memory setting
    private static int MEMORY_MULTIPLIER = 1024;
    private final Argon2 argon2;

    public String hashPassword(String password) {
      // Memory is scaled by 1024, so a setting of 64 passes 65536 to the hash call.
      return argon2.hash(Settings.ARGON2_ITERATIONS.getInt(), Settings.ARGON2_MEMORY.getInt() * MEMORY_MULTIPLIER, Settings.ARGON2_PARALLELISM.getInt(), password.toCharArray());
    }

    public boolean verifyPassword(String password, String hash) {
      // Only the stored hash and the password reach the verifier; no Settings value is read here.
      return argon2.verify(hash, password.toCharArray());
    }
  }
