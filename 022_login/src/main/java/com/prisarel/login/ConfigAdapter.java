/*
 * Adapts opaque config objects: each accessor casts the object to WrappedValue through wrap and
 * delegates reads, writes and key listing to it, while loading and saving go through a
 * ConfigSerializer for YamlConfigLoader. Passing anything that is not a WrappedValue makes wrap
 * throw ClassCastException.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ConfigAdapter implements StorageAdapter {

    final VelocityLoginBridge delegate;

    ConfigAdapter(VelocityLoginBridge delegate) {
        this.delegate = delegate;
    }

    /**
     * 128>>>7 is 1. ~7+1 is -7, which shifts by 25, and 128<<25 overflows to 0, so presentFlag is
     * 1.
     */
    private static int presentFlag = (128 >>> 7 | 128 << ~7 + 1) & ~0;
    private static int absentFlag;

    static {
        // Evaluates to 0, so hasEntry reports false for a missing value.
        absentFlag = 0 >>> 176 | 0 << -176;
    }

    @Override
    public List<?> filterValues(Object object, String path, List<?> defaulted) {
        WrappedValue wrapped = (wrap(object));
        return wrapped.filter(path, defaulted);
    }

    @Override
    public Object loadFile(File file) throws IOException {
        ConfigSerializer configSerializer = ConfigSerializer.forType(YamlConfigLoader.class);
        return configSerializer.loadFile(file);
    }

    @Override
    public WrappedValue wrap(Object o) {
        return (WrappedValue) o;
    }

    @Override
    public void saveFile(Object object, File file) throws IOException {
        ConfigSerializer configSerializer = ConfigSerializer.forType(YamlConfigLoader.class);
        configSerializer.saveToFile(wrap((object)), file);
    }

    @Override
    public List<String> appendValues(Object object, String path, List<String> origin) {
        try {
            // Returns the stored value only when it is a List. A non-list value or a
            // ClassCastException falls back to origin, and list elements are not checked to be
            // strings.
            Object value = (wrap(object)).getOrDefault(path, origin);
            if (value instanceof List) {
                return (List<String>) value;
            }

            return origin;
        } catch (ClassCastException err) {
            return origin;
        }
    }

    @Override
    public boolean hasEntry(Object object, String path) {
        Object value = (wrap(object)).getOrDefault(path, null);
        // A key whose stored value is null counts as absent.
        if (value != null) {
            return (presentFlag & 1) != 0;
        }

        return (absentFlag & 1) != 0;
    }

    @Override
    public Object getEntry(Object object, String path) {
        return (wrap(object)).get(path);
    }

    @Override
    public void setEntry(Object object, String path, Object value) {
        (wrap(object)).set(path, value);
    }

    @Override
    public File getDataFolder() {
        // The data folder comes from the delegate's own delegate.
        return this.delegate.delegate.getDataFolder();
    }

    @Override
    public Set<String> getKeys2(final Object object, String rootPath) {
        // An empty rootPath lists top-level keys; any other path lists that section's keys.
        Collection<String> keys = rootPath.isEmpty() ? (wrap(object)).keys()
                : (wrap(object)).section(rootPath).keys();
        // Empty key names are removed before the keys are copied into a new HashSet.
        keys.removeIf(String::isEmpty);
        return new HashSet<>(keys);
    }
}
