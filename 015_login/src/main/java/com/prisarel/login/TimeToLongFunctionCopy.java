/*
 * Has the same shape as TimeToLongFunction but is a distinct type, so a variable of one cannot be
 * assigned to the other.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

@FunctionalInterface
interface TimeToLongFunctionCopy {
    long accept(TimeUnit unit);
}
