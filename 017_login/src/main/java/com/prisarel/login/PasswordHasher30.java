/*
 * Hashes text with bcrypt version 2a and returns the hash bytes as a UTF-8 string. The cost factor
 * is read from FeatureFlags.INSTANCE on each call, so a changed cost applies to later hashes.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;
import at.favre.lib.crypto.bcrypt.BCrypt.Hasher;
import at.favre.lib.crypto.bcrypt.BCrypt.Version;

import java.nio.charset.StandardCharsets;

public class PasswordHasher30 extends PasswordVerifier {

  private static final Hasher hasher = BCrypt.with(Version.VERSION_2A);

  public static String hash(String text) {
    // Non-ASCII input is hashed by its UTF-8 bytes, and a null text throws NullPointerException.
    byte[] bytes = hasher.hash(FeatureFlags.INSTANCE.getCost(), text.getBytes(StandardCharsets.UTF_8));
    return new String(bytes, StandardCharsets.UTF_8);
  }
}
