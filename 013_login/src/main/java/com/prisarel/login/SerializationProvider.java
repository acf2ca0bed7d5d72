package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public abstract class SerializationProvider {
    private static final Map<Class<? extends SerializationProvider>, SerializationProvider> adapters = new HashMap<>();
    // Providers whose classes cannot be loaded are left out.
    static {
        try {
            adapters.put(YamlConfigLoader.class, new YamlConfigLoader());
        } catch (NoClassDefFoundError ignored) {}
        try {
            adapters.put(GsonConfigStore.class, new GsonConfigStore());
        } catch (NoClassDefFoundError ignored) {}
    }

    public abstract void write(Configuration2 config, Writer out);

    public abstract Configuration2 parse(String raw);

    public abstract Configuration2 load(Reader in);

    public abstract Configuration2 load(File source) throws IOException;

    public abstract Configuration2 parse(String raw, Configuration2 defaultProperties);

    public abstract Configuration2 load(Reader in, Configuration2 defaultProperties);

    public abstract Configuration2 load(File source, Configuration2 defaultProperties) throws IOException;

    public abstract Configuration2 load(InputStream in);

    public abstract Configuration2 load(InputStream in, Configuration2 defaultProperties);

    public abstract void save(Configuration2 properties, File source) throws IOException;

    public static SerializationProvider forClass(Class<? extends SerializationProvider> c) {
        return adapters.get(c);
    }
}
