/*
 * Draws candidates from the callable until one is not already a key in the map.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

public class UniqueGenerator3 {

    public static <T, V> T generateUnique(Map<T, V> map, Callable<T> callable) throws Exception {
        T t;
        // Never ends if the callable keeps producing existing keys, and the map itself is never
        // modified.
        do {
            t = callable.call();
        } while (map.containsKey(t));
        return t;
    }
}
