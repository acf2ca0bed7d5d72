/*
 * Produces a key that is not already in a map by asking a generator for candidates.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

public class UniqueValueGenerator {

    public static <T, V> T generateUniqueKey(Map<T, V> map, Callable<T> generator) throws Exception {
        T key;
        // There is no retry limit: if every candidate is already present, the loop never ends.
        // Exceptions from the generator propagate, and the key returned is not inserted into the
        // map.
        do {
            key = generator.call();
        } while (map.containsKey(key));
        return key;
    }
}
