package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A class responsible for generating unique entries
 */
public class UniqueGenerator {

    public static <T, V> T generateUnique(Map<T, V> map, Callable<T> probe) {
        while (true) {
            T t;
            try {
                t = probe.call();
            } catch (Exception e) {
                throw rethrow(e);
            }
            if (!map.containsKey(t)) {
                return t;
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }
}
