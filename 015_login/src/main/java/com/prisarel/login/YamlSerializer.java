/*
 * Reads and writes ConfigSection data as YAML. Every input form, whether file, stream, reader or
 * string, ends in a loadAs call into a LinkedHashMap, which keeps key order. The result is wrapped
 * in a ConfigSection with optional defaults. Saving writes through writeTo to a UTF-8 file.
 */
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

public class YamlSerializer extends SerializerRegistry {

  /**
   * Each thread gets its own Yaml instance, because a SnakeYAML Yaml object must not be shared
   * between threads.
   */
  final ThreadLocal<Yaml> yaml = new YamlThreadLocal(this);

  YamlSerializer() {
  }
  
  @Override
  public ConfigSection readStreamWith(InputStream inputStream, ConfigSection configData)
  {
    Map<String, Object> map = (Map)yaml.get().loadAs(inputStream, LinkedHashMap.class);
    // An empty document loads as null, so it becomes an empty map and ConfigSection never receives
    // null.
    return new ConfigSection(map == null ? new LinkedHashMap() : map, configData);
  }
  
  @Override
  public ConfigSection loadFile(File file) throws IOException {
    return loadFileWithDefault(file, null);
  }

  @Override
  public void writeTo(ConfigSection configData, Writer writer)
  {
    yaml.get().dump(configData.values, writer);
  }
  
  @Override
  public void save(ConfigSection configData, File file) throws IOException
  {
    // The encoding is fixed to UTF-8 so saved files do not depend on the platform default.
    Writer writer = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8);
    Throwable localThrowable1 = null;
    // If writing fails, a failure in close is added as suppressed, so the original exception still
    // reaches the caller.
    try {
      writeTo(configData, writer);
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
  public ConfigSection parseJson(String string, ConfigSection configData)
  {
    // The string goes through the same YAML loader as the streams, with the same
    // empty-to-empty-map rule.
    Map<String, Object> map = (Map)yaml.get().loadAs(string, LinkedHashMap.class);
    return new ConfigSection(map == null ? new LinkedHashMap() : map, configData);
  }
  
  @Override
  public ConfigSection readStream(InputStream inputStream)
  {
    return readStreamWith(inputStream, null);
  }
  
  @Override
  public ConfigSection getSerializer(String string)
  {
    return parseJson(string, null);
  }
  
  @Override
  public ConfigSection loadFileWithDefault(File file, ConfigSection configData) throws IOException
  {
    // The stream is closed whether reading succeeds or not, and a close failure after an error is
    // kept as suppressed.
    FileInputStream inputStream = new FileInputStream(file);
    Throwable localThrowable1 = null;
    try {
      return readStreamWith(inputStream, configData);
    } catch (Throwable localThrowable2) {
      localThrowable1 = localThrowable2;throw localThrowable2;
    } finally {
      if (inputStream != null) if (localThrowable1 != null) {
          try { inputStream.close(); } catch (Throwable localThrowable3) { localThrowable1.addSuppressed(localThrowable3); } } else inputStream.close();
    }
  }
  
  @Override
  public ConfigSection loadReaderWithDefault(Reader reader, ConfigSection configData)
  {
    Map<String, Object> map = (Map)yaml.get().loadAs(reader, LinkedHashMap.class);
    return new ConfigSection(map == null ? new LinkedHashMap() : map, configData);
  }
  
  @Override
  public ConfigSection parseReaderDefault(Reader reader)
  {
    return loadReaderWithDefault(reader, null);
  }
}
