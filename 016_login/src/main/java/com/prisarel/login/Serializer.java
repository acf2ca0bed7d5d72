package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public abstract class Serializer {

    private static final Map<Class<? extends Serializer>, Serializer> serializers = new HashMap<>();

    public static Serializer forType(Class<? extends Serializer> location) {
        return serializers.get(location);
    }

    public abstract ConfigData readReader(Reader reader);

    public abstract ConfigData readStream(InputStream stream);

    public abstract ConfigData readFileNode(File file) throws IOException;

    public abstract void dumpTo(ConfigData cfgData, Writer writer);

    public abstract ConfigData loadString(String cfgData, ConfigData defaults);

    public abstract ConfigData parseString(String input);

    public abstract ConfigData loadStream(InputStream stream, ConfigData defaults);

    public abstract ConfigData loadReader(Reader reader, ConfigData defaults);

    public abstract ConfigData loadFile(File file, ConfigData defaultConfigData) throws IOException;

    public abstract void saveFile(ConfigData cfgData, File file) throws IOException;

    static {
        // a format whose library is missing from the classpath is skipped
        try {
            serializers.put(YamlConfigFormat.class, new YamlConfigFormat());
        } catch (NoClassDefFoundError ignored) {
        }
        try {
            serializers.put(GsonConfigSerializer.class, new GsonConfigSerializer());
        } catch (NoClassDefFoundError ignored) {
        }
    }
}
