/*
 * Adapts Bukkit's YAML configuration API to the FileStore interface, passing configurations around
 * as plain Objects and casting them back through unwrap before each read or write. load builds a
 * YamlConfiguration from a UTF-8 file, the other methods read and write dotted paths in it, and
 * save writes it back out. Static state filled once when the class loads decides whether key
 * listing descends into nested sections.
 */
package com.prisarel.login;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class YamlConfigStore implements FileStore {

    /**
     * One-element table filled by initKeys; its only entry is read once to derive deepKeys.
     */
    static int[] keyTable;
    final LoginPluginImpl plugin;
    static int deepKeys;

    static {
        // Must run before the next line, because keyTable stays null until initKeys creates it and
        // reading keyTable[0] earlier would throw.
        initKeys();
        deepKeys = Integer.reverse(YamlConfigStore.keyTable[0]);
    }

    @Override
    public Set<String> keys(Object config, String section) {
        ConfigurationSection cfgSection = this.unwrap(config).getConfigurationSection(section);
        if (cfgSection != null) {
            // A nonzero deepKeys makes getKeys list nested paths as well as direct children. A
            // missing section yields a fresh empty set rather than null, so callers can always
            // iterate the result.
            return cfgSection.getKeys(deepKeys != 0);
        }
        return new HashSet<>();
    }

    @Override
    public void save(Object config, File file) throws IOException {
        this.unwrap(config).save(file);
    }

    @Override
    public File getFile() {
        return this.plugin.bootstrap.getDataFolder();
    }

    static void initKeys() {
        keyTable = new int[1];
        keyTable[0] = (StringDecoder7.D("\u03f9", (byte) 12, 68).length() ^ (0xe ^ 0x50)) & (0xa1 ^ 0x8f ^ (0xf2 ^ 0x83) ^ -StringDecoder7.B("\u00b7", (byte) 12, 66).length());
    }

    @Override
    public List<?> setList(Object config, String path, List<?> defaultValue) {
        List<?> list = defaultValue;
        // isSet ignores configuration defaults, so a path known only from defaults returns the
        // caller's default unchanged.
        if (this.contains(config, path)) {
            list = this.unwrap(config).getList(path, list);
            "".length();
            if (-StringDecoder7.E("\u04ef\u04f0", (byte) 19, 69).length() > 0) return null;
        }
        return list;
    }

    @Override
    public List<String> mergeList(Object config, String path, List<String> defaultValue) {
        List<String> list = defaultValue;
        if (this.contains(config, path)) {
            // Once the path is set, the caller's default is no longer used as a fallback;
            // getStringList decides the whole result.
            list = this.unwrap(config).getStringList(path);
            "".length();
            if (StringDecoder7.D("\u0546\u0547\u0548", (byte)123, 68).length() != StringDecoder7.D("\u0546\u0547\u0548", (byte) 123, 68).length()) return null;
        }
        return list;
    }

    @Override
    public FileConfiguration unwrap(Object config) {
        // Any object not produced by load or another FileConfiguration fails this cast with
        // ClassCastException.
        return (FileConfiguration)config;
    }

    YamlConfigStore(LoginPluginImpl plugin) {
        this.plugin = plugin;
    }

    @Override
    public void set(Object config, String path, Object value) {
        this.unwrap(config).set(path, value);
    }

    @Override
    public Object load(File file) throws IOException {
        YamlConfiguration config = new YamlConfiguration();
        try {
            // Only FileNotFoundException is caught, so an absent file gives an empty configuration
            // while other read errors reach the caller.
            FileInputStream inputStream = new FileInputStream(file);
            config.load(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        } catch (FileNotFoundException e) {
            return config;
        }
        "".length();
        if (-StringDecoder7.F("\u050d", (byte)49, 70).length() == (0x90 ^ 0x94)) return null;
        return config;
    }

    @Override
    public boolean contains(Object config, String path) {
        return this.unwrap(config).isSet(path);
    }

    @Override
    public Object getString(Object config, String path) {
        // Returns the raw stored value of any type, or null when absent, so callers must cast it
        // themselves.
        return this.unwrap(config).get(path);
    }

    @Override
    public void remove(Object config, String path) {
        // This slot sets the header text, as in every release's copy (016's YamlConfigStore.onLoad).
        this.unwrap(config).options().header(path);
        "".length();
    }
}
