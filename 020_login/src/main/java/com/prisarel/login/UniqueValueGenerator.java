/*
 * Calls the generator until it returns a key the map lacks, then returns it without inserting it;
 * generator exceptions propagate unchecked.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

import lombok.SneakyThrows;

public class UniqueValueGenerator {
    @SneakyThrows
    public static <T, V> T generateUnique(Map<T, V> map, Callable<T> generator) {
        T value;
        do {
            value = generator.call();
        } while (map.containsKey(value));
        return value;
    }
}
