package com.prisarel.login;

import java.util.concurrent.TimeUnit;

/**
 * Supplier that should calculate the duration based on a {@link TimeUnit}.
 */
@FunctionalInterface
interface TimeUnitToLong {

    /**
     * @param timeUnit the type of time to calculate the duration.
     * @return the duration in the {@link TimeUnit provided}
     */
    long accept(TimeUnit timeUnit);
}
