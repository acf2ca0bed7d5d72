/*
 * Adapts Bukkit's YAML configuration API to PlatformAdapter: callers pass untyped config objects,
 * and each method casts them back to FileConfiguration through unwrap. Files load with
 * YamlConfiguration.loadConfiguration and are written with save. List reads check isSet first and
 * return the caller's default otherwise. The data folder comes from the plugin held by the
 * PluginValidator given to the constructor.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class YamlConfigProvider implements PlatformAdapter {

    final PluginValidator plugin;
    /**
     * One value whose nonzero-ness chooses deep or shallow key listing in getKeys2.
     */
    static int[] flags;

    static {
        initFlags();
    }

    @Override
    public void setValue(Object object, String path, Object value) {
        // unwrap passes null through, so a null object throws NullPointerException here, as in
        // every method that calls a method on unwrap(...) directly.
        unwrap(object).set(path, value);
    }

    @Override
    public FileConfiguration unwrap(Object object) {
        // The cast throws ClassCastException for any object that is not a FileConfiguration.
        return object == null ? null
                : (FileConfiguration) object;
    }

    @Override
    public Object loadFile(File file) {
        return YamlConfiguration.loadConfiguration(file);
    }

    @Override
    public Set<String> getKeys2(Object object, String path) {
        // Unlike the other accessors, this handles a null object or a missing section by returning
        // a new empty set.
        FileConfiguration config = unwrap(object);
        if (config != null) {
            ConfigurationSection section = config.getConfigurationSection(path);
            return section != null ? section.getKeys(flags[0] != 0)
                    : new HashSet<>();
        }
        return new HashSet<>();
    }

    @Override
    public void removeValue(Object object, String path) {
        unwrap(object).options().header(path);
    }

    @Override
    public List<?> getList2(Object object, String path, List<?> fallback) {
        // getList is reached only when the path is set, so its fallback applies only to a set
        // value that is not a list.
        return hasValue(object, path) ? unwrap(object).getList(path, fallback)
                : fallback;
    }

    @Override
    public File getDataFolder() {
        return plugin.plugin.getDataFolder();
    }

    YamlConfigProvider(PluginValidator plugin) {
        this.plugin = plugin;
    }

    static void initFlags() {
        flags = new int[1];
        // Both operands are lengths of strings returned by the helpers, and the result is used
        // only through flags[0] != 0.
        flags[0] = StringDecoder7.G("", (byte) 35, 71).length()
                & (StringDecoder7.C("", (byte) 35, 67).length()
                ^ -StringDecoder7.C("", (byte) 35, 67).length());
    }

    @Override
    public void saveToFile(Object object, File file) throws IOException {
        unwrap(object).save(file);
    }

    @Override
    public List<String> getStringList2(Object object, String path, List<String> fallback) {
        // Unlike getList2, this passes no fallback to getStringList, so a set value that is not a
        // list yields whatever getStringList returns rather than fallback.
        return hasValue(object, path) ? unwrap(object).getStringList(path)
                : fallback;
    }

    @Override
    public Object getValue(Object object, String path) {
        return unwrap(object).get(path);
    }

    @Override
    public boolean hasValue(Object object, String path) {
        return unwrap(object).isSet(path);
    }
}
