/*
 * Puts BungeeCord YAML Configuration objects behind PlatformAdapter. Configs are passed around as
 * plain Object, and each method casts them back through unwrap, so any non-Configuration value
 * throws ClassCastException. Files load and save through the YAML provider, and the data folder
 * comes from the bridge's plugin.
 */
package com.prisarel.login;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

class YamlConfigAdapter implements PlatformAdapter {

    final LoginPluginBridge plugin;

    @Override
    public File getDataFolder() {
        return plugin.plugin.getDataFolder();
    }

    @Override
    public Object loadFile(File file) {
        return ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
    }

    @Override
    public void saveToFile(Object config, File file) {
        ConfigurationProvider.getProvider(YamlConfiguration.class).save(unwrap(config), file);
    }

    @Override
    public Set<String> getKeys2(Object config, String path) {
        // The keys are copied into a new set, so changing the result leaves the config unchanged.
        return new HashSet<>(unwrap(config).getSection(path).getKeys());
    }

    @Override
    public Object getValue(Object config, String path) {
        return unwrap(config).get(path);
    }

    @Override
    public List<String> getStringList2(Object config, String path, List<String> def) {
        // A stored value that is not a List, or a config that cannot be cast, falls back to def.
        // The cast to List<String> is unchecked, so a list of other element types still passes
        // through.
        try {
            Object value = unwrap(config).get(path, def);
            return value instanceof List ? (List<String>) value : def;
        } catch (ClassCastException e) {
            return def;
        }
    }

    @Override
    public List<?> getList2(Object config, String path, List<?> def) {
        return unwrap(config).getList(path, def);
    }

    @Override
    public void setValue(Object config, String path, Object value) {
        unwrap(config).set(path, value);
    }

    @Override
    public Configuration unwrap(Object config) {
        return (Configuration) config;
    }

    @Override
    public boolean hasValue(Object config, String path) {
        // A path that is missing and a path set to null both count as absent.
        return unwrap(config).get(path, null) != null;
    }

    YamlConfigAdapter(LoginPluginBridge plugin) {
        this.plugin = plugin;
    }
}
