/*
 * Declares storage operations on an untyped root opened from a file: path reads of values, sets
 * and lists, existence checks, saving and closing. The default write always throws
 * UnsupportedOperationException.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface StorageProvider {
   Object open(File file);

   Object read(Object root, String path);

   File getDataFolder();

   Set<String> readSet(Object root, String path);

   boolean exists(Object root, String path);

   default void write(Object root, String path) {
      throw new UnsupportedOperationException();
   }

   List<String> readList(Object root, String path, List<String> defaults);

   void save(Object root, File file);

   Object close(Object root);
}
