/*
 * Package-private functional interface, so a lambda can map a TimeUnit to a long.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

@FunctionalInterface
interface TimeConverter2 {

    long accept(TimeUnit timeUnit);
}
