/*
 * Adapts the ConfigAccess interface to BungeeCord's YAML Configuration, passing config objects
 * around as plain Object and casting them back through toConfiguration in every accessor. The
 * config file comes from the owner's holder field. Load and save rethrow IOException unchecked.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

class CommandRegistryAdapter implements ConfigAccess {

    final ProxyEventListener owner;

    CommandRegistryAdapter(ProxyEventListener owner) {
        this.owner = owner;
    }

    @Override
    public File getConfigFile() {
        return owner.holder.getFile();
    }

    @Override
    public Object loadConfig(File file) {
        // Wrapping IOException lets this override keep the interface's signature without a throws
        // clause.
        try {
            return ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void saveConfig(Object config, File file) {
        try {
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(toConfiguration(config), file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean isValueSet(Object config, String path) {
        // A path mapped to null counts as unset, the same as a missing path.
        return toConfiguration(config).get(path, null) != null;
    }

    @Override
    public List<?> getListValue(Object config, String path, List<?> def) {
        return toConfiguration(config).getList(path, def);
    }

    @Override
    public List<String> getStringListOrDefault(Object config, String path, List<String> def) {
        try {
            Object value = toConfiguration(config).get(path, def);
            // A non-list value falls back to def; list elements are not checked to be strings.
            return value instanceof List ? (List<String>) value : def;
        } catch (ClassCastException ignoredException) {
            return def;
        }
    }

    @Override
    public Object getValue(Object config, String path) {
        return toConfiguration(config).get(path);
    }

    @Override
    public void setValue(Object config, String path, Object value) {
        toConfiguration(config).set(path, value);
    }

    @Override
    public Set<String> getKeys2(Object config, String path) {
        // An empty path lists the root's keys; any other path lists the keys of that section.
        Collection<String> key = path.isEmpty()
                ? toConfiguration(config).getKeys()
                : toConfiguration(config).getSection(path).getKeys();
        // Empty-string keys are dropped, so keys "a" and "" give {"a"}; the HashSet copy does not
        // keep key order.
        key.removeIf(String::isEmpty);
        return new HashSet<>(key);
    }

    @Override
    public Configuration toConfiguration(Object config) {
        // Any object that is not a Configuration throws ClassCastException here.
        return (Configuration) config;
    }
}
