/*
 * Calls the generator until it yields a value absent from the map's keys, and passes any exception
 * from call() to the caller.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

public class UniqueGenerator {
    public static <T, V> T generateUnique(Map<T, V> dbTable, Callable<T> generator) throws Exception {
        T ticket;
        do {
            ticket = generator.call();
        } while (dbTable.containsKey(ticket));
        return ticket;
    }
}
