/*
 * Defines an abstract configuration codec: subclasses build ConfigData from a string, file, stream
 * or reader, some of them also taking a defaults ConfigData, and write ConfigData out to a Writer.
 */
package com.prisarel.login;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

public abstract class ConfigLoader {
    private static Map<Class<? extends SerializerRegistry>, SerializerRegistry> registry;

    /**
     * Resolves the given registry class through the shared SerializerRegistry.REGISTRY map, which
     * is keyed by class.
     */
    public static SerializerRegistry getRegistered(Class<? extends SerializerRegistry> registry) {
        return SerializerRegistry.REGISTRY.get(registry);
    }

    public abstract ConfigData create(String data);

    public abstract ConfigData parseString(String data, ConfigData defaults);

    public abstract ConfigData parseFile(File file);

    public abstract ConfigData parseStream(InputStream stream, ConfigData defaults);

    public abstract void writeTo(ConfigData data, Writer writer);

    public abstract ConfigData loadReader(Reader reader);

    public abstract ConfigData parseReader(Reader reader, ConfigData defaults);

}
