package com.prisarel.login;

import com.google.common.base.Charsets;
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

public class YamlConfiguration2 extends SerializerRegistry {

  final ThreadLocal<Yaml> yaml = new YamlThreadLocal(this);

  YamlConfiguration2() {
  }
  
  @Override
  public ConfigData loadFromStream(InputStream inputStream, ConfigData configData)
  {
    Map<String, Object> map = (Map)yaml.get().loadAs(inputStream, LinkedHashMap.class);
    return new ConfigData(map == null ? new LinkedHashMap() : map, configData);
  }
  
  @Override
  public ConfigData loadFile(File file) throws IOException {
    return loadFromFile(file, null);
  }

  @Override
  public void saveToWriter(ConfigData configData, Writer writer)
  {
    yaml.get().dump(configData.data, writer);
  }
  
  @Override
  public void saveToFile(ConfigData configData, File file) throws IOException
  {
    Writer writer = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8);
    Throwable localThrowable1 = null;
    try {
      saveToWriter(configData, writer);
    } catch (Throwable localThrowable2) {
      localThrowable1 = localThrowable2;
      throw localThrowable2;
    } finally {
      if (writer != null) if (localThrowable1 != null) {
          try { writer.close(); } catch (Throwable localThrowable3) { localThrowable1.addSuppressed(localThrowable3); } } else { writer.close();
        }
    }
  }
  
  @Override
  public ConfigData loadFromString(String string, ConfigData configData)
  {
    Map<String, Object> map = (Map)yaml.get().loadAs(string, LinkedHashMap.class);
    return new ConfigData(map == null ? new LinkedHashMap() : map, configData);
  }
  
  @Override
  public ConfigData loadFromStream(InputStream inputStream)
  {
    return loadFromStream(inputStream, null);
  }
  
  @Override
  public ConfigData getSerializer(String string)
  {
    return loadFromString(string, null);
  }
  
  @Override
  public ConfigData loadFromFile(File file, ConfigData configData) throws IOException
  {
    FileInputStream inputStream = new FileInputStream(file);
    Throwable localThrowable1 = null;
    try {
      return loadFromStream(inputStream, configData);
    } catch (Throwable localThrowable2) {
      localThrowable1 = localThrowable2;throw localThrowable2;
    } finally {
      if (inputStream != null) if (localThrowable1 != null) {
          try { inputStream.close(); } catch (Throwable localThrowable3) { localThrowable1.addSuppressed(localThrowable3); } } else inputStream.close();
    }
  }
  
  @Override
  public ConfigData loadFromReader(Reader reader, ConfigData configData)
  {
    Map<String, Object> map = (Map)yaml.get().loadAs(reader, LinkedHashMap.class);
    return new ConfigData(map == null ? new LinkedHashMap() : map, configData);
  }
  
  @Override
  public ConfigData loadFromReader(Reader reader)
  {
    return loadFromReader(reader, null);
  }
}
