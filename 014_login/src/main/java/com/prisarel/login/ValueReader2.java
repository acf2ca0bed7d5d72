/*
 * Reads a value keyed by a TextCode and returns it as a number, boolean, object, list or formatted
 * string. Every typed getter funnels into require, which asks Flags.getValue for the code, falls
 * back to getRaw, and throws only when both are null. Getters without a code argument use
 * getSource. The copy methods wrap results in a new ArrayList so callers can change them without
 * touching the stored list, and the format methods run values through
 * MessageFormatter.formatTemplate.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

public interface ValueReader2 {

  Object getRaw();

  int getCount();

  TextCode getSource();

  ArgumentList getSourceType();

  default int getInt() {
    return getInt(getSource());
  }

  /**
   * require casts without a check, so a stored value of another type fails with ClassCastException
   * here at unboxing, not inside require.
   */
  default int getInt(TextCode code) {
    return require(code);
  }

  default double getDouble() {
    return getDouble(getSource());
  }

  default double getDouble(TextCode code) {
    return require(code);
  }

  default long getLong() {
    return getLong(getSource());
  }

  default long getLong(TextCode code) {
    return require(code);
  }

  default short getShort() {
    return getShort(getSource());
  }

  default short getShort(TextCode code) {
    return require(code);
  }

  default boolean getBoolean() {
    return getBoolean(getSource());
  }

  default boolean getBoolean(TextCode code) {
    return require(code);
  }

  default <T> T getValue() {
    return require(getSource());
  }

  default Object getObject() {
    return getObject(getSource());
  }

  default Object getObject(TextCode code) {
    return require(code);
  }

  default List<?> getList() {
    return copyList(getSource());
  }

  default List<?> getObjectList() {
    return getObjectList(getSource());
  }

  default List<?> getObjectList(TextCode code) {
    return require(code);
  }

  default List<Integer> getIntList() {
    return getIntList(getSource());
  }

  default List<Integer> getIntList(TextCode code) {
    return require(code);
  }

  default List<Integer> copyIntList(TextCode code) {
    return new ArrayList<>(getIntList(code));
  }

  default List<Integer> getIntListCopy() {
    return copyIntList(getSource());
  }

  default List<String> getStrings(Object... args) {
    return copyStrings(getSource(), args);
  }

  default String format(Object... args) {
    return formatString(getSource(), args);
  }

  /**
   * The value under code must be a String template; args fill its placeholders.
   */
  default String formatString(TextCode code, Object... args) {
    return MessageFormatter.formatTemplate(require(code), args);
  }

  default List<?> copyList(TextCode code) {
    return new ArrayList<>(getObjectList(code));
  }

  default List<String> copyStrings(TextCode code, Object... args) {
    return new ArrayList<>(formatList(code, args));
  }

  default List<String> getFormattedList(Object... args) {
    return formatList(getSource(), args);
  }

  default List<String> formatList(TextCode code, Object... args) {
    List<?> vararg = require(code);
    // With null or empty args the stored list is returned untouched.
    if (args != null && args.length > 0) {
      // toArray into a String array throws ArrayStoreException if any element is not a String.
      String[] formatted = vararg.toArray(new String[0]);
      boolean differs = false;

      for (int i = 0; i < formatted.length; ++i) {
        String current = formatted[i];
        String format = MessageFormatter.formatTemplate(current, args);
        if (!differs && !current.equals(format)) {
          differs = true;
        }

        formatted[i] = format;
      }

      // Only build a new list when at least one entry was changed by formatting
      if (differs) {
        return ListDefaults.of(formatted);
      }
    }

    // Returns the stored list itself, so callers that change it change the stored value too; use
    // copyStrings for a private list.
    return (List)vararg;
  }

  /**
   * Flags.getValue takes priority; getRaw is consulted only when it yields null.
   */
  default <T> T require(TextCode code) {
    Object value = Flags.getValue(this, code);
    if (value == null) {
      value = getRaw();
      if (value == null) {
        throw new IllegalArgumentException(StringDecoder7.D("", (byte)83, 68));
      }
    }

    return (T) value;
  }

  /**
   * Returns value unchanged; reader is not used.
   */
  default Object passThrough(ValueReader2 reader, Object value) {
    return value;
  }
}
