package com.prisarel.login;

import java.util.concurrent.TimeUnit;

/**
 * Yields a time value expressed in the given unit.
 */
@FunctionalInterface
interface TimeConverter4 {
    /**
     * The result is in the unit passed in, so the caller picks the unit at each call.
     */
    long accept(TimeUnit fromUnit);
}
