package com.prisarel.login;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;

public abstract class AbstractSerializer {

    public abstract ConfigData load(
            File file);

    public abstract ConfigData load(
            File file,
            ConfigData previous);

    public abstract ConfigData load(
            Reader reader);

    public abstract ConfigData load(
            Reader reader,
            ConfigData previous);

    public abstract ConfigData load(
            InputStream stream);

    public abstract ConfigData load(
            InputStream stream,
            ConfigData previous);

    public abstract void save(
            ConfigData data,
            File file);

    public abstract ConfigData parseString(String text);

    // Registers only the serializers whose backing libraries are available
    static {
        // This replaces the shared map each time the class initialises, so registration happens
        // once per class load.
        SerializerRegistry.serializers = new HashMap<>();

        // A missing library only drops its own serializer. The other one still registers, and if
        // both fail the map stays empty.
        try {
            SerializerRegistry.serializers.put(YamlConfiguration2.class, new YamlConfiguration2());
        } catch (NoClassDefFoundError ignored) {
            ;
        }

        try {
            SerializerRegistry.serializers.put(JsonConfigStore.class, new JsonConfigStore());
        } catch (NoClassDefFoundError ignored) {
            ;
        }

    }

}
