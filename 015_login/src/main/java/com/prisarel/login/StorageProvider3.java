package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * Every method takes the backing object explicitly as its first argument.
 */
public interface StorageProvider3 {

  List<?> loadList(Object object, String key, List<?> defaultValue);

  /**
   * Optional; implementations that don't override it throw UnsupportedOperationException.
   */
  default void setValue(Object object, String key) {
    throw new UnsupportedOperationException();
  }

  List<String> saveList(Object object, String key, List<String> defaultValue);

  void writeFile(Object object, File file);

  Object getHandle(Object object);

  Object getValue(Object object, String key);

  boolean hasKey(Object object, String key);

  Set<String> getKeys(Object object, String key);
}
