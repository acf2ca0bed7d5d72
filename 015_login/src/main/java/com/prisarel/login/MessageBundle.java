/*
 * Default methods that each read one setting from the shared ConfigHolder.config, casting the
 * implementing object to SettingEntry, so an implementer that is not a SettingEntry fails with
 * ClassCastException. Every lookup path joins getSimpleName2(), a StringDecoder7 separator and one
 * element of getEncodedStrings(). The list and text readers also use getRawValue() as the default:
 * they pass it to ArgumentChecker.notNull, then swap in a fallback of the right type when it is
 * not a List or String. The scalar readers pass no default, so a missing key yields whatever the
 * config library returns.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface MessageBundle {
   /**
    * Builds a new ArrayList on each call, so callers can change it without touching the list that
    * SettingEntry's getMessages returns.
    */
   default List<String> copyMessages() {
      return new ArrayList<>(((SettingEntry) this).getMessages());
   }

   default long hashKey() {
      return ConfigHolder.config.getLong(String.valueOf((new StringBuilder()).append(((SettingEntry) this).getSimpleName2()).append(StringDecoder7.D("", (byte)122, 68)).append(((SettingEntry) this).getEncodedStrings()[0])));
   }

   default List<String> getMessages() {
      // The array index mixes the lengths of StringDecoder7 results, so which encoded string is
      // read is only settled at run time.
      String key = ((SettingEntry) this).getEncodedStrings()[StringDecoder7.E("", (byte)8, 69).length() & ~StringDecoder7.B("", (byte)8, 66).length()];
      String path = String.valueOf((new StringBuilder()).append(((SettingEntry) this).getSimpleName2()).append(StringDecoder7.C("", (byte)8, 67)).append(key));
      Object defaultValue = ((SettingEntry) this).getRawValue();
      ArgumentChecker.notNull(String.valueOf((new StringBuilder()).append(StringDecoder7.E("", (byte)8, 69)).append(key)), defaultValue);
      if (!(defaultValue instanceof List)) {
         // A non-List default becomes a one-element list of text built around the key, so the
         // caller gets a list even when the stored default has the wrong type.
         defaultValue = Collections.singletonList(String.valueOf((new StringBuilder()).append(StringDecoder7.D("", (byte)8, 68)).append(key).append(StringDecoder7.A("", (byte)8, 65))));
      }

      return ConfigHolder.config.getStringList(path, (List)defaultValue);
   }

   default String getClassName() {
      // Uses the runtime class, so each concrete subclass reports its own simple name.
      return this.getClass().getSimpleName();
   }

   Object getRaw();

   default List<Integer> copyIndices() {
      // Same copying rule as copyMessages, applied to getIndices2.
      return new ArrayList<>(((SettingEntry) this).getIndices2());
   }

   default short getCode() {
      // Reads the setting as a short; the index comes from a constant-and-length expression, as in
      // getMessages.
      return ConfigHolder.config.getShort(String.valueOf((new StringBuilder()).append(((SettingEntry) this).getSimpleName2()).append(StringDecoder7.D("", (byte)58, 68)).append(((SettingEntry) this).getEncodedStrings()[(3 ^ 0x46 ^ (0x6d ^ 0x25)) & (0x9c ^ 0x9b ^ (0x8e ^ 0x84) ^ -StringDecoder7.E("", (byte)58, 69).length())])));
   }

   default double getRatio() {
      return ConfigHolder.config.getDouble(String.valueOf((new StringBuilder()).append(((SettingEntry) this).getSimpleName2()).append(StringDecoder7.C("", (byte)122, 67)).append(((SettingEntry) this).getEncodedStrings()[(119 + 115 - 103 + 90 ^ 150 + 31 - 54 + 64) & (0xbc ^ 0x8e ^ (0x1b ^ 0x4b) ^ -StringDecoder7.D("", (byte)122, 68).length())])));
   }

   default List<Integer> getIndices2() {
      String key = ((SettingEntry) this).getEncodedStrings()[0];
      String path = String.valueOf((new StringBuilder()).append(((SettingEntry) this).getSimpleName2()).append(StringDecoder7.A("", (byte)85, 65)).append(key));
      Object defaultValue = ((SettingEntry) this).getRawValue();
      ArgumentChecker.notNull(String.valueOf((new StringBuilder()).append(StringDecoder7.D("", (byte)85, 68)).append(key)), defaultValue);
      if (!(defaultValue instanceof List)) {
         // Unlike getMessages, a non-List default falls back to an empty list rather than to
         // placeholder text.
         defaultValue = Collections.emptyList();
      }

      return ConfigHolder.config.getIntegerList(path, (List)defaultValue);
   }

   default Object unwrap2(Object value) {
      // Identity: returns the argument unchanged.
      return value;
   }

   default String getText2() {
      String key = ((SettingEntry) this).getEncodedStrings()[(106 + 126 - 193 + 90 ^ 93 + 1 - -36 + 38) & (0x3d ^ 0xa ^ (0x8f ^ 0x91) ^ -StringDecoder7.F("", (byte)104, 70).length())];
      String path = String.valueOf((new StringBuilder()).append(((SettingEntry) this).getSimpleName2()).append(StringDecoder7.F("", (byte)104, 70)).append(key));
      Object defaultValue = ((SettingEntry) this).getRawValue();
      ArgumentChecker.notNull(String.valueOf((new StringBuilder()).append(StringDecoder7.B("", (byte)104, 66)).append(key)), defaultValue);
      if (!(defaultValue instanceof String)) {
         // A non-String default becomes text that wraps the key between two StringDecoder7 parts.
         defaultValue = String.valueOf((new StringBuilder()).append(StringDecoder7.D("", (byte)104, 68)).append(key).append(StringDecoder7.C("", (byte)104, 67)));
      }

      return ConfigHolder.config.getString(path, (String)defaultValue);
   }

   default List<?> getLines3() {
      String key = ((SettingEntry) this).getEncodedStrings()[0];
      String path = String.valueOf((new StringBuilder()).append(((SettingEntry) this).getSimpleName2()).append(StringDecoder7.E("", (byte)71, 69)).append(key));
      Object defaultValue = ((SettingEntry) this).getRawValue();
      ArgumentChecker.notNull(String.valueOf((new StringBuilder()).append(StringDecoder7.D("", (byte)71, 68)).append(key)), defaultValue);
      if (!(defaultValue instanceof List)) {
         defaultValue = Collections.emptyList();
      }

      // getList keeps its elements untyped, hence the wildcard return type.
      return ConfigHolder.config.getList(path, (List)defaultValue);
   }

   default int getCount() {
      return ConfigHolder.config.getInt(String.valueOf((new StringBuilder()).append(((SettingEntry) this).getSimpleName2()).append(StringDecoder7.B("", (byte)123, 66)).append(((SettingEntry) this).getEncodedStrings()[0])));
   }

   default boolean isValid() {
      return ConfigHolder.config.getBoolean(String.valueOf((new StringBuilder()).append(((SettingEntry) this).getSimpleName2()).append(StringDecoder7.E("", (byte)72, 69)).append(((SettingEntry) this).getEncodedStrings()[(148 + 134 - 206 + 85 ^ 13 + 129 - 107 + 97) & (0x61 ^ 8 ^ (0x56 ^ 0x1a) ^ -StringDecoder7.A("", (byte)72, 65).length())])));
   }
}
