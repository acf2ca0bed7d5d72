/*
 * Calls the callable until it yields a key the map lacks, then returns it.
 */
package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.Callable;

public class UniqueKeyGenerator4 {
	
	public static <T, V> T generateUniqueKey(Map<T, V> map, Callable<T> callable) throws Exception {
        T key;
        // This loops forever if every key produced is already present, and any exception from call
        // propagates.
        while (map.containsKey(key = callable.call())) {
        }
        return key;
    }
    
}
