package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

public interface DataAccessor {

  File getStorageFile();

  Object load2(File p0) throws IOException;

  void save2(Object p0, File p1) throws IOException;

  Object unwrap(Object p0);

  Set<String> readKeys(Object p0, String p1);

  List<?> writeList(Object p0, String p1, List<?> p2);

  boolean hasField(Object p0, String p1);

  Object readField(Object p0, String p1);

  void writeField(Object p0, String p1, Object p2);

  List<String> readStringList(Object p0, String p1, List<String> p2);

  default void onLoad(Object p0, String p1) {
    // no-op by default
  }
}
