package com.prisarel.login;

import java.util.concurrent.TimeUnit;

/**
 * Marked functional so callers can pass a lambda or method reference.
 */
@FunctionalInterface
interface TimeFunction {

    /**
     * Interface for whatever will accept a TimeUnit and return a calculated time
     * period.
     *
     * @param timeUnit to convert to
     * @return the amount of time converted to the time unit
     */
    long accept(TimeUnit timeUnit);
}
