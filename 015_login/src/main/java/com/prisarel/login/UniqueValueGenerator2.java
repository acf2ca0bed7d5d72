/*
 * Returns the first value from the Callable that is not already a key of the map.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

public class UniqueValueGenerator2 {

    public static <T, V> T generateUnique(Map<T, V> options, Callable<T> callable) throws Exception {
        T clientVersion;
        do {
            // Exceptions from call propagate, and the loop never ends while call keeps returning
            // keys already in the map.
            clientVersion = callable.call();
        } while (options.containsKey(clientVersion));
        return clientVersion;
    }
}
