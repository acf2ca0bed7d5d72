/*
 * Single-method function type that turns a TimeUnit into a long value.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

@FunctionalInterface
interface TimeToLongConverter {
    long accept(TimeUnit timeUnit);
}
