/*
 * Calls getNewKey until it returns a key absent from map, then returns it without inserting it.
 * Exceptions from the call propagate.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

public class UniqueKeyGenerator5 {

    public static <T, V> T generateUniqueKey(Map<T, V> map, Callable<T> getNewKey) throws Exception {
        T key;
        do {
            key = getNewKey.call();
        } while (map.containsKey(key));
        return key;
    }
}
