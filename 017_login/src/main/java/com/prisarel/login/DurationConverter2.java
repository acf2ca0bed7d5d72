/*
 * Functional interface that turns a TimeUnit into a long amount.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

@FunctionalInterface
interface DurationConverter2 {

    long accept(TimeUnit unit);
}
