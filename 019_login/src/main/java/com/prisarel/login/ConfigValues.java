/*
 * Gives typed access to one configuration entry. The typed readers all go through readValue, which
 * looks a key up with ConfigLookup and falls back to the entry's built-in raw value. The result is
 * then cast to the type the caller asks for. Getters with no arguments use getKey(), while the
 * read methods accept any key. The formatting helpers pass strings, and each element of string
 * lists, through StatementFormatter.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

public interface ConfigValues {

   ConfigKey2 getKey();

   NameList getSource();

   Object getRaw();

   default <T> T getValue() {
      return this.readValue(this.getKey());
   }

   default Object getRawDefault() {
      return this.readRaw(this.getKey());
   }

   default String format(Object... args) {
      return this.formatString(this.getKey(), args);
   }

   /**
    * The fallback is always this entry's getRaw(), even when a different key is passed in. If both
    * the lookup and getRaw() are null, it throws IllegalArgumentException.
    */
   default <T> T readValue(ConfigKey2 key) {
      Object value = ConfigLookup.lookup(this, key);
      if (value == null) {
         // fall back to the built-in value when nothing is configured
         value = this.getRaw();
         if (value == null) {
            throw new IllegalArgumentException(StringDecoder7.B("\u0187\u01a9\u01ab\u01a7\u01bc\u01b4\u01bd\u016a\u01c1\u01ad\u01b9\u01c3\u01b4\u0170\u01b4\u01b3\u01c1\u01c2\u01c4\u01ca\u0177\u01ba\u01be\u017a\u01c9\u01d1\u01c9\u01ca\u0180", (byte)98, 66));
         }
      }

      // The cast is unchecked, so a type mismatch shows up as a ClassCastException at the caller's
      // assignment.
      return (T) value;
   }

   default Object readRaw(ConfigKey2 key) {
      return this.readValue(key);
   }

   default boolean readBoolean(ConfigKey2 key) {
      // Unboxing needs the exact stored wrapper type. For example, an Integer stored under a key
      // read through readLong throws ClassCastException.
      return (Boolean)this.readValue(key);
   }

   default int readInt(ConfigKey2 key) {
      return (Integer)this.readValue(key);
   }

   default long readLong(ConfigKey2 key) {
      return (Long)this.readValue(key);
   }

   default double readDouble(ConfigKey2 key) {
      return (Double)this.readValue(key);
   }

   default short readShort(ConfigKey2 key) {
      return (Short)this.readValue(key);
   }

   default String formatString(ConfigKey2 key, Object... args) {
      return StatementFormatter.format((String)this.readValue(key), args);
   }

   default List<?> readListRaw(ConfigKey2 key) {
      Object value = this.readValue(key);
      // Returns the stored list object itself, so changes made by the caller reach it. readList
      // copies instead.
      return (List)value;
   }

   default List<Integer> readIntegerListRaw(ConfigKey2 key) {
      Object value = this.readValue(key);
      return (List)value;
   }

   default List<?> readList(ConfigKey2 key) {
      // The copy can be changed without touching the stored list.
      return new ArrayList<>(this.readListRaw(key));
   }

   default List<Integer> readIntegerList(ConfigKey2 key) {
      return new ArrayList<>(this.readIntegerListRaw(key));
   }

   default List<String> formatList(ConfigKey2 key, Object... args) {
      Object result = this.readValue(key);
      List<String> list = (List<String>)result;
      // With null or empty args, the stored list comes back unformatted and uncopied.
      if (args == null || args.length <= 0) {
         return list;
      } else {
         String[] elements = list.toArray(new String[0]);
         boolean replaced = false;

         for(int i = 0; i < elements.length; ++i) {
            String element = elements[i];
            String replacedElement = StatementFormatter.format(element, args);
            // Records whether formatting changed any element. If no element changes, the original
            // list is returned rather than a wrapped array.
            if (!replaced && !element.equals(replacedElement)) {
               replaced = true;
            }

            elements[i] = replacedElement;
         }

         if (replaced) {
            return WrappedList.of(elements);
         } else {
            return list;
         }
      }
   }

   int getLevel();

   /**
    * Ignores other and returns value unchanged.
    */
   default Object withDefault(ConfigValues other, Object value) {
      return value;
   }

   default boolean getBoolean() {
      return this.readBoolean(this.getKey());
   }

   default int getInt() {
      return this.readInt(this.getKey());
   }

   default long getLong() {
      return this.readLong(this.getKey());
   }

   default double getDouble() {
      return this.readDouble(this.getKey());
   }

   default short getShort() {
      return this.readShort(this.getKey());
   }

   default List<?> getObjectList() {
      return this.readList(this.getKey());
   }

   default List<Integer> getIntegerList() {
      return this.readIntegerList(this.getKey());
   }

   default List<?> getList() {
      return this.readListRaw(this.getKey());
   }

   default List<Integer> getIntList() {
      return this.readIntegerListRaw(this.getKey());
   }

   default List<String> getStringList(ConfigKey2 key, Object... args) {
      // Copies, because formatList may return the stored list itself.
      return new ArrayList<>(this.formatList(key, args));
   }

   default List<String> getStringList(Object... args) {
      return this.getStringList(this.getKey(), args);
   }

   default List<String> formatLines(Object... args) {
      return this.formatList(this.getKey(), args);
   }
}
