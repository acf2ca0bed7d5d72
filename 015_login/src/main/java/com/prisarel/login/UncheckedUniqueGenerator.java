/*
 * Returns the first generated value that is not already a key of the map, looping for as long as
 * the generator produces taken keys.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

public class UncheckedUniqueGenerator {
    public static <T, V> T generateUnique(Map<T, V> dbTable, Callable<T> generator) {
        try {
            T ticket;
            do {
                ticket = generator.call();
            } while (dbTable.containsKey(ticket));
            return ticket;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable, checked or not, leave unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
