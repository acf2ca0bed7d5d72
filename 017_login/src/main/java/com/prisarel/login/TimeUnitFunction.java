package com.prisarel.login;

import java.util.concurrent.TimeUnit;

@FunctionalInterface
interface TimeUnitFunction {
  long accept(TimeUnit timeUnit);
}
