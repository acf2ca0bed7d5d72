/*
 * Calls the generator until it yields a value that is not already a key in the map. The map is
 * never modified, and exceptions from the generator propagate.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

public class UniqueGenerator2 {
    public static <T, V> T generateUnique(Map<T, V> map, Callable<T> generator) throws Exception {
        T unique;
        do {
            unique = generator.call();
        } while (map.containsKey(unique));
        return unique;
    }
}
