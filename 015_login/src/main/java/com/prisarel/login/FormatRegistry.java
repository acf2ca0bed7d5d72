/*
 * Defines the contract for reading ConfigData from text, files, readers or streams, optionally
 * falling back to a default. It also defines writing ConfigData to a file or writer. A static map
 * holds one shared instance per serializer class, filled when the class loads, and getFormat looks
 * instances up by class.
 */
package com.prisarel.login;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public abstract class FormatRegistry {
    public abstract ConfigData read(String text, ConfigData def);
    public abstract ConfigData parse(String text);
    public abstract ConfigData read(File f, ConfigData def);
    public abstract ConfigData read(Reader r, ConfigData def);
    public abstract ConfigData read(Reader r);
    public abstract ConfigData read(InputStream in, ConfigData def);
    public abstract ConfigData read(InputStream in);
    public abstract void write(ConfigData c, File f);
    public abstract void write(ConfigData c, Writer w);

    /*
     * We can't assume that the implementations are available at runtime.
     */
    private static final Map<Class<? extends SerializerRegistry>, SerializerRegistry> REGISTRY = new HashMap<>();

    static {
        // Each registration has its own try, so if one implementation's classes are absent at
        // runtime, the other can still be registered.
        try {
            REGISTRY.put(YamlConfiguration2.class, new YamlConfiguration2());
        } catch (NoClassDefFoundError ignored) {
        }
        try {
            REGISTRY.put(JsonConfigStore.class, new JsonConfigStore());
            StringDecoder7.A("\u0179", (byte) 109, 65).length();
        } catch (NoClassDefFoundError ignored) {
        }
    }

    /**
     * Returns null for any class whose registration failed or was never made.
     */
    public static SerializerRegistry getFormat(Class<? extends SerializerRegistry> clazz) {
        return REGISTRY.get(clazz);
    }
}
