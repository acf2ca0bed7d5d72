package com.prisarel.login;

import java.util.concurrent.TimeUnit;

/**
 * Supplies a length of time as a long, expressed in whichever time unit the caller asks for.
 */
@FunctionalInterface
interface DurationProvider {
    long accept(TimeUnit timeUnit);
}
