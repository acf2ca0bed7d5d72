// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.configuration.file;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

/** A configuration kept in a file: values by dotted path. */
public abstract class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    /** The section at the path, or null when there is none (this stand-in keeps no sections). */
    public ConfigurationSection getConfigurationSection(String path) {
        return null;
    }

    public Object get(String path) {
        return values.get(path);
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }

    /** Whether a value is stored at the path (defaults do not count). */
    public boolean isSet(String path) {
        return values.containsKey(path);
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(values.get(path));
    }

    public List<?> getList(String path, List<?> def) {
        Object value = values.get(path);
        return value instanceof List ? (List<?>) value : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = values.get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    public FileConfigurationOptions options() {
        return options;
    }

    /** Writes the configuration to the file (this stand-in writes nothing). */
    public void save(File file) {
    }
}
