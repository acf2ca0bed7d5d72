/*
 * Adapts ConfigSection objects, passed as plain Object, to the DataStorage interface. Each
 * operation casts through copy and delegates to the section. load2 and save2 read and write files
 * with the DataFormat for SubFormatOne.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

class ReflectiveConfigAdapter implements DataStorage {

   final VelocityLoginPlugin proxyWrapper;

   private static int containsFlag = 16 >>> 68 | 16 << -68;
   private static int missingFlag = Integer.reverse(0);

   ReflectiveConfigAdapter(VelocityLoginPlugin wrapper) {
      this.proxyWrapper = wrapper;
   }

   @Override
   public ConfigSection copy(Object config) {
      // Only a cast: the result is the caller's own object, and a non-ConfigSection argument
      // throws ClassCastException.
      return (ConfigSection)config;
   }

   @Override
   public Object load2(File file) throws IOException {
      return DataFormat.forClass(SubFormatOne.class).readFile(file);
   }

   @Override
   public boolean contains(Object config, String key) {
      Object raw = this.copy(config).get(key, (Object) null);
      // The answer is the low bit of containsFlag when get returns non-null, and of missingFlag
      // otherwise; a key whose value is null counts as missing.
      return raw != null ? (containsFlag & 1) != 0 : (missingFlag & 1) != 0;
   }

   @Override
   public List<String> getList2(Object config, String key, List<String> defaultValue) {
      try {
         Object raw = this.copy(config).get(key, (Object) defaultValue);
         // The cast is unchecked, so element types are not verified; a non-list value falls back
         // to defaultValue.
         return raw instanceof List ? (List<String>)raw : defaultValue;
      } catch (ClassCastException e) {
         return defaultValue;
      }
   }

   @Override
   public Object get2(Object config, String key) {
      return this.copy(config).get(key);
   }

   @Override
   public List<?> setList(Object config, String key, List<?> list) {
      // Reads through getList with list as its default, so the section is not modified.
      return this.copy(config).getList(key, list);
   }

   @Override
   public Set<String> keys(Object config, String path) {
      // An empty path lists top-level keys, otherwise the keys of the named subsection. Empty keys
      // are dropped, and the rest are returned in a new HashSet.
      Collection keys = path.isEmpty() ? this.copy(config).getKeys() : this.copy(config).getSection(path).getKeys();
      keys.removeIf((Predicate<String>) String::isEmpty);
      return new HashSet(keys);
   }

   @Override
   public File getFile() {
      // Returns the wrapped plugin's data directory itself, not a file inside it.
      return this.proxyWrapper.plugin.getDataDirectory();
   }

   @Override
   public void save2(Object config, File file) throws IOException {
      DataFormat.forClass(SubFormatOne.class).writeFile(this.copy(config), file);
   }

   @Override
   public void set2(Object config, String key, Object value) {
      this.copy(config).set(key, value);
   }
}
