/*
 * Reads typed settings from the shared ValueStore.instance. Each path joins the runtime simple
 * class name, a separator piece and one element of getParts(). Every method casts this to
 * StoredEntry, so implementers must also be StoredEntry. The list and string readers first trace
 * getRaw() with the key. When its type does not match, they replace it with an empty list or
 * generated text, then pass it as the second store argument. The scalar readers pass only the
 * path.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface StoredValue {
   /**
    * Reads a boolean stored under the type name plus the selected part.
    */
   default boolean exists() {
      return ValueStore.instance.getBoolean(String.valueOf(new StringBuilder()
              .append(((StoredEntry) this).getTypeName())
              .append(StringDecoder7.E("", (byte) 90, 69))
              .append(((StoredEntry) this).getParts()[(148 + 134 - 206 + 85
              ^ 13 + 129 - 107 + 97) & (0x61 ^ 8 ^ (0x56 ^ 0x1a)
              ^ -StringDecoder7.A("", (byte) 90, 65).length())])));
   }

   String[] getParts();

   /**
    * The path prefix comes from the runtime class, so renaming an implementing class changes every
    * path it reads.
    */
   default String getTypeName() {
      return this.getClass().getSimpleName();
   }

   default double getDouble() {
      return ValueStore.instance.getDouble(String.valueOf(new StringBuilder()
              .append(((StoredEntry) this).getTypeName())
              .append(StringDecoder7.F("", (byte) 81, 70))
              .append(((StoredEntry) this).getParts()[(119 + 115 - 103 + 90
              ^ 150 + 31 - 54 + 64) & (0xbc ^ 0x8e ^ (0x1b ^ 0x4b)
              ^ -StringDecoder7.F("", (byte) 81, 70).length())])));
   }

   default Object unwrap(Object raw) {
      return raw;
   }

   Object getRaw();

   default List<Integer> getIntegerList() {
      // getParts() must have an element at this computed index, or the read throws
      // ArrayIndexOutOfBoundsException.
      String key = ((StoredEntry) this).getParts()[(0xbb ^ 0x92) & ~(0x76 ^ 0x5f)];
      String path = String.valueOf(new StringBuilder()
              .append(((StoredEntry) this).getTypeName())
              .append(StringDecoder7.F("", (byte) 110, 70))
              .append(key));
      Object raw = ((StoredEntry) this).getRaw();
      // The trace runs before the type check, so it logs the raw value as stored, even when that
      // value is then replaced.
      DebugLog.trace(String.valueOf(new StringBuilder()
              .append(StringDecoder7.D("",
              (byte) 110, 68)).append(key)), raw);
      // fall back to an empty list when the stored value has another type
      if (!(raw instanceof List)) {
         raw = Collections.emptyList();
      }
      return ValueStore.instance.getIntegerList(path, (List) raw);
   }

   default String getString() {
      String key = ((StoredEntry) this).getParts()[(106 + 126 - 193 + 90 ^ 93 + 1 - -36 + 38)
              & (0x3d ^ 0xa ^ (0x8f ^ 0x91)
              ^ -StringDecoder7.D("", (byte) 53, 68).length())];
      String path = String.valueOf(new StringBuilder()
              .append(((StoredEntry) this).getTypeName())
              .append(StringDecoder7.B("", (byte) 53, 66)).append(key));
      Object raw = ((StoredEntry) this).getRaw();
      DebugLog.trace(String.valueOf(new StringBuilder()
              .append(StringDecoder7.A("",
              (byte) 53, 65)).append(key)), raw);
      // non-string values are replaced by a default text built from the key
      if (!(raw instanceof String)) {
         raw = String.valueOf(new StringBuilder()
                 .append(StringDecoder7.E("",
                 (byte) 53, 69)).append(key)
                 .append(StringDecoder7.A("", (byte) 53, 65)));
      }
      // After the check above, raw is always a String, so this cast cannot fail.
      return ValueStore.instance.getString(path, (String) raw);
   }

   default List<?> getList() {
      String key = ((StoredEntry) this).getParts()[(0x35 ^ 0x7c) & ~(0xdc ^ 0x95)];
      String path = String.valueOf(new StringBuilder()
              .append(((StoredEntry) this).getTypeName())
              .append(StringDecoder7.B("", (byte) 5, 66)).append(key));
      Object raw = ((StoredEntry) this).getRaw();
      DebugLog.trace(String.valueOf(new StringBuilder()
              .append(StringDecoder7.A("",
              (byte) 5, 65)).append(key)), raw);
      // Null and any other non-list value both become an immutable empty list before the store
      // call.
      if (!(raw instanceof List)) {
         raw = Collections.emptyList();
      }
      return ValueStore.instance.getList(path, (List) raw);
   }

   /**
    * This wraps the result in a new ArrayList, so callers can change it without touching the list
    * returned by getIntegerList.
    */
   default List<Integer> copyIntegerList() {
      return new ArrayList<>(((StoredEntry) this).getIntegerList());
   }

   /**
    * Unlike the string and list readers, this passes no raw value to the store.
    */
   default int getInt() {
      return ValueStore.instance.getInt(String.valueOf(new StringBuilder()
              .append(((StoredEntry) this).getTypeName())
              .append(StringDecoder7.D("", (byte) 68, 68))
              .append(((StoredEntry) this).getParts()[(0x14 ^ 0x59) & ~(0x3a ^ 0x77)])));
   }

   /**
    * getStringList is declared on StoredEntry, not on this interface.
    */
   default List<String> copyStringList() {
      return new ArrayList<>(((StoredEntry) this).getStringList());
   }
}
