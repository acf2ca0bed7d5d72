/*
 * Functional interface yielding a long for a given TimeUnit, usable as a lambda.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

@FunctionalInterface
interface TimeConverter3 {

    long accept(TimeUnit timeUnit);

}
