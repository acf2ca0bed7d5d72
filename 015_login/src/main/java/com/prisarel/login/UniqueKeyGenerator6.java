/*
 * Draws candidate keys from a Callable until one is missing from a given map, then returns it.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

public class UniqueKeyGenerator6 {

    /**
     * Loops forever if the callable only yields keys already present, and any exception it throws
     * propagates. The key is not inserted, so it stays unique only until the caller adds it.
     */
    public static <T, V> T generateUniqueKey(Map<T, V> data, Callable<T> callable) throws Exception {
        T key;
        do {
            key = callable.call();
        } while (data.containsKey(key));
        return key;
    }
}
