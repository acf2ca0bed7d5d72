package com.prisarel.login;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Unified serializer facade. Implementations are stored in a static registry keyed by
 * serializer class for external lookup.
 */
public abstract class ConfigSerializer {

    /**
     * Written only in the static initializer below; afterwards it is only read.
     */
    private static final Map<Class<? extends ConfigSerializer>, ConfigSerializer> registry;

    static {
        registry = new HashMap<>();
        // Each entry is guarded on its own, so a missing optional dependency drops only that
        // serializer and does not stop the class from loading.
        try {
            registry.put(YamlConfiguration2.class, new YamlConfiguration2());
        } catch (NoClassDefFoundError ignored) {
            // Optional serializer dependency not present at runtime.
        }
        try {
            registry.put(JsonConfigStore.class, new JsonConfigStore());
        } catch (NoClassDefFoundError ignored) {
            // Optional serializer dependency not present at runtime.
        }
    }

    /**
     * Resolve a registered serializer by its implementation class.
     */
    public static ConfigSerializer forType(Class<? extends ConfigSerializer> type) {
        // Returns null for a type that was never registered or whose dependency was missing.
        return registry.get(type);
    }

    public abstract ConfigData parseReader(Reader reader);
    public abstract void writeTo(ConfigData data, Writer writer);

    public abstract ConfigData parseStream(InputStream input);
    public abstract ConfigData readFile(File file, ConfigData fallback);
    public abstract void writeFile(ConfigData root, File file);

    public abstract ConfigData fromName(String name);
    public abstract ConfigData readStream(InputStream input, ConfigData fallback);
    public abstract ConfigData readFrom(Reader reader, ConfigData fallback);
    public abstract ConfigData readString(String content, ConfigData fallback);
}
