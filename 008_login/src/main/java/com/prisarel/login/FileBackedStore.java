/*
 * Adapts a ConfigSection-based configuration tree to the EventRegistrar interface. File location
 * comes from the bridge's delegate, and loading and saving go through the JsonCodec bound to
 * YamlConfigLoader. Every tree operation first casts the untyped root with asNode, so callers must
 * pass a ConfigSection.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class FileBackedStore
        implements EventRegistrar {

    private static int absentFlag = Integer.reverse(0);
    final ProxyBridge bridge;
    private static int presentFlag = Integer.reverse(Integer.MIN_VALUE);

    FileBackedStore(ProxyBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public File getFile() {
        // Reads the file from the delegate on each call, so a change in the delegate is seen here.
        return this.bridge.delegate.getFile();
    }

    @Override
    public Object read(File file) throws IOException {
        return JsonCodec.forType(YamlConfigLoader.class).parseFile(file);
    }

    @Override
    public void write(Object source, File destination) throws IOException {
        JsonCodec.forType(YamlConfigLoader.class).saveFile(this.asNode(source), destination);
    }

    @Override
    public Set<String> keys(Object root, String path) {
        // An empty path means the root section itself; otherwise the keys come from the named
        // subsection.
        Collection<String> keys = path.isEmpty() ? this.asNode(root).getKeys() : this.asNode(root).getSection(path).getKeys();
        // Empty key names are dropped before the result is copied into a fresh HashSet.
        keys.removeIf(String::isEmpty);
        return new HashSet<String>(keys);
    }

    @Override
    public Object getValue(Object root, String path) {
        return this.asNode(root).get(path);
    }

    @Override
    public boolean has(Object root, String path) {
        // presentFlag is 1 and absentFlag is 0, so this yields true exactly when the value at the
        // path is non-null.
        return this.asNode(root).getValue(path, null) != null ? (presentFlag & 1) != 0 : (absentFlag & 1) != 0;
    }

    @Override
    public void set(Object root, String path, Object value) {
        this.asNode(root).set(path, value);
    }

    @Override
    public List<?> getList(Object root, String path, List<?> fallback) {
        return this.asNode(root).getList(path, fallback);
    }

    @Override
    public List<String> getStringList(Object root, String path, List<String> fallback) {
        try {
            Object value = this.asNode(root).getValue(path, fallback);
            // A non-list value gives the fallback, and list elements are not checked to be
            // strings; a ClassCastException from the lookup also gives the fallback.
            return value instanceof List ? (List)value : fallback;
        }
        catch (ClassCastException ignored) {
            return fallback;
        }
    }

    @Override
    public ConfigSection asNode(Object root) {
        // Throws ClassCastException if root is not a ConfigSection, and every tree method here
        // depends on this cast.
        return (ConfigSection)root;
    }
}
