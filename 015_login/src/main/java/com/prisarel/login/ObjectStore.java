/*
 * Declares operations that read, write, list and check values addressed by an owner object and a
 * string path.
 */
package com.prisarel.login;

import java.util.List;
import java.util.Set;

public interface ObjectStore {
    Object read(Object owner, String path);

    void write(Object owner, String path, Object value);

    List<?> readList(Object owner, String path, List<?> fallback);

    Set<String> readKeys(Object owner, String path);

    boolean hasKey(Object owner, String key);

    List<String> appendList(Object owner, String path, List<String> values);

}
