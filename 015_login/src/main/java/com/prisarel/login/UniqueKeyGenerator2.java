/*
 * Produces a value, by repeated calls, that is not yet a key of a given map.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

public class UniqueKeyGenerator2 {
    /**
     * There is no attempt limit: it loops until callable yields an absent key, and any exception
     * from call propagates.
     */
    public static <T, V> T generateUnique(final Map<T, V> map, final Callable<T> callable) throws Exception {
        T t;
        do {
            t = callable.call();
        } while (map.containsKey(t));
        return t;
    }

}
