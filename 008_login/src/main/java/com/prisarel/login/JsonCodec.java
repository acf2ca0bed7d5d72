package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public abstract class JsonCodec {

    private static final Map<Class<? extends JsonCodec>, JsonCodec> codecs = new HashMap<>();
    static {
        try {
            codecs.put(YamlConfigLoader.class, new YamlConfigLoader());
        } catch (NoClassDefFoundError ignored) {
            /* Skipped when its dependencies are missing. */
        }

        try {
            codecs.put(JsonConfigStore.class, new JsonConfigStore());
        } catch (NoClassDefFoundError ignored) {
            /* Skipped when its dependencies are missing. */
        }
    }

    public abstract ConfigSection parse(Reader reader);

    public abstract ConfigSection parseInput(InputStream input);

    public abstract ConfigSection parseString(String cfgString);

    public abstract ConfigSection parseFile(File file) throws IOException;

    public abstract ConfigSection load(Reader reader, ConfigSection defaultJson);

    public abstract ConfigSection load(InputStream input, ConfigSection defaultJson);

    public abstract ConfigSection load(String cfgString, ConfigSection defaultSection);

    public abstract ConfigSection loadFile(File file, ConfigSection defaultSection) throws IOException;

    public abstract void dump(final ConfigSection root, final Writer writer);

    public abstract void saveFile(final ConfigSection root, final File destFile) throws IOException;

    public static JsonCodec forType(Class<? extends JsonCodec> clazz) {
        return codecs.get(clazz);
    }
}
