/*
 * Keeps one shared instance per serializer subclass, made when the class loads, and returns it by
 * class. Subclasses read and write ConfigSection data from strings, files, readers and streams,
 * and some methods also take a default section.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public abstract class SerializerRegistry {

    /**
     * Keyed by the implementing class; forType returns null for any class that was not registered.
     */
    static final Map<Class<? extends SerializerRegistry>, SerializerRegistry> REGISTRY = new HashMap<>();

    static {
        // Each registration is caught on its own, so a NoClassDefFoundError while creating one
        // serializer leaves that entry out but still registers the other.
        try {
            REGISTRY.put(YamlSerializer.class, new YamlSerializer());
        } catch (NoClassDefFoundError err) { /* ignore */ }

        try {
            REGISTRY.put(JsonConfigStore.class, new JsonConfigStore());
        } catch (NoClassDefFoundError err) { /* ignore */ }
    }

    public static SerializerRegistry forType(Class<? extends SerializerRegistry> type) {
        return REGISTRY.get(type);
    }

    /**
     * Methods whose parameter list includes a def section take it as a default alongside the
     * parsed input.
     */
    public abstract ConfigSection parseJson(String s, ConfigSection def);

    public abstract void save(ConfigSection data, File file) throws IOException;

    public abstract ConfigSection loadFile(File file) throws IOException;

    public abstract ConfigSection parseReaderDefault(Reader reader);

    public abstract ConfigSection readStream(InputStream inputStream);

    public abstract ConfigSection loadReaderWithDefault(Reader reader, ConfigSection def);

    public abstract ConfigSection loadFileWithDefault(File file, ConfigSection def) throws IOException;

    public abstract void writeTo(ConfigSection data, Writer writer);

    public abstract ConfigSection getSerializer(String path);

    public abstract ConfigSection readStreamWith(InputStream inputStream, ConfigSection def);
}
