/*
 * Abstracts path-based configuration access on a target object: get, set, contains, list reads
 * with a default and loading from a file, plus the data folder and a plugin initialization hook.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

public interface PluginStorage {

    Object get(Object target, String path);

    void set(Object target, String path, Object value);

    void loadFrom(Object target, File file);

    boolean contains(Object target, String path);

    List<String> readList(Object target, String path, List<String> defaultValue);

    File getDataFolder();

    Object initialize(Object plugin);

}
