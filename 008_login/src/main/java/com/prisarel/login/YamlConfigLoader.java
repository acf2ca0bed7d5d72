/*
 * Reads YAML from a string, reader, stream or file into a ConfigSection with optional defaults,
 * and writes a section's values back as YAML. Every read ends in one of the three load overloads.
 * The parse methods pass null defaults, and the file methods open and close the file around load
 * or dump. Each thread takes its own Yaml from yamlLocal.
 */
package com.prisarel.login;

import com.prisarel.login.lib.guava.common.base.Charsets;
import com.prisarel.login.lib.snakeyaml.Yaml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@NoArgsConstructor(access = AccessLevel.PACKAGE)
public class YamlConfigLoader extends JsonCodec {

    ThreadLocal<Yaml> yamlLocal = new YamlThreadLocal(this);

    @Override
    public ConfigSection load(String string, final ConfigSection defaults) {
        Map<String, Object> values = yamlLocal.get().loadAs(string, LinkedHashMap.class);
        // loadAs yields null for an empty document, so an empty map is used instead, and a blank
        // input gives an empty section rather than null values.
        if (values == null) {
            values = new LinkedHashMap<>();
        }
        return new ConfigSection(values, defaults);
    }

    @Override
    public ConfigSection load(Reader reader, final ConfigSection defaults) {
        Map<String, Object> values = yamlLocal.get().loadAs(reader, LinkedHashMap.class);
        if (values == null) {
            values = new LinkedHashMap<>();
        }
        return new ConfigSection(values, defaults);
    }

    @Override
    public ConfigSection load(InputStream inputStream, final ConfigSection defaults) {
        Map<String, Object> values = yamlLocal.get().loadAs(inputStream, LinkedHashMap.class);
        if (values == null) {
            values = new LinkedHashMap<>();
        }
        return new ConfigSection(values, defaults);
    }

    @Override
    public ConfigSection parseString(String string) {
        return load(string, null);
    }

    @Override
    public ConfigSection parse(Reader reader) {
        return load(reader, null);
    }

    @Override
    public void dump(ConfigSection config, Writer writer) {
        // Serializes config.values as YAML into writer; the writer is not closed here, so the
        // caller owns it.
        yamlLocal.get().dump(config.values, writer);
    }

    @Override
    public ConfigSection parseInput(InputStream inputStream) {
        return load(inputStream, null);
    }

    @Override
    public ConfigSection parseFile(File file) throws IOException {
        return loadFile(file, null);
    }

    @Override
    public void saveFile(ConfigSection config, File file) throws IOException {
        // Opening the FileOutputStream truncates an existing file. The writer encodes as UTF-8,
        // and try-with-resources closes it even if dump throws.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8)) {
            dump(config, writer);
        }
    }

    @Override
    public ConfigSection loadFile(File file, final ConfigSection defaults) throws IOException {
        // The stream is closed once load returns or throws.
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            return load(fileInputStream, defaults);
        }
    }
}
