/*
 * Holds a static registry of config serializers, created when the class loads, and hands out the
 * shared instance for a given implementation class. Each implementation turns text from readers,
 * files, streams or strings into a ConfigNode tree, optionally under a parent node, and writes a
 * tree back out.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public abstract class Serializer {

  /**
   * Written only by the static block below; lookups after that only read it.
   */
  private static final Map<Class<? extends Serializer>, Serializer> REGISTRY = new HashMap<>(); 

  // Each implementation is registered only if its classes can be loaded.
  static {
    try {
      REGISTRY.put(YamlConfigurationIO.class, new YamlConfigurationIO());
    } catch (NoClassDefFoundError ignored) {}

    try {
      REGISTRY.put(JsonConfigManager.class, new JsonConfigManager());
    } catch (NoClassDefFoundError ignored) {}
  }

  /**
   * Returns null when the class was never registered, for example when its libraries were missing
   * at load time and it was skipped.
   */
  public static Serializer forClass(Class<? extends Serializer> clazz) {
    return REGISTRY.get(clazz);
  }

  abstract public ConfigNode load(Reader reader);

  abstract public ConfigNode load(File file) throws IOException;

  abstract public ConfigNode load(InputStream inputStream);

  abstract public ConfigNode load(Reader reader, ConfigNode parent);

  abstract public ConfigNode load(String json, ConfigNode parent);

  abstract public ConfigNode load(File file, ConfigNode parent) throws IOException;

  abstract public ConfigNode load(InputStream inputStream, ConfigNode parent);

  abstract public ConfigNode parse(String json);

  public abstract void save(ConfigNode root, Writer writer);

  public abstract void save(ConfigNode root, File file) throws IOException;
}
