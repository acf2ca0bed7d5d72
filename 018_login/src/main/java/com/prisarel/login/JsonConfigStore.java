/*
 * Reads and writes configuration sections as JSON through Gson. Every reading entry point funnels
 * into a parse method that decodes UTF-8, parses into a LinkedHashMap so key order survives, and
 * wraps it in a ConfigSection together with optional defaults; writing serializes the section's
 * map back out.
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
import lombok.experimental.FieldDefaults;

@NoArgsConstructor(access = AccessLevel.PACKAGE)
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
public class JsonConfigStore extends DataFormat {
    /**
     * Nulls are written explicitly and output is indented; nested ConfigSection values go through
     * JsonSettingsSerializer bound to this store.
     */
    Gson gson = new GsonBuilder()
            .serializeNulls()
            .setPrettyPrinting()
            .registerTypeAdapter(ConfigSection.class, new JsonSettingsSerializer(this))
            .create();

    @Override
    public ConfigSection readFile(File file) throws IOException {
        return readFileWith(file, null);
    }

    @Override
    public ConfigSection readFileWith(File file, ConfigSection copyDefaults) throws IOException {
        // The stream is closed once parsing returns or throws.
        try (FileInputStream fis = new FileInputStream(file)) {
            return parseStream(fis, copyDefaults);
        }
    }

    @Override
    public ConfigSection readStream(InputStream in) {
        return parseStream(in, null);
    }

    @Override
    public ConfigSection parseStream(InputStream in, ConfigSection copyDefaults) {
        return parseReaderWith(new InputStreamReader(in, Charsets.UTF_8), copyDefaults);
    }

    @Override
    public void writeFile(ConfigSection section, File file) throws IOException {
        // Closing the writer at the end of the block flushes the UTF-8 output to the file.
        try (
                Writer writer = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8)
        ) {
            writeTo(section, writer);
        }
    }

    @Override
    public void writeTo(ConfigSection section, Writer writer) {
        // Serializes the raw map rather than the section object.
        gson.toJson(section.map, writer);
    }

    @Override
    public ConfigSection fromText(String text) {
        return parseString(text, null);
    }

    @Override
    public ConfigSection parseString(String text, ConfigSection copyDefaults) {
        Map<String, Object> map = gson.fromJson(text, LinkedHashMap.class);
        // Gson yields null for empty input or a JSON null, which becomes an empty section.
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        return new ConfigSection(map, copyDefaults);
    }

    @Override
    public ConfigSection parseReader(Reader reader) {
        return parseReaderWith(reader, null);
    }

    @Override
    public ConfigSection parseReaderWith(Reader reader, ConfigSection copyDefaults) {
        Map<String, Object> map = gson.fromJson(reader, LinkedHashMap.class);
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        return new ConfigSection(map, copyDefaults);
    }
}
