/*
 * Reads JSON configuration into ConfigData from streams, readers, files or strings, and writes it
 * back as pretty-printed UTF-8 JSON through one shared Gson instance. Every read ends in
 * readReader or the two-argument parseString, which parse into an insertion-ordered map and wrap
 * it with an optional reference ConfigData. The file and stream overloads only open the source and
 * delegate.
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

public class GsonConfigSerializer extends Serializer {

    /**
     * Built once and reused; it writes null values too, and its ConfigData adapter keeps a
     * reference back to this serializer.
     */
    private final Gson gson;

    GsonConfigSerializer() {
        this.gson = new GsonBuilder()
                .serializeNulls()
                .setPrettyPrinting()
                .registerTypeAdapter(ConfigData.class, new PayloadSerializer(this))
                .create();
    }

    @Override
    public ConfigData readStream(InputStream is) {
        return this.readStream(is, null);
    }

    @Override
    public ConfigData readReader(Reader reader) {
        return this.readReader(reader, null);
    }

    @Override
    public void writeStream(ConfigData configData, Writer writer) {
        // Serializes the keyLongB field rather than the ConfigData object, and leaves the writer
        // open for the caller to close.
        this.gson.toJson(configData.keyLongB, writer);
    }

    @Override
    public ConfigData readStream(InputStream is, ConfigData ref) {
        // The reader wrapping the caller's stream is never closed here, so the caller still owns
        // is.
        return this.readReader(new InputStreamReader(is, Charsets.UTF_8), ref);
    }

    @Override
    public ConfigData readReader(Reader reader, ConfigData ref) {
        Map map = this.gson.fromJson(reader, LinkedHashMap.class);
        // Gson returns null when the input holds no JSON value, such as an empty reader, so an
        // empty map is used instead.
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        return new ConfigData(map, ref);
    }

    @Override
    public ConfigData readFileNode(File file, ConfigData ref) throws IOException {
        // try-with-resources closes the file even when parsing throws.
        try (FileInputStream is = new FileInputStream(file)) {
            return this.readStream(is, ref);
        }
    }

    @Override
    public ConfigData parseString(String content) {
        return this.parseString(content, null);
    }

    @Override
    public ConfigData parseString(String content, ConfigData ref) {
        Map map = this.gson.fromJson(content, LinkedHashMap.class);
        // The same rule applies here: parseString("") yields a ConfigData over an empty map.
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        return new ConfigData(map, ref);
    }

    @Override
    public void writeFile(ConfigData configData, File file) throws IOException {
        // The file is truncated and written as UTF-8, and it is closed even if serialization
        // fails.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8)) {
            this.writeStream(configData, writer);
        }
    }

    @Override
    public ConfigData readFileNode(File file) throws IOException {
        return this.readFileNode(file, null);
    }

}
