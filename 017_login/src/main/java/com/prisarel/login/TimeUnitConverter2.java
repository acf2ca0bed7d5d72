/*
 * Functional interface that turns a TimeUnit into a long, so a lambda can be used to supply it.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

@FunctionalInterface
interface TimeUnitConverter2 {
    long accept(TimeUnit unit);
}
