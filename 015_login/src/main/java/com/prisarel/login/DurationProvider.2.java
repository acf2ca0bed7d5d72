package com.prisarel.login;

import java.util.concurrent.TimeUnit;

@FunctionalInterface
interface DurationProvider {

    long accept(TimeUnit value);

}
