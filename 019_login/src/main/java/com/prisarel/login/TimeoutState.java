/*
 * Holds a timeout length in milliseconds, together with enabled and forced flags, in final fields.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

/**
 * Lombok generates a constructor that takes timeoutMillis, enabled and forced in declaration
 * order.
 */
@AllArgsConstructor
class TimeoutState {
    final long timeoutMillis;
    final boolean enabled;
    final boolean forced;
}
