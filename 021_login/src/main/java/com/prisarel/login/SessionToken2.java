/*
 * Immutable holder pairing a token string with its expiry value, read through generated getters.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class SessionToken2 {
   private final long expiresAt;
   private final String token;
}
