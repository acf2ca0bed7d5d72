/*
 * Functional interface mapping a TimeUnit to a long, so a lambda or method reference can supply
 * that conversion.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

@FunctionalInterface
interface TimeUnitConverter {
	long accept(TimeUnit raw);
}
