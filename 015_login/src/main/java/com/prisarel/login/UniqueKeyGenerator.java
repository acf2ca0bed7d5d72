/*
 * Repeatedly calls the callable until it returns a key the map does not contain, propagating any
 * exception.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

public class UniqueKeyGenerator {

    public static <T, V> T generateUniqueKey(Map<T, V> map, Callable<T> callable) throws Exception {
        T key;
        do {
            key = callable.call();
        } while (map.containsKey(key));
        return key;
    }
}
