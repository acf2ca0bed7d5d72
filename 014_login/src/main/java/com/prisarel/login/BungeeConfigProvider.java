package com.prisarel.login;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

class BungeeConfigProvider implements CommandRegistry {

    private static int truthFlag;
    final PluginBridge plugin;
    private static int falseFlag;

    BungeeConfigProvider(PluginBridge plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean contains(Object config, String key) {
        return asConfiguration(config).get(key, null) != null ? (truthFlag & 1) != 0 : (falseFlag & 1) != 0;
    }

    @Override
    public void set2(Object config, String key, Object val) {
        asConfiguration(config).set(key, val);
    }

    @Override
    public Configuration asConfiguration(Object config) {
        return (Configuration) config;
    }

    @Override
    public File getConfigFile() {
        return plugin.platform.getConfigFile();
    }

    @Override
    public List<?> getList2(Object config, String key, List<?> def) {
        return asConfiguration(config).getList(key, def);
    }

    @Override
    public void save2(Object config, File file) {
        ConfigurationProvider configProvider = ConfigurationProvider.getProvider(YamlConfiguration.class);
        configProvider.save(asConfiguration(config), file);
    }

    @Override
    public Object get2(Object config, String key) {
        return asConfiguration(config).get(key);
    }

    @Override
    public List<String> getStringList(Object config, String key, List<String> def) {
        try {
            Object o = asConfiguration(config).get(key, def);
            return o instanceof List ? (List<String>) o : def;
        } catch (ClassCastException e) {
            return def;
        }
    }

    @Override
    public Object load2(File file) {
        ConfigurationProvider configProvider = ConfigurationProvider.getProvider(YamlConfiguration.class);
        return configProvider.load(file);
    }

    @Override
    public Set<String> getKeys2(Object config, String path) {
        Collection<String> keys;
        if (path.isEmpty()) {
            keys = asConfiguration(config).getKeys();
        } else {
            keys = asConfiguration(config).getSection(path).getKeys();
        }
        keys.removeIf(String::isEmpty);
        return new HashSet<>(keys);
    }

    static {
        truthFlag = Integer.reverse(Integer.MIN_VALUE);
        falseFlag = 0 >>> 40 | 0 << ~40 + 1;
    }
}
