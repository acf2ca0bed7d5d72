/*
 * Keeps one shared serializer instance per concrete class in a static registry and defines the
 * load, parse and save operations every implementation supplies. The static block builds each
 * known implementation, and if one cannot be built because a class it needs is missing at runtime,
 * it is simply left out. Callers look an instance up with forType and then call the abstract
 * methods on it.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public abstract class ConfigSerializer {

    private static final Map<Class<? extends ConfigSerializer>, ConfigSerializer> providers = new HashMap<>();

    static {
        // Each put has its own try, so losing one implementation's dependency does not stop the
        // other from registering.
        try {
            providers.put(YamlConfigLoader.class, new YamlConfigLoader());
        } catch (NoClassDefFoundError ignored) {}
        try {
            providers.put(YamlConfigSerializer.class, new YamlConfigSerializer());
        } catch (NoClassDefFoundError ignored) {}
    }

    /**
     * Returns null for a class that was never registered or whose construction failed in the
     * static block.
     */
    public static ConfigSerializer forType(Class<? extends ConfigSerializer> clazz) {
        return providers.get(clazz);
    }

    public abstract WrappedValue loadStream(InputStream inputStream, WrappedValue defaultValue);
    public abstract WrappedValue loadReader(Reader reader, WrappedValue defaultValue);
    public abstract WrappedValue loadString(String json, WrappedValue defaultValue);
    public abstract WrappedValue loadFile(File file) throws IOException;
    public abstract WrappedValue loadFileWithDefaults(File file, WrappedValue defaultValue) throws IOException;
    public abstract WrappedValue parseString(String jsonString);
    public abstract WrappedValue parseStream(InputStream jsonStream);
    public abstract WrappedValue parseReader(Reader reader);
    public abstract void saveToFile(WrappedValue value, File file) throws IOException;
    public abstract void dumpToWriter(WrappedValue value, Writer writer);
}
