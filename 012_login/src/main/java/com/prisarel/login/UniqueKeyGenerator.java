/*
 * Calls the callable until it yields a key absent from the map; the map is never changed, so the
 * caller must insert the key.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

import lombok.Lombok;

public class UniqueKeyGenerator {

    public static <T, V> T generateUniqueKey(Map<T, V> map, Callable<T> callable) {
        T key;
        do {
            try {
                key = callable.call();
            } catch (Throwable t) {
                // Checked exceptions from the callable are rethrown undeclared.
                throw Lombok.sneakyThrow(t);
            }
        } while (map.containsKey(key));

        return key;
    }

}
