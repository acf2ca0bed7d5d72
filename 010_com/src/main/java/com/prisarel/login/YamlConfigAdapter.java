package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Maps the generic config calls onto Bukkit's FileConfiguration. Every Object argument must be a
 * FileConfiguration or null.
 */
class YamlConfigAdapter implements PlatformAdapter {

    private static int[] indices;
    final LoginBootstrap3 plugin;

    @Override
    public void tryInvoke(Object object, String string) {
        FileConfiguration config = this.asConfig(object);
        // Replaces the header text in memory. It reaches disk only through a later save.
        config.options().header(string);
    }

    @Override
    public Object loadFromFile(File file) {
        return YamlConfiguration.loadConfiguration(file);
    }

    @Override
    public List<String> readStringList(Object object, String string, List<String> list) {
        List stringList;
        // The default list is returned only when the key is unset. A set key holding a non-list
        // gives Bukkit's empty list, not the default.
        if (YamlConfigAdapter.toBoolean((this.hasMember(object, string) ? 1 : 0))) {
            FileConfiguration config = this.asConfig(object);
            stringList = config.getStringList(string);
        } else {
            stringList = list;
        }
        return stringList;
    }

    @Override
    public void setMember(Object object, String string, Object value) {
        FileConfiguration config = this.asConfig(object);
        config.set(string, value);
    }

    @Override
    public boolean hasMember(Object object, String string) {
        FileConfiguration config = this.asConfig(object);
        return config.isSet(string);
    }

    @Override
    public Object unwrap(Object object) {
        return this.asConfig(object);
    }

    @Override
    public Set<String> getKeys2(Object object, String string) {
        FileConfiguration config = this.asConfig(object);
        // This is the only method that checks for a null config. A null config or a missing
        // section yields a new, empty, mutable set.
        if (YamlConfigAdapter.nonNull((Object)config)) {
            ConfigurationSection configurationSection = config.getConfigurationSection(string);
            if (YamlConfigAdapter.nonNull(configurationSection)) {
                // Keys are listed deeply only when indices[0] is nonzero.
                return configurationSection.getKeys(indices[0] != 0);
            }
        }
        return new HashSet<String>();
    }

    @Override
    public Object getObjectMember(Object object, String string) {
        FileConfiguration config = this.asConfig(object);
        return config.get(string);
    }

    @Override
    public File getDataFolder() {
        // The data folder comes from the plugin held by the bootstrap.
        File dataFolder = this.plugin.plugin.getDataFolder();
        return dataFolder;
    }

    /**
     * Null input returns null. Callers other than getKeys2 then throw NullPointerException on
     * first use.
     */
    public FileConfiguration asConfig(Object object) {
        FileConfiguration fileConfiguration;
        if (YamlConfigAdapter.isNull(object)) {
            fileConfiguration = null;
        } else {
            // Any object that is not a FileConfiguration fails here with ClassCastException.
            FileConfiguration config = (FileConfiguration)object;
            fileConfiguration = config;
        }
        return fileConfiguration;
    }

    @Override
    public void saveToFile(Object object, File file) throws IOException {
        FileConfiguration config = this.asConfig(object);
        config.save(file);
    }

    @Override
    public List<?> invokeListMethod(Object object, String string, List<?> list) {
        List result;
        // A set key whose value is not a List also yields the given default, through getList.
        if (YamlConfigAdapter.toBoolean((this.hasMember(object, string) ? 1 : 0))) {
            FileConfiguration config = this.asConfig(object);
            result = config.getList(string, list);
        } else {
            result = list;
        }
        return result;
    }

    private static boolean isNull(Object object) {
        return object == null;
    }

    private static boolean nonNull(Object object) {
        return object != null;
    }

    private static boolean toBoolean(int n) {
        return n != 0;
    }

    private static void initIndices() {
        indices = new int[1];
        indices[0] = (0x54 ^ 0x3F ^ (0xDF ^ 0x9B)) & (0x63 ^ 0x77 ^ (0x22 ^ 0x19) ^ -" ".length());
    }

    static {
        YamlConfigAdapter.initIndices();
    }

    YamlConfigAdapter(LoginBootstrap3 bootstrap) {
        this.plugin = bootstrap;
    }
}
