/*
 * Adapts ConfigBackend calls to ConfigDocument objects. Each method casts its untyped config
 * argument through unwrap and hands the work to the document. Loading and saving go through the
 * serializer registered for YamlConfiguration2, so the documents that load returns are the kind
 * the other methods expect. The data folder comes from the platform's wrapped plugin.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ConfigAdapter implements ConfigBackend {

    final VelocityPlatform plugin;

    @Override
    public File getDataFolder() {
        return plugin.plugin.getDataFolder();
    }

    @Override
    public List<String> getStringList(Object config, String path, List<String> def) {
        try {
            Object val = unwrap(config).getOrDefault(path, def);
            // Only the outer type is checked, so a List holding non-strings is returned unchanged.
            // A value that is not a List, or a config that is not a ConfigDocument, yields def.
            return val instanceof List ? (List<String>) val : def;
        } catch (ClassCastException e) {
            return def;
        }
    }

    @Override
    public void save(Object config, File file) throws IOException {
        AbstractConfigSerializer.forType(YamlConfiguration2.class).save(unwrap(config), file);
    }

    @Override
    public void set(Object config, String path, Object value) {
        unwrap(config).set(path, value);
    }

    @Override
    public Object get(Object config, String path) {
        return unwrap(config).keys(path);
    }

    @Override
    public boolean has(Object config, String path) {
        // A path stored with a null value counts as absent.
        return unwrap(config).getOrDefault(path, null) != null;
    }

    @Override
    public ConfigDocument unwrap(Object root) { return (ConfigDocument) root; }

    ConfigAdapter(VelocityPlatform plugin) {
        this.plugin = plugin;
    }

    @Override
    public Set<String> getKeys(Object document, String path) {
        Collection<String> values = (path.isEmpty() ? unwrap(document).values() : unwrap(document).section(path).values());
        // An empty path means the document root. Empty names are dropped, and the rest are copied
        // into a HashSet, so duplicates collapse to one entry.
        values.removeIf(String::isEmpty);
        return new HashSet<>(values);
    }

    @Override
    public List<?> getList(Object root, String path, List<?> def) {
        return unwrap(root).getList(path, def);
    }

    @Override
    public Object load(File txtFile) throws IOException {
        return AbstractConfigSerializer.forType(YamlConfiguration2.class).load(txtFile);
    }
}
