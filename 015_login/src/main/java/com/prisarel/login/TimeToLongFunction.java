/*
 * Single-method interface mapping a TimeUnit to a long, usable as the target of a lambda or method
 * reference.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

@FunctionalInterface
interface TimeToLongFunction {
    long accept(TimeUnit unit);
}
