package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

public class UniqueKeyGenerator {

    public static <T, V> T generateUniqueKey(Map<T, V> map, Callable<T> callable) {
        T key;
        do {
            try {
                key = callable.call();
                continue;
            } catch (Throwable t) {
                throw rethrow(t);
            }
        } while (map.containsKey(key));
        return key;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

}
