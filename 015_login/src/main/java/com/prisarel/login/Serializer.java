/*
 * An abstract reader and writer that turns streams, readers, files and strings into ConfigData and
 * writes it back out. It also holds a static registry that maps provider classes to one instance
 * each. The registry is filled once at class load with a YAML and a JSON provider, and either is
 * skipped if its classes are missing at runtime.
 */
package com.prisarel.login;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public abstract class Serializer {

    private static final Map<Class<? extends SerializerRegistry>, SerializerRegistry> providers;

    public abstract ConfigData readFrom(InputStream inputStream);

    public abstract ConfigData readFrom(InputStream inputStream, ConfigData defaultFile);

    public abstract ConfigData readFrom(Reader reader);

    public abstract void writeFile(ConfigData configData, File file);

    public abstract void writeTo(ConfigData configData, Writer writer);

    /**
     * Returns the provider registered for the given class.
     *
     * @param registry SerializerRegistry class
     * @return the registered provider, or {@code null} if none is registered
     */
    public static SerializerRegistry getProvider(Class<? extends SerializerRegistry> registry) {
        // The lookup matches the exact class key, so passing a subclass of a registered provider
        // returns null.
        return providers.get(registry);
    }

    public abstract ConfigData readFile(File file, ConfigData configData);

    public abstract ConfigData parseString(String data);

    public abstract ConfigData readString(String data, ConfigData configData);

    static {
        // The map is written only here, during class initialization, and is only read after that.
        providers = new HashMap<>();

        // Each provider has its own try block, so a missing YAML dependency does not stop the JSON
        // provider from registering.
        try {
            providers.put(YamlConfiguration2.class, new YamlConfiguration2());
        } catch (NoClassDefFoundError error) {
            // Unavailable
        }

        try {
            providers.put(JsonConfigStore.class, new JsonConfigStore());
        } catch (NoClassDefFoundError error) {
            // Unavailable
        }
    }
}
