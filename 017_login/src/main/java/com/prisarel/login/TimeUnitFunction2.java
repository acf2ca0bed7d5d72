/*
 * Functional interface mapping a TimeUnit to a long, usable as a lambda target.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

@FunctionalInterface
interface TimeUnitFunction2 {
    long accept(TimeUnit unit);
}
