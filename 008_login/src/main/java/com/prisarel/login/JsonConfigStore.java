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

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PACKAGE)
public class JsonConfigStore extends JsonCodec {

    private final Gson gson = new GsonBuilder()
            .serializeNulls().setPrettyPrinting()
            .registerTypeAdapter(ConfigSection.class, new ConfigTypeAdapter(this)).create();

    @Override
    public ConfigSection parse(Reader reader, ConfigSection defaultSection) {
        Map<Object, Object> map = gson.fromJson(reader, LinkedHashMap.class);
        if (map == null) map = new LinkedHashMap<>();
        return new ConfigSection(map, defaultSection);
    }

    @Override
    public ConfigSection parseFile(File file, ConfigSection defaultSection) throws IOException {
        try (FileInputStream input = new FileInputStream(file)) {
            return parseInput(input, defaultSection);
        }
    }

    @Override
    public void write(ConfigSection config, Writer writer) {
        gson.toJson(config.values, writer);
    }

    @Override
    public void write(ConfigSection config, File file) throws IOException {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8)) {
            write(config, out);
        }
    }

    @Override
    public ConfigSection parseString(String src, ConfigSection defaultSection) {
        Map<Object, Object> map = gson.fromJson(src, LinkedHashMap.class);
        if (map == null) map = new LinkedHashMap<>();
        return new ConfigSection(map, defaultSection);
    }

    @Override
    public ConfigSection parseInput(InputStream inputStream, ConfigSection defaultSection) {
        return parse(new InputStreamReader(inputStream, Charsets.UTF_8), defaultSection);
    }

    @Override
    public ConfigSection parseInput(InputStream inputStream) {
        return parseInput(inputStream, null);
    }

    @Override
    public ConfigSection parse(Reader reader) {
        return parse(reader, null);
    }

    @Override
    public ConfigSection parseFile(File file) throws IOException {
        return parseFile(file, null);
    }

    @Override
    public ConfigSection parseString(String src) {
        return parseString(src, null);
    }
}
