/*
 * Keeps one shared instance of each available serializer in a class-keyed map and declares how
 * subclasses read and write ConfigData. The static initializer creates the map and tries to
 * register YamlConfiguration2 and JsonConfigStore. Each attempt sits in its own try block, so a
 * serializer whose class cannot be loaded is skipped without failing class setup. getInstance then
 * looks up a registered instance by its class.
 */
package com.prisarel.login;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public abstract class ConfigFormat {

    private static Map<Class<? extends SerializerRegistry>, SerializerRegistry> instances;

    static {
        // The map must exist before the puts below, and it is created once, when this class is
        // initialized.
        SerializerRegistry.REGISTRY = new HashMap<Class<? extends SerializerRegistry>, SerializerRegistry>();
        registration: {
            try {
                SerializerRegistry.REGISTRY.put(YamlConfiguration2.class, new YamlConfiguration2());
                "".length();
                "".length();
                if ((0x1f ^ 0x1b) < (0x52 ^ 0x56)) {
                    break registration;
                }
            }
            catch (NoClassDefFoundError e) {
                // skipped when the class cannot be loaded
            }
            try {
                SerializerRegistry.REGISTRY.put(JsonConfigStore.class, new JsonConfigStore());
                "".length();
                "".length();
                if (StringDecoder7.E("\u04ee", (byte)18, 69).length() <= 0) {
                }
            }
            catch (NoClassDefFoundError e) {
                // skipped when the class cannot be loaded
            }
        }
    }

    /**
     * HashMap.get returns null for a class that was never registered or was skipped because its
     * class could not be loaded.
     */
    public static SerializerRegistry getInstance(Class<? extends SerializerRegistry> clazz) {
        return SerializerRegistry.REGISTRY.get(clazz);
    }

    public abstract ConfigData read(Reader reader);

    /**
     * Variants that take defaults receive a ConfigData to combine with what is read.
     */
    public abstract ConfigData read(Reader reader, ConfigData defaults);

    public abstract void write(ConfigData data, Writer writer);

    public abstract ConfigData parse(String content);

    public abstract ConfigData parseWithDefault(String content, ConfigData defaults);

    public abstract ConfigData read(File file);

    public abstract ConfigData read(InputStream input, ConfigData defaults);

    public abstract ConfigData read(InputStream input);

    public abstract void write(ConfigData data, File file);
}
