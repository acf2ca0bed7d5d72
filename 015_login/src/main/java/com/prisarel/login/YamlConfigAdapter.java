/*
 * Implements FileStore on top of BungeeCord's YAML configuration API. Configurations travel
 * through the interface as plain Objects, and every method casts them back with unwrap before use.
 * load and save both go through the YAML provider, and the other methods read or change the
 * in-memory configuration between those two calls. The files live under the platform's data
 * folder.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

class YamlConfigAdapter
        implements FileStore {
    /**
     * contains returns true or false from the low bit of these two values.
     */
    static int flagFalse;
    static int flagTrue;
    static int[] keys;

    @Override
    public File getFile() {
        return this.plugin.delegate.getDataFolder();
    }

    static {
        // initKeys must run first, because flagFalse is computed from keys.
        YamlConfigAdapter.initKeys();
        // Reversing the bits of Integer.MIN_VALUE moves its single set bit to bit 0, giving 1.
        YamlConfigAdapter.flagTrue = Integer.reverse(Integer.MIN_VALUE);
        YamlConfigAdapter.flagFalse = YamlConfigAdapter.keys[0]
                >>> YamlConfigAdapter.keys[1]
                | YamlConfigAdapter.keys[0]
                << -YamlConfigAdapter.keys[1];
    }

    @Override
    public Object load(File file) throws IOException {
        return ConfigurationProvider
                .getProvider(YamlConfiguration.class)
                .load(file);
    }

    @Override
    public Object getString(Object object, String string) {
        // Reads the value at the path, which is null when the path is absent.
        return this.unwrap(object).get(string);
    }

    @Override
    public List<?> setList(Object config, String string, List<?> list) {
        // Only reads: it returns the list at the path, or the given list when none is stored.
        return this.unwrap(config).getList(string, list);
    }

    @Override
    public List<String> mergeList(Object object, String string, List<String> list) {
        try {
            // The given list is the default, and any non-list value also falls back to it.
            Object value = this.unwrap(object).get(string, list);
            if (!(value instanceof List)) {
                return list;
            }
            List list2 = (List) value;
            "".length();
            if ((0x8a ^ 0x8e) <= StringDecoder7.C("\u046b\u046c\u046d", (byte) 50, 67).length()) {
                return null;
            }
            return list2;
        } catch (ClassCastException ignored) {
            return list;
        }
    }

    @Override
    public Configuration unwrap(Object object) {
        // Throws ClassCastException for anything that is not a Configuration.
        return (Configuration) object;
    }

    @Override
    public void set(Object config, String string, Object object) {
        // Changes only the in-memory configuration; save must be called to write it to disk.
        this.unwrap(config).set(string, object);
    }

    @Override
    public void save(Object object, File file) throws IOException {
        ConfigurationProvider
                .getProvider(YamlConfiguration.class)
                .save(this.unwrap(object), file);
    }

    @Override
    public Set<String> keys(Object object, String string) {
        Collection collection;
        // An empty path lists the root keys, and any other path lists the keys of that section.
        if (string.isEmpty()) {
            collection = this.unwrap(object).getKeys();
            "".length();
            if (StringDecoder7.E("\u0522\u0523", (byte) 70, 69).length() == 0) {
                return null;
            }
        } else {
            collection = this.unwrap(object).getSection(string).getKeys();
        }
        // Drops empty key names, and the rest are copied into a new set.
        collection.removeIf((Predicate<String>) String::isEmpty);
        "".length();
        return new HashSet<String>(collection);
    }

    @Override
    public boolean contains(Object object, String string) {
        int result;
        // Passing null as the default means an absent key and an explicit null both count as
        // missing.
        if (this.unwrap(object).get(string, null) != null) {
            result = flagTrue;
            "".length();
            if (StringDecoder7.A("\u00a5", (byte) 3, 65).length()
                    == -StringDecoder7.B("\u00a5", (byte) 3, 66).length()) {
                return ((0xb7 ^ 0x9f) & ~(0x6f ^ 0x47) & 1) != 0;
            }
        } else {
            result = flagFalse;
        }
        return (result & 1) != 0;
    }

    YamlConfigAdapter(BungeeProxyPlatform platform) {
        this.plugin = platform;
    }

    static void initKeys() {
        keys = new int[2];
        // Evaluates to 9 & ~9 = 0, so both shifts of keys[0] make flagFalse 0.
        keys[0] = (0x70 ^ 0x79) & ~(0xad ^ 0xa4);
        keys[1] = (0xd2 ^ 0xc3) + (114 + 115 - 216 + 192) - (0xd4 ^ 0x9a) + (0x53 ^ 0x1c);
    }

    final BungeeProxyPlatform plugin;
}
