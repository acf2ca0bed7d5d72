/*
 * Reads and writes ConfigNode trees as JSON through one Gson instance that keeps nulls,
 * pretty-prints and handles ConfigNode values with ConfigNodeAdapter. Load overloads funnel from
 * File to InputStream to a UTF-8 Reader, or take a String. Each parses into a LinkedHashMap so key
 * order is kept and wraps it with the optional defaults node, while saving writes the node's
 * backing map.
 */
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

public class JsonConfigManager extends Serializer {

    /**
     * The adapter receives this manager. ConfigNode values nested inside a map are serialized
     * through it.
     */
    private final Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().registerTypeAdapter(ConfigNode.class, new ConfigNodeAdapter(this)).create();

    JsonConfigManager() {}

    @Override
    public ConfigNode load(File file) throws IOException {
        return load(file, null);
    }

    @Override
    public ConfigNode load(File file, ConfigNode defaults) throws IOException {
        // try-with-resources closes the file; the Reader and InputStream overloads leave closing
        // to the caller.
        try (FileInputStream inputStream = new FileInputStream(file)) {
            return load(inputStream, defaults);
        }
    }

    @Override
    public void save(ConfigNode config, File file) throws IOException {
        // The writer is UTF-8 and is closed once save returns or throws.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8)) {
            save(config, writer);
        }
    }

    @Override
    public ConfigNode load(InputStream inputStream) {
        return load(inputStream, null);
    }

    @Override
    public ConfigNode load(InputStream inputStream, ConfigNode defaults) {
        return load(new InputStreamReader(inputStream, Charsets.UTF_8), defaults);
    }

    @Override
    public ConfigNode load(Reader reader) {
        return load(reader, null);
    }

    @Override
    public ConfigNode load(Reader reader, ConfigNode defaults) {
        Map<String, Object> map = gson.fromJson(reader, LinkedHashMap.class);
        // Gson returns null for empty input, so an empty file or string yields an empty node
        // rather than null.
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        return new ConfigNode(map, defaults);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ConfigNode parse(String string) {
        return load(string, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ConfigNode load(String string, ConfigNode defaults) {
        Map<String, Object> map = gson.fromJson(string, LinkedHashMap.class);
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        return new ConfigNode(map, defaults);
    }

    @Override
    public void save(ConfigNode node, Writer writer) {
        // Writes the backing map, not the node itself.
        gson.toJson(node.map, writer);
    }
}
