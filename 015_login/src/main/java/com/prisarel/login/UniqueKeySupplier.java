/*
 * Calls getNewKey until a key is absent from map. For example, with keys 1 and 2 present, outputs
 * 1, 2, 3 return 3.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

public class UniqueKeySupplier {

    public static <T, V> T generateUniqueKey(Map<T, V> map, Callable<T> getNewKey) throws Exception {
        T key;
        do {
            key = getNewKey.call();
        } while (map.containsKey(key));
        return key;
    }
}
