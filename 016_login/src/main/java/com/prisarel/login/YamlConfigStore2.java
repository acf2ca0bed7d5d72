/*
 * Puts BungeeCord's Configuration API behind the DataAccessor interface. load2 and save2 read and
 * write YAML files through the YamlConfiguration provider. Every other accessor takes the config
 * as a plain Object and casts it back to Configuration through unwrap before reading or setting a
 * path. getStorageFile hands back the plugin core's cache folder.
 */
package com.prisarel.login;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

class YamlConfigStore2 implements DataAccessor {
    /**
     * 33554432 is 2^25, so the unsigned right shift by 25 gives 1. The left shift by ~25 + 1 = -25
     * uses only the low five bits, 7, which pushes bit 25 past bit 31 to 0. So presentFlag is 1,
     * and absentFlag, Integer.reverse(0), is 0.
     */
    private static int presentFlag = 33554432 >>> 25 | 33554432 << ~25 + 1;
    private static int absentFlag = Integer.reverse(0);
    final EventHandler2 plugin;

    @Override
    public Object load2(File file) {
        return ConfigurationProvider
                .getProvider(YamlConfiguration.class).load(file);
    }

    @Override
    public Configuration unwrap(Object config) {
        return (Configuration) config;
    }

    @Override
    public List<?> writeList(Object config, String path, List<?> def) {
        return unwrap(config).getList(path, def);
    }

    @Override
    public File getStorageFile() {
        return plugin.core.getCacheFolder();
    }

    @Override
    public boolean hasField(Object config, String path) {
        // A path that is stored with a null value counts the same as a missing path.
        if (unwrap(config).get(path, null) != null) {
            return (presentFlag & 1) != 0;
        }
        // hasField's result is the lowest bit of presentFlag when the value is non-null, or of
        // absentFlag otherwise.
        return (absentFlag & 1) != 0;
    }

    @Override
    public List<String> readStringList(Object config, String path,
            List<String> def) {
        try {
            Object value = unwrap(config).get(path, def);
            // A value that is not a List returns def instead of throwing.
            return value instanceof List ? (List) value : def;
        } catch (ClassCastException ignored) {
            return def;
        }
    }

    @Override
    public void save2(Object config, File file) {
        ConfigurationProvider
                .getProvider(YamlConfiguration.class).save(unwrap(config), file);
    }

    @Override
    public Set<String> readKeys(Object config, String path) {
        // An empty path lists the root keys. Any other path lists the keys of the section at that
        // path.
        Collection keys = path.isEmpty()
                ? this.unwrap(config).getKeys()
                : this.unwrap(config).getSection(path).getKeys();
        keys.removeIf((Predicate<String>) String::isEmpty);
        return new HashSet(keys);
    }

    YamlConfigStore2(EventHandler2 plugin) {
        this.plugin = plugin;
    }

    @Override
    public Object readField(Object config, String path) {
        return unwrap(config).get(path);
    }

    @Override
    public void writeField(Object config, String path, Object value) {
        unwrap(config).set(path, value);
    }

}
