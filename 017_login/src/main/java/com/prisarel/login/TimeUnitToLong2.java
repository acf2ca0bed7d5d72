/*
 * Single-method contract that turns a TimeUnit into a long.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

@FunctionalInterface
interface TimeUnitToLong2 {

    long accept(TimeUnit s);
}
