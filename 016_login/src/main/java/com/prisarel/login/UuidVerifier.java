/*
 * Declares two boolean checks: whether a given UUID is registered, and whether this verifier is
 * enabled.
 */
package com.prisarel.login;

import java.util.UUID;

public interface UuidVerifier {

  boolean isRegistered(UUID uuid);

  boolean isEnabled();
}
