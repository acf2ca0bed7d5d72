package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

import lombok.SneakyThrows;

public class UniqueIdGenerator {

    /**
     * Generate a unique id based on existing map.
     * @param map map to check for existing identifiers
     * @param id function to generate identifier, can generate duplicates
     * @param <T> type of the unique id
     * @param <V> ignored type
     * @return unique identifier
     */
    @SneakyThrows
    public static <T, V> T generateUnique(Map<T, V> map, Callable<T> id) {
        // Loops until the id is not a key, so it never returns if every id exists. Call failures
        // propagate unwrapped; the id is not inserted.
        T i;
        do {
            i = id.call();
        } while (map.containsKey(i));
        return i;
    }

}
