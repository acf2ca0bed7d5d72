/*
 * Immutable record of a username with its creation and expiry times, constructible only from this
 * package.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class TimedEntry {
    final String username;
    final long createdTime;
    final long expiryTime;
}
