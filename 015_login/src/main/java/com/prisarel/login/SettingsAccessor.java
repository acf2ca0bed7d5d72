package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 *
 * Settings accessor
 *
 */
public interface SettingsAccessor {

    /**
     * Configs and sections are passed as Object, so callers hand back only what this accessor
     * returned.
     */
    Object loadConfig(File file);

    Object getSection(Object config);

    boolean containsKey(Object section, String path);

    Set<String> getKeys(Object section, String subsection);

    void setValue(Object section, String path, Object value);

    /**
     * This throws UnsupportedOperationException unless the implementation overrides it.
     */
    default void clearValue(Object section, String path) {
        throw new UnsupportedOperationException();
    }

    List<?> setList(Object section, String path, List<?> list);

    List<String> getStringList(Object section, String path, List<String> def);

    File getFile();
}
