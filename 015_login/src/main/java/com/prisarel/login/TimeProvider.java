package com.prisarel.login;

import java.util.concurrent.TimeUnit;

@FunctionalInterface
interface TimeProvider {
    /**
     * There is a single abstract method, so a lambda or method reference can implement it.
     */
    long accept(TimeUnit unit);
}
