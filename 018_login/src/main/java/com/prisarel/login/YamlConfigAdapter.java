package com.prisarel.login;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

class YamlConfigAdapter implements DataStorage {

    final ProxyBridge plugin;
    private static int trueBits = (0x10 >>> 196) | (0x10 << -196);
    private static int falseBits = 0;

    YamlConfigAdapter(ProxyBridge plugin) {
        this.plugin = plugin;
    }

    @Override
    public Configuration copy(Object data) {
        return (Configuration) data;
    }

    @Override
    public File getFile() {
        return plugin.plugin.getFile();
    }

    @Override
    public Set<String> keys(Object data, String path) {
        Collection<String> keys = path.isEmpty() ? copy(data).getKeys() : copy(data).getSection(path).getKeys();
        keys.removeIf(String::isEmpty);
        return new HashSet<>(keys);
    }

    @Override
    public List<?> setList(Object data, String s, List<?> list) {
        return copy(data).getList(s, list);
    }

    @Override
    public Object get2(Object data, String path) {
        return copy(data).get(path);
    }

    @Override
    public boolean contains(Object data, String path) {
        return copy(data).get(path, null) != null ? (trueBits & 1) != 0 : (falseBits & 1) != 0;
    }

    @Override
    public Object load2(File file) {
        return ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
    }

    @Override
    public void set2(Object data, String path, Object value) {
        copy(data).set(path, value);
    }

    @Override
    public List<String> getList2(Object data, String path, List<String> def) {
        try {
            Object value = copy(data).get(path, def);
            return value instanceof List ? (List<String>) value : def;
        } catch (ClassCastException e) {
            return def;
        }
    }

    @Override
    public void save2(Object data, File file) {
        ConfigurationProvider.getProvider(YamlConfiguration.class).save(copy(data), file);
    }

}
