package com.prisarel.login;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

/**
 * Lombok builds a package-private constructor taking seed, denied and defaultResult in that order.
 */
@AllArgsConstructor(access = AccessLevel.PACKAGE)
class FilterRule {
    final long seed;
    final boolean denied;
    final boolean defaultResult;
}
