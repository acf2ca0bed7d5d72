package com.prisarel.login;

import java.util.concurrent.TimeUnit;

/**
 * Maps a TimeUnit to a long; a lambda can implement it.
 */
@FunctionalInterface
interface TimeConverter2 {
    long accept(TimeUnit timeUnit);
}
