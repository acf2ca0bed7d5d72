/*
 * Reads and writes ConfigNode trees as YAML. Every read entry point ends in loadFromStream,
 * loadFromString or loadFromReader. Each of these parses into a LinkedHashMap, which keeps the key
 * order of the document, and wraps the map with an optional default node. The entry points without
 * a default pass null. Writing dumps the node's data map through the same per-thread Yaml.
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

public class YamlConfigIO extends ConfigFormat {

    /**
     * Each thread gets its own Yaml, so two threads never use one instance at the same time.
     */
    private final ThreadLocal<Yaml> yamlHolder = new YamlThreadLocal(this);

    YamlConfigIO() {}

    @Override
    public void saveToFile(ConfigNode config, File f) throws IOException {
        // The file is written as UTF-8, and try-with-resources closes the stream even when the
        // dump throws.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(f), Charsets.UTF_8)) {
            saveToWriter(config, writer);
        }
    }

    @Override
    public void saveToWriter(ConfigNode config, Writer w) {
        yamlHolder.get().dump(config.data, w);
    }

    @Override
    public ConfigNode parse(String source) {
        return loadFromString(source, null);
    }

    @Override
    public ConfigNode readFile(File f) throws IOException {
        return loadFromFileWithDefault(f, null);
    }

    @Override
    public ConfigNode readStream(InputStream in) {
        return loadFromStream(in, null);
    }

    @Override
    public ConfigNode readReader(Reader in) {
        return loadFromReader(in, null);
    }

    @Override
    public ConfigNode loadFromFileWithDefault(File f, ConfigNode defaultConfig) throws IOException {
        // The stream is closed after parsing, whether or not parsing succeeds.
        try (FileInputStream inputStream = new FileInputStream(f)) {
            return loadFromStream(inputStream, defaultConfig);
        }
    }

    @Override
    public ConfigNode loadFromStream(InputStream in, ConfigNode defaultConfig) {
        Map<String, Object> data = yamlHolder.get().loadAs(in, LinkedHashMap.class);
        // An empty document loads as null, and it is replaced by an empty map so that ConfigNode
        // always receives a map.
        if (data == null) {
            data = new LinkedHashMap();
        }
        return new ConfigNode(data, defaultConfig);
    }

    @Override
    public ConfigNode loadFromString(String data, ConfigNode defaultConfig) {
        Map<String, Object> loadedData = yamlHolder.get().loadAs(data, LinkedHashMap.class);
        // The same null-to-empty-map rule applies to string input.
        if (loadedData == null) {
            loadedData = new LinkedHashMap();
        }
        return new ConfigNode(loadedData, defaultConfig);
    }

    @Override
    public ConfigNode loadFromReader(Reader reader, ConfigNode defaultConfig) {
        Map<String, Object> data = yamlHolder.get().loadAs(reader, LinkedHashMap.class);
        // The same rule applies to reader input. The reader itself is not closed here.
        if (data == null) {
            data = new LinkedHashMap();
        }
        return new ConfigNode(data, defaultConfig);
    }
}
