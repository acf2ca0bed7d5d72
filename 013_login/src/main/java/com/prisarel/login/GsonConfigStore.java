package com.prisarel.login;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prisarel.login.lib.guava.common.base.Charsets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

public class GsonConfigStore extends SerializationProvider {

    private final Gson gson = new GsonBuilder()
            .serializeNulls()
            .setPrettyPrinting()
            .registerTypeAdapter(ConfigSection2.class, new ConfigTypeAdapter(this))
            .create();

    @Override
    public ConfigSection2 load(InputStream inputStream) {
        return load(inputStream, null);
    }

    @Override
    public ConfigSection2 parse(String content, ConfigSection2 defaults) {
        Map<String, Object> map = gson.fromJson(content, LinkedHashMap.class);
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        return new ConfigSection2(map, defaults);
    }

    @Override
    public void save(ConfigSection2 section, File to) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(to), Charsets.UTF_8)) {
            write(section, writer);
        }
    }

    @Override
    public ConfigSection2 parse(Reader reader, ConfigSection2 defaults) {
        Map<String, Object> map = gson.fromJson(reader, LinkedHashMap.class);
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        return new ConfigSection2(map, defaults);
    }

    @Override
    public void write(ConfigSection2 section, Writer writer) {
        gson.toJson(section.values, writer);
    }

    @Override
    public ConfigSection2 load(InputStream inputStream, ConfigSection2 defaults) {
        return parse(new InputStreamReader(inputStream, Charsets.UTF_8), defaults);
    }

    @Override
    public ConfigSection2 load(File from, ConfigSection2 defaults) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(from)) {
            return load(inputStream, defaults);
        }
    }

    @Override
    public ConfigSection2 load(File from) throws IOException {
        return load(from, null);
    }

    @Override
    public ConfigSection2 parse(String content) {
        return parse(content, null);
    }

    @Override
    public ConfigSection2 parse(Reader reader) {
        return parse(reader, null);
    }

    GsonConfigStore() {}
}
