/*
 * Functional interface that turns a TimeUnit into a long value.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

@FunctionalInterface
interface DurationConverter {

  long convert(TimeUnit timeUnit);
}
