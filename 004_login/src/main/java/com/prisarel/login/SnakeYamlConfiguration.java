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

import lombok.Generated;

public class SnakeYamlConfiguration extends AbstractConfigSerializer {

  private final ThreadLocal<Yaml> yaml = new YamlHolder(this);

  @Override
  public void save(ConfigDocument document, Writer stream) {
    yaml.get().dump(document.values, stream);
  }

  @Override
  public ConfigDocument loadFile(File file, ConfigDocument options) throws IOException {
    try (FileInputStream in = new FileInputStream(file)) {
      return loadStream(in, options);
    }
  }

  @Override
  public ConfigDocument loadString(String data, ConfigDocument options) {
    Map<String, Object> loaded = yaml.get().loadAs(data, LinkedHashMap.class);
    if (loaded == null) {
      loaded = new LinkedHashMap<>();
    }
    return new ConfigDocument(loaded, options);
  }

  @Override
  public ConfigDocument loadReader(Reader reader, ConfigDocument options) {
    Map<String, Object> loaded = yaml.get().loadAs(reader, LinkedHashMap.class);
    if (loaded == null) {
      loaded = new LinkedHashMap<>();
    }
    return new ConfigDocument(loaded, options);
  }

  @Override
  public ConfigDocument loadReaderDefault(Reader reader) {
    return loadReader(reader, null);
  }

  @Override
  public ConfigDocument loadStringDefault(String data) {
    return loadString(data, null);
  }

  @Generated
  SnakeYamlConfiguration() {}

  @Override
  public ConfigDocument loadStream(InputStream in, ConfigDocument options) {
    Map<String, Object> loaded = yaml.get().loadAs(in, LinkedHashMap.class);
    if (loaded == null) {
      loaded = new LinkedHashMap<>();
    }

    return new ConfigDocument(loaded, options);
  }

  @Override
  public void saveFile(ConfigDocument document, File file) throws IOException {
    try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8)) {
      save(document, writer);
    }
  }

  @Override
  public ConfigDocument loadFileDefault(File file) throws IOException {
    return loadFile(file, null);
  }

  @Override
  public ConfigDocument loadStreamDefault(InputStream in) {
    return loadStream(in, null);
  }
}
