/*
 * Adapts untyped configuration objects to ConfigNode for the PlatformProvider interface, with
 * every accessor routing its target through asNode. Loading and saving go through the YAML format
 * from ConfigFormat, and the data folder comes from the bridge's context.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class CommandAdapter implements PlatformProvider {

    /**
     * Shift distances are taken mod 32, so this is 2^25 >>> 25 = 1 OR'd with 2^25 << 7, which
     * overflows to 0, giving 1.
     */
    private static int trueFlags = 33554432 >>> 249 | 33554432 << ~249 + 1;

    final ProxyBridge bridge;
    private static int falseFlags = (0 >>> 162 | 0 << -162) & ~0;

    @Override
    public boolean contains(Object target, String key) {
        // A key counts as present only when its value is non-null; the flag expressions reduce to
        // true and false.
        return asNode(target).get(key, null) != null ? (trueFlags & 1) != 0 : (falseFlags & 1) != 0;
    }

    @Override
    public void save(Object target, File file) throws IOException {
        ConfigFormat.getFormat(YamlConfigIO.class)
                .saveToFile(asNode(target), file);
    }

    @Override
    public ConfigNode asNode(Object target) {
        // Any target that is not a ConfigNode fails here with ClassCastException.
        return (ConfigNode) target;
    }

    @Override
    public Object load(File file) throws IOException {
        return ConfigFormat.getFormat(YamlConfigIO.class)
                .readFile(file);
    }

    CommandAdapter(ProxyBridge proxyBridge) {
        this.bridge = proxyBridge;
    }

    @Override
    public Set<String> getKeys(Object target, String key) {
        // An empty key lists the root's keys instead of a section's; empty names are dropped
        // before copying.
        Collection<String> names = key.isEmpty() ? asNode(target).getKeys() : asNode(target).getSection(key).getKeys();
        names.removeIf(String::isEmpty);
        return new HashSet<>(names);
    }

    @Override
    public List<?> getList(Object target, String key, List<?> list) {
        return asNode(target).getList(key, list);
    }

    @Override
    public List<String> getStringList(Object target, String key, List<String> list) {
        try {
            Object result = asNode(target).get(key, list);
            // A non-list value yields the caller's default list rather than failing.
            return result instanceof List ? (List<String>) result : list;
        } catch (ClassCastException e) {
            return list;
        }
    }

    @Override
    public Object get(Object target, String key) {
        return asNode(target).get(key);
    }

    @Override
    public void set(Object target, String key, Object value) {
        asNode(target).set(key, value);
    }

    @Override
    public File getDataFolder() {
        return bridge.context.getDataFolder();
    }

}
