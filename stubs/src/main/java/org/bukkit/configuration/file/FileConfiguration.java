// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.configuration.file;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

    /** The value at the path as text, or null when there is none. */
    public String getString(String path) {
        return getString(path, null);
    }

    /** The value at the path as text, or def when there is none. */
    public String getString(String path, String def) {
        Object value = values.get(path);
        return value != null ? value.toString() : def;
    }

    /** The keys of the top level; with deep, every path, sections included. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (String path : values.keySet()) {
            if (!deep) {
                int dot = path.indexOf('.');
                keys.add(dot < 0 ? path : path.substring(0, dot));
                continue;
            }
            for (int dot = path.indexOf('.'); dot >= 0; dot = path.indexOf('.', dot + 1)) {
                keys.add(path.substring(0, dot));
            }
            keys.add(path);
        }
        return keys;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(values.get(path));
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = values.get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public int getInt(String path, int def) {
        Object value = values.get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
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
