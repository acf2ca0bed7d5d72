/*
 * Declares operations on configuration data passed around as plain Objects, so callers never
 * depend on a concrete node type; only readAs has a body, casting whatever read returns to the
 * requested class.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface ConfigAccessor {

  Object loadFromFile(File file);

  Object read(Object source);

  /**
   * The value read must be null or a type instance, else ClassCastException.
   */
  default <T> T readAs(Object node, Class<T> type) {
    // Class.cast returns null for a null argument, so a null read yields null for any requested
    // type instead of throwing.
    return type.cast(read(node));
  }

  boolean has(Object source, String key);

  void set(Object source, String key, Object value);

  Set<String> getKeys(Object source, String key);

  List<String> updateList(Object source, String key, List<String> value);

  List<?> replaceList(Object source, String key, List<?> value);
}
