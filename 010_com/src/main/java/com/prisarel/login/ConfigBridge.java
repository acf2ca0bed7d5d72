/*
 * Abstracts a configuration backend: values are read and written by an opaque key object plus a
 * string path, and files can be wrapped or saved under a key.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface ConfigBridge {
   Object unwrap(Object key);

   /**
    * Casts unwrap's result with Class.cast, so a value of another type throws ClassCastException
    * and null passes through.
    */
   default <T> T unwrapAs(Object key, Class<T> castClass) {
      return castClass.cast(unwrap(key));
   }

   void setValue(Object key, String keyValue, Object value);

   boolean hasKey(Object key, String keyValue);

   Set getKeys(Object key, String keyValue);

   List getList4(Object key, String keyValue, List defaultValue);

   Object getValue(Object key, String keyValue, Object defaultvalue);

   Object wrapFile(File file);

   File getDataFolder();

   List getListOrDefault(Object key, String keyValue, List defaultValue);

   void saveFile(Object key, File file);
}
