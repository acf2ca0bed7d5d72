package com.prisarel.login;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public abstract class ProfileParserFactory {
   private static final Map<Class<? extends ProfileParserFactory>, ProfileParserFactory> registry;

   public abstract ConfigData parseString(String profileString);

   public abstract ConfigData parseStream(InputStream inputStream);

   public abstract ConfigData parseStreamWith(InputStream inputStream, ConfigData configData);

   public abstract ConfigData parseReader(Reader reader, ConfigData configData);

   public abstract ConfigData parseFile(File file);

   public abstract ConfigData parseFileWith(File file, ConfigData configData);

   public abstract void writeTo(ConfigData configData, Writer writer);

   public static ProfileParserFactory getParser(Class<? extends ProfileParserFactory> registryClass) {
      return (ProfileParserFactory)registry.get(registryClass);
   }

   static {
      registry = new HashMap();

      // Each implementation is registered only if its backing library is on the classpath.
      try {
         registry.put(YamlConfiguration2.class, new YamlConfiguration2());
      } catch (NoClassDefFoundError e) {
      }

      try {
         registry.put(JsonConfigStore.class, new JsonConfigStore());
      } catch (NoClassDefFoundError e) {
      }

   }
}
