/*
 * Functional shape for code that turns a TimeUnit into a long.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

@FunctionalInterface
interface TimeUnitToLong {

    long accept(TimeUnit t);
}
