/*
 * Implements ConfigBackend over BungeeCord's YAML Configuration. Each config travels as a plain
 * Object and is cast back through asConfiguration. Loading and saving go through the
 * YamlConfiguration provider, and the file comes from the bridge's core. List lookups fall back to
 * the caller's default when the stored value has the wrong shape.
 */
package com.prisarel.login;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

class YamlConfigAdapter implements ConfigBackend {

    private static int presentFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int absentFlag = Integer.reverse(0);
    final BungeeBridge plugin;

    YamlConfigAdapter(BungeeBridge plugin) {
        this.plugin = plugin;
    }

    @Override
    public File getFile() {
        return plugin.core.getConfigFile();
    }

    @Override
    public Configuration asConfiguration(Object object) {
        return (Configuration) object;
    }

    @Override
    public Object loadConfig(File file) {
        return ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
    }

    @Override
    public void saveConfig(Object object, File file) {
        ConfigurationProvider.getProvider(YamlConfiguration.class).save(asConfiguration(object), file);
    }

    @Override
    public boolean containsKey(Object object, String string) {
        // presentFlag is Integer.reverse(Integer.MIN_VALUE), which is 1, and absentFlag is 0, so
        // the result is true exactly when the key holds a non-null value.
        return (asConfiguration(object).get(string, (Object) null) != null ? presentFlag & 1 : absentFlag & 1) != 0;
    }

    @Override
    public void setValue(Object object, String string, Object object2) {
        asConfiguration(object).set(string, object2);
    }

    @Override
    public Object getValue(Object object, String string) {
        return asConfiguration(object).get(string);
    }

    @Override
    public List<?> getList2(Object object, String string, List<?> list) {
        return asConfiguration(object).getList(string, list);
    }

    @Override
    public List<String> getStringList(Object object, String string, List<String> object2) {
        try {
            Object value = asConfiguration(object).get(string, object2);
            // Only checks that the value is a List, not that its elements are Strings; a non-list
            // value or a ClassCastException yields the given default.
            return value instanceof List ? (List<String>) value : object2;
        } catch (ClassCastException e) {
            return object2;
        }
    }

    @Override
    public Set<String> getKeys2(Object object, String path) {
        // An empty path lists the top-level keys, any other path the keys of that section; empty
        // key names are then dropped and the rest copied into a new HashSet.
        Collection<String> collection = path.isEmpty()
                ? asConfiguration(object).getKeys()
                : asConfiguration(object).getSection(path).getKeys();
        collection.removeIf(String::isEmpty);
        return new HashSet<>(collection);
    }
}
