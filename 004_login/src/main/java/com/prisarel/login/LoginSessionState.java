/*
 * Immutable snapshot of a login session's last login time, registration and authentication flags.
 */
package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

/**
 * Lombok generates a package-private constructor taking the fields in declaration order.
 */
@AllArgsConstructor(access = AccessLevel.PACKAGE)
class LoginSessionState {
    final long lastLoginTime;
    final boolean registered;
    final boolean authenticated;
}
