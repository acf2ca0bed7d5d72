package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

public class UniqueKeyGenerator {
    public static <T, V> T generateUnique(Map<T, V> map, Callable<T> randomKeyGenerator) {
        while (true) {
            try {
                T key = randomKeyGenerator.call();
                if (!map.containsKey(key)) {
                    return key;
                }
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
