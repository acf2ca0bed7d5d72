/*
 * Keeps one shared instance per configuration format, keyed by its implementation class, and
 * declares the load, parse and save operations every format must provide. The static block tries
 * to build each format when the class loads. A format whose classes cannot be linked raises
 * NoClassDefFoundError and is left out. Callers fetch a format through getSerializer and must
 * handle its absence.
 */
package com.prisarel.login;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public abstract class DataSerializer {
   /**
    * Filled only by the static initializer below; nothing in this class adds entries later.
    */
   private static final Map<Class<? extends DataSerializer>, DataSerializer> registry;

   static {
      registry = new HashMap<>();

      // each implementation is registered only if its dependencies are present
      try {
         registry.put(YamlConfiguration2.class, new YamlConfiguration2());
         "".length();
      } catch (NoClassDefFoundError e) {
      }

      json: {
         try {
            registry.put(JsonConfigStore.class, new JsonConfigStore());
            "".length();
         } catch (NoClassDefFoundError e) {
            // Leaves the labelled block, so the statement after the try runs only when the JSON
            // store registered.
            break json;
         }
         StringDecoder7.D("\u0432", (byte) 31, 68).length();
      }

   }

   /**
    * Returns null for a class that failed to construct or was never registered, because
    * HashMap.get yields null for a missing key.
    */
   public static DataSerializer getSerializer(Class<? extends DataSerializer> clazz) {
      return registry.get(clazz);
   }

   public abstract ConfigData load(InputStream input, ConfigData defaults);

   public abstract ConfigData parse(String content);

   public abstract ConfigData load(Reader reader, ConfigData defaults);

   public abstract void save(ConfigData data, File file);

   public abstract ConfigData load(InputStream input);
}
