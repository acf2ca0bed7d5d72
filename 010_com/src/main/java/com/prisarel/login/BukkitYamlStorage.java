package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Adapts Bukkit FileConfiguration objects to ConfigAccessor. Every config argument must be a
 * FileConfiguration or null.
 */
class BukkitYamlStorage implements ConfigAccessor {

    final Plugin2 context;
    final Plugin plugin;

    BukkitYamlStorage(Plugin2 context, Plugin plugin) {
        this.context = context;
        this.plugin = plugin;
    }

    @Override
    public void setValue(Object config, String path, Object value) {
        FileConfiguration configuration = unwrap(config);
        configuration.set(path, value);
    }

    @Override
    public void saveFile(Object config, File file) throws IOException {
        FileConfiguration configuration = unwrap(config);
        configuration.save(file);
    }

    /**
     * Absent keys return def without consulting Bukkit's own default handling.
     */
    @Override
    public List getList4(Object config, String path, List def) {
        boolean present = hasKey(config, path);
        List result = present ? unwrap(config).getList(path, def) : def;
        return result;
    }

    /**
     * Bukkit's getStringList returns an empty list when the value is set but is not a list, so def
     * is used only for unset paths.
     */
    @Override
    public List getListOrDefault(Object config, String path, List def) {
        boolean present = hasKey(config, path);
        List result = present ? unwrap(config).getStringList(path) : def;
        return result;
    }

    /**
     * CONSTANT_0[0] is 0, so only the direct child keys are returned. A null config or a missing
     * section yields an empty mutable set.
     */
    @Override
    public Set getKeys(Object config, String path) {
        FileConfiguration configuration = unwrap(config);
        Set keys;
        if (isNotNull(configuration)) {
            ConfigurationSection section = configuration.getConfigurationSection(path);
            if (isNotNull(section))
                keys = section.getKeys(CONSTANT_0[0] != 0);
            else keys = new HashSet();
        } else keys = new HashSet();
        return keys;
    }

    @Override
    public Object getValue(Object config, String path, Object def) {
        boolean present = hasKey(config, path);
        Object result = present ? unwrap(config).get(path) : def;
        return result;
    }

    @Override
    public FileConfiguration unwrap(Object config) {
        FileConfiguration configuration = isNull(config) ? null : (FileConfiguration) config;
        return configuration;
    }

    /**
     * Throws NullPointerException for a null config, unlike getKeys.
     */
    @Override
    public boolean hasKey(Object config, String path) {
        FileConfiguration configuration = unwrap(config);
        boolean set = configuration.isSet(path);
        return set;
    }

    @Override
    public Object wrapFile(File file) {
        FileConfiguration configuration = YamlConfiguration.loadConfiguration(file);
        return configuration;
    }

    @Override
    public File getDataFolder() {
        File folder = plugin.getDataFolder();
        return folder;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static int[] CONSTANT_0;

    static {
        initConstants();
    }

    private static void initConstants() {
        CONSTANT_0 = new int[1];
        CONSTANT_0[0] = (0xb ^ 0x1f) & ~(0x59 ^ 0x4d);
    }
}
