/*
 * Functional interface mapping a TimeUnit to a long, so a lambda can supply it.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

@FunctionalInterface
interface TimeConverter {
    long accept(TimeUnit timeUnit);
}
