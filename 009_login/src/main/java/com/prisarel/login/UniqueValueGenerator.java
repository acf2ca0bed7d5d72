/*
 * Draws values from a Callable until one is not already a key in the map. The map is never
 * modified, so the caller must insert the value. If every drawn value is already a key, the loop
 * never ends.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

public class UniqueValueGenerator {

    public static <T, V> T generateUnique(Map<T, V> map, Callable<T> callable) {
        T value;
        do {
            try {
                value = callable.call();
            } catch (Throwable throwable) {
                // Anything the Callable throws, including checked exceptions, propagates
                // unchanged.
                throw sneakyThrow(throwable);
            }

        } while (map.containsKey(value));
        return value;
    }

    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        throw (E) throwable;
    }
}
