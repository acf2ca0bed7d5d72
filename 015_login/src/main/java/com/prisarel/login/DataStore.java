/*
 * Declares file loading, saving and path-based reads and writes for a data store that passes its
 * data around as untyped Object values.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface DataStore {
   Object loadFrom(File file);

   void saveTo(Object data, File file);

   Object getData(Object source);

   /**
    * Throws unless an implementation overrides it.
    */
   default void clearValue(Object data, String path) {
      throw new UnsupportedOperationException();
   }

   void setValue(Object data, String path, Object value);

   List<?> getList(Object data, String path, List<?> defaults);

   Set<String> getKeys(Object data, String path);

   File getFile();
}
