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

public class YamlConfigurationIO
extends Serializer {
    private final ThreadLocal<Yaml> yamlHolder = new YamlThreadLocal(this);

    @Override
    public ConfigNode load(File file) throws IOException {
        return this.load(file, null);
    }

    @Override
    public ConfigNode load(InputStream inputStream) {
        return this.load(inputStream, null);
    }

    @Override
    public ConfigNode loadFromString(String string) {
        return this.loadFromString(string, null);
    }

    @Override
    public ConfigNode load(File file, ConfigNode configNode) throws IOException {
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            return this.load(fileInputStream, configNode);
        }
    }

    @Override
    public ConfigNode load(Reader reader) {
        return this.load(reader, null);
    }

    @Override
    public ConfigNode loadFromString(String string, ConfigNode configNode) {
        Map map = (Map)this.yamlHolder.get().loadAs(string, LinkedHashMap.class);
        if (map == null) {
            map = new LinkedHashMap();
        }
        return new ConfigNode(map, configNode);
    }

    @Override
    public void save(ConfigNode configNode, File file) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8)) {
            this.save(configNode, writer);
        }
    }

    @Override
    public ConfigNode load(InputStream inputStream, ConfigNode configNode) {
        Map map = (Map)this.yamlHolder.get().loadAs(inputStream, LinkedHashMap.class);
        if (map == null) {
            map = new LinkedHashMap();
        }
        return new ConfigNode(map, configNode);
    }

    @Override
    public void save(ConfigNode configNode, Writer writer) {
        this.yamlHolder.get().dump(configNode.data, writer);
    }

    @Override
    public ConfigNode load(Reader reader, ConfigNode configNode) {
        Map map = (Map)this.yamlHolder.get().loadAs(reader, LinkedHashMap.class);
        if (map == null) {
            map = new LinkedHashMap();
        }
        return new ConfigNode(map, configNode);
    }

    YamlConfigurationIO() {
    }
}
