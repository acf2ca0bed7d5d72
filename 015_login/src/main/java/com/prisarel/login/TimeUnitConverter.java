package com.prisarel.login;

import java.util.concurrent.TimeUnit;

@FunctionalInterface
interface TimeUnitConverter {

    long accept(TimeUnit timeUnit);
}
