/*
 * Reads and writes configuration documents as JSON through one Gson instance. Every read overload
 * ends in parsing a LinkedHashMap, which keeps the source's key order, and then wraps that map
 * with optional defaults in a ConfigDocument. Overloads without a defaults argument pass null.
 * Streams and files are decoded and encoded as UTF-8. Writing serializes the document's root
 * pretty-printed, with null values kept.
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

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PACKAGE)
public class GsonConfigStore extends AbstractConfigSerializer {
    /**
     * Built during construction and shared by every read and write; the ConfigDocument adapter is
     * handed this store.
     */
    private final Gson gson = new GsonBuilder()
            .serializeNulls()
            .setPrettyPrinting()
            .registerTypeAdapter(ConfigDocument.class, new LoginDataSerializer(this))
            .create();

    @Override
    public ConfigDocument readConfigStream(InputStream in) {
        return readConfigStream(in, null);
    }

    @Override
    public ConfigDocument readConfigFile(File file, ConfigDocument defaults) throws IOException {
        // try-with-resources closes the file stream even when parsing throws.
        try (InputStream fis = new FileInputStream(file)) {
            return readConfigStream(fis, defaults);
        }
    }

    @Override
    public ConfigDocument readConfigStream(InputStream stream, ConfigDocument defaults) {
        // Fixed UTF-8 decoding avoids depending on the platform's default charset.
        InputStreamReader reader = new InputStreamReader(stream, Charsets.UTF_8);
        return readConfigReader(reader, defaults);
    }

    @Override
    public ConfigDocument readConfigString(String str) {
        return readConfigString(str, null);
    }

    @Override
    public ConfigDocument readConfigString(String str, ConfigDocument defaults) {
        Map<String, Object> map = gson.fromJson(str, LinkedHashMap.class);
        // Gson returns null for empty input, so an empty string yields an empty document rather
        // than a null map.
        if (map == null) map = new LinkedHashMap<>();
        return new ConfigDocument(map, defaults);
    }

    @Override
    public ConfigDocument readConfigFile(File file) throws IOException {
        return readConfigFile(file, null);
    }

    @Override
    public ConfigDocument readConfigReader(Reader reader, ConfigDocument defaults) {
        Map<String, Object> map = gson.fromJson(reader, LinkedHashMap.class);
        // Same empty-input guard as the string overload; a reader at end of input gives an empty
        // document.
        if (map == null) map = new LinkedHashMap<>();
        return new ConfigDocument(map, defaults);
    }

    @Override
    public ConfigDocument readConfig(Reader reader) {
        return readConfigReader(reader, null);
    }

    @Override
    public void writeConfig(ConfigDocument doc, Writer writer) {
        // The writer is left open here; the caller owns closing it.
        gson.toJson(doc.root, writer);
    }

    @Override
    public void writeConfigFile(ConfigDocument doc, File file) throws IOException {
        // Closing the writer through try-with-resources flushes the encoded JSON to the file.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8)) {
            writeConfig(doc, writer);
        }
    }

}
