package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

public class UniqueGenerator {

    public static <T, V> T nextUnique(Map<T, V> generated, Callable<T> callable) {
        try {
            T newUUID;
            do {
                newUUID = callable.call();
            } while (generated.containsKey(newUUID));
            return newUUID;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
