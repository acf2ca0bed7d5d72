/*
 * Adapts YAML configuration handling to the CommandHandler interface. Load and save go through the
 * YamlConfigurationIO serializer, and every read or write casts the config object to ConfigNode
 * via toNode, so callers must pass only objects returned by load.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ConfigBridge implements CommandHandler {

    final ProxyBridge2 adapter;

    ConfigBridge(ProxyBridge2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public File getConfigFile() {
        return adapter.proxy.getDataFolder();
    }

    @Override
    public Object load(File resolved) throws IOException {
        return Serializer.forClass(YamlConfigurationIO.class).load(resolved);
    }

    @Override
    public ConfigNode toNode(Object config) {
        return (ConfigNode) config;
    }

    @Override
    public Set<String> getKeys(Object config, String path) {
        // An empty path lists the root keys
        Collection<String> collection = path.isEmpty() ? toNode(config).getKeys() : toNode(config).getSection(path).getKeys();
        // Blank keys are dropped, then the keys are copied into a new HashSet, so the returned set
        // holds no duplicates.
        collection.removeIf(String::isEmpty);
        return new HashSet<>(collection);
    }

    @Override
    public Object getValue(Object config, String path) {
        return toNode(config).get(path);
    }

    @Override
    public List<?> getList(Object config, String s, List<?> list) {
        return toNode(config).getList(s, list);
    }

    @Override
    public List<String> getListOrDefault(Object config, String path, List<String> def) {
        try {
            Object value = toNode(config).getOrDefault(path, def);
            // A present value of any non-List type falls back to def, and the element types of a
            // returned list are not checked.
            return value instanceof List ? (List<String>) value : def;
        } catch (ClassCastException e) {
            return def;
        }
    }

    @Override
    public void setValue(Object config, String path, Object value) {
        toNode(config).set(path, value);
    }

    @Override
    public boolean hasValue(Object config, String path) {
        // A key mapped to null is reported as absent, the same as a missing key.
        return toNode(config).getOrDefault(path, null) != null;
    }

    @Override
    public void save(Object config, File file) throws IOException {
        Serializer.forClass(YamlConfigurationIO.class).save(toNode(config), file);
    }
}
