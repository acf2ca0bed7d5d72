/*
 * Keeps one shared instance of each concrete format in a static map keyed by its class. Callers
 * fetch an instance with forClass and use it to parse a ConfigSection from strings, streams,
 * readers or files, or to write one out. Each instance is built once, during class initialisation.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public abstract class DataFormat {
   private static final Map<Class<? extends DataFormat>, DataFormat> formats = new HashMap<>();

   static {
      // A NoClassDefFoundError while building a format is swallowed, so that format is left out of
      // the map and the class initialises anyway.
      try {
         formats.put(SubFormatOne.class, new SubFormatOne());
      } catch (NoClassDefFoundError e) {
      }

      try {
         formats.put(JsonConfigStore.class, new JsonConfigStore());
      } catch (NoClassDefFoundError e) {
      }
   }

   /**
    * Returns null for any class that is not in the map, including a format whose construction
    * failed above.
    */
   public static DataFormat forClass(Class<? extends DataFormat> type) {
      return formats.get(type);
   }

   public abstract ConfigSection parseString(String text, ConfigSection section);

   public abstract ConfigSection parseStream(InputStream input, ConfigSection section);

   public abstract ConfigSection parseReader(Reader reader);

   public abstract void writeFile(ConfigSection section, File file) throws IOException;

   public abstract ConfigSection readFile(File file) throws IOException;

   public abstract ConfigSection parseReaderWith(Reader reader, ConfigSection section);

   public abstract ConfigSection readFileWith(File file, ConfigSection section) throws IOException;

   public abstract void writeTo(ConfigSection section, Writer writer);

   public abstract ConfigSection fromText(String text);

   public abstract ConfigSection readStream(InputStream input);
}
