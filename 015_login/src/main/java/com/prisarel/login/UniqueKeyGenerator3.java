/*
 * Calls keyCreator until it returns a key that the map does not contain. It returns that key
 * without adding it to the map, loops forever if every key already exists, and passes creator
 * exceptions through.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

public class UniqueKeyGenerator3 {

    public static <T, V> T generateUniqueKey(Map<T, V> map, Callable<T> keyCreator) throws Exception {
        while (true) {
            T key = keyCreator.call();
            if (!map.containsKey(key)) {
                return key;
            }
        }
    }
}
