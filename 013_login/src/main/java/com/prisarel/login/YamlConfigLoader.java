/*
 * Reads and writes configuration as YAML, wrapping each parsed top-level mapping in a
 * ConfigSection with an optional overlay section. The read entry points for strings, files,
 * streams and readers all parse into a LinkedHashMap, which keeps key order, and turn an empty
 * document into an empty map. Saving dumps the section's backing map as UTF-8 text. Each thread
 * uses its own Yaml instance from a ThreadLocal.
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

public class YamlConfigLoader extends SerializationProvider {

    /**
     * A separate Yaml per thread keeps concurrent loads and dumps from sharing one parser
     * instance.
     */
    private final ThreadLocal<Yaml> yamlPool = new YamlThreadLocal(this);

    YamlConfigLoader() {
    }

    @Override
    public ConfigSection fromString(String data) {
        return parseString(data, null);
    }

    @Override
    public ConfigSection parseString(String data, ConfigSection overlay) {
        Map<String, Object> map = yamlPool.get().loadAs(data, LinkedHashMap.class);
        // An empty document loads as null, which becomes an empty map, so callers always get a
        // section.
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        return new ConfigSection(map, overlay);
    }

    @Override
    public ConfigSection loadFile(File file) throws IOException {
        return loadFileWith(file, null);
    }

    @Override
    public ConfigSection loadFileWith(File file, ConfigSection overlay) throws IOException {
        // This method opens the file and closes it itself; readStreamWith does not close the
        // stream it is given.
        try (FileInputStream inputStream = new FileInputStream(file)) {
            return readStreamWith(inputStream, overlay);
        }
    }

    @Override
    public ConfigSection readStream(InputStream stream) {
        return readStreamWith(stream, null);
    }

    @Override
    public ConfigSection readStreamWith(InputStream stream, ConfigSection overlay) {
        // The stream stays open; closing it is the caller's job.
        Map<String, Object> map = yamlPool.get().loadAs(stream, LinkedHashMap.class);
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        return new ConfigSection(map, overlay);
    }

    @Override
    public ConfigSection readReader(Reader reader) {
        return readFrom(reader, null);
    }

    @Override
    public ConfigSection readFrom(Reader reader, ConfigSection overlay) {
        Map<String, Object> map = yamlPool.get().loadAs(reader, LinkedHashMap.class);
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        return new ConfigSection(map, overlay);
    }

    @Override
    public void saveFile(ConfigSection section, File file) throws IOException {
        // The output is always UTF-8, and the writer is closed even if dumping fails.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8)) {
            dumpTo(section, writer);
        }
    }

    @Override
    public void dumpTo(ConfigSection section, Writer writer) {
        Yaml yaml = yamlPool.get();
        // Only the section's own map is written; the overlay passed at load time is not part of
        // it.
        yaml.dump(section.map, writer);
    }
}
