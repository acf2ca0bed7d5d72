/*
 * Reads and writes configuration as YAML mappings wrapped in WrappedValue, optionally paired with
 * defaults. Each thread gets its own Yaml instance from YamlThreadLocal. Every load path parses
 * into a LinkedHashMap, which keeps document key order, and replaces a null parse result with an
 * empty map. The file methods open a stream, delegate to the stream or writer methods and close
 * it. The parse methods are the load methods with null defaults.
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

public class YamlConfigLoader extends ConfigSerializer {

   /**
    * SnakeYAML Yaml objects are not thread-safe, so each thread builds its own. The holder
    * receives this loader.
    */
   private final ThreadLocal<Yaml> yamlHolder = new YamlThreadLocal(this);

   @Override
   public WrappedValue loadStream(InputStream stream, WrappedValue defaults) {
      LinkedHashMap map = yamlHolder.get().loadAs(stream, LinkedHashMap.class);
      // An empty document parses to null; substituting an empty map keeps WrappedValue from
      // receiving null data.
      if (map == null) {
         map = new LinkedHashMap();
      }

      return new WrappedValue(map, defaults);
   }

   @Override
   public WrappedValue loadReader(Reader reader, WrappedValue defaults) {
      LinkedHashMap map = yamlHolder.get().loadAs(reader, LinkedHashMap.class);
      if (map == null) {
         map = new LinkedHashMap();
      }

      return new WrappedValue(map, defaults);
   }

   @Override
   public void dumpToWriter(WrappedValue config, Writer writer) {
      // Only config.data is dumped, through this thread's Yaml instance.
      this.yamlHolder.get().dump(config.data, writer);
   }

   @Override
   public WrappedValue loadString(String content, WrappedValue defaults) {
      LinkedHashMap map = yamlHolder.get().loadAs(content, LinkedHashMap.class);
      if (map == null) {
         map = new LinkedHashMap();
      }

      return new WrappedValue(map, defaults);
   }

   @Override
   public WrappedValue loadFile(File file) throws IOException {
      return this.loadFileWithDefaults(file, null);
   }

   @Override
   public WrappedValue loadFileWithDefaults(File file, WrappedValue defaults) throws IOException {
      // This is the expanded form of try-with-resources. If loading throws, a close failure is
      // attached as suppressed and the original exception propagates; on success, a close failure
      // propagates itself.
      FileInputStream stream = new FileInputStream(file);
      Throwable failure = null;

      WrappedValue result;
      try {
         result = this.loadStream(stream, defaults);
      } catch (Throwable thrown) {
         failure = thrown;
         throw thrown;
      } finally {
         if (stream != null) {
            if (failure != null) {
               try {
                  stream.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               stream.close();
            }
         }

      }

      return result;
   }

   @Override
   public WrappedValue parseString(String content) {
      return this.loadString(content, null);
   }

   @Override
   public WrappedValue parseReader(Reader reader) {
      return this.loadReader(reader, null);
   }

   @Override
   public WrappedValue parseStream(InputStream stream) {
      return this.loadStream(stream, null);
   }

   @Override
   public void saveToFile(WrappedValue config, File file) throws IOException {
      // FileOutputStream truncates an existing file, and text is encoded as UTF-8.
      OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8);
      Throwable failure = null;

      try {
         this.dumpToWriter(config, writer);
      } catch (Throwable thrown) {
         failure = thrown;
         throw thrown;
      } finally {
         if (writer != null) {
            if (failure != null) {
               try {
                  writer.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               writer.close();
            }
         }

      }

   }

   /**
    * Package-private, so only code in com.prisarel.login can create instances.
    */
   YamlConfigLoader() {

   }
}
