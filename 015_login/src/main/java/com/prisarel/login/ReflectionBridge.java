/*
 * Reads configuration-style nodes handled as plain Objects: loading a file, checking properties,
 * reading fields, lists and string lists with defaults, and unwrapping.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

public interface ReflectionBridge {

  boolean hasProperty(Object node, String property);

  List<String> getStringList(Object node, String key, List<String> defaultValue);

  List<?> getList(Object node, String key, List<?> defaultValue);

  Object unwrap(Object node);

  Object loadFile(File file);

  Object getField(Object node, String key);
}
