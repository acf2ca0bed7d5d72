/*
 * Gives typed, optionally formatted access to the values of a configuration section. Every getter
 * funnels into getValue(ResourceEntry), which asks AuthCache for this section's value of the
 * entry, falls back to getDefault, and casts the result; the no-argument overloads use getEntry()
 * as the entry. String getters pass values through TextFormatter2.formatMessage with the caller's
 * arguments, and the getters that return a new ArrayList let callers change the list without
 * touching the looked-up one.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

public interface ConfigSection {

  int getId();

  ArgumentList getArguments();

  /**
   * getValue never returns null, so the unboxing cannot fail on null, but a stored value of
   * another type throws ClassCastException.
   */
  default boolean getBoolean(ResourceEntry property) {
    return (Boolean) getValue(property);
  }

  default List<String> getStringList(ResourceEntry property, Object... args) {
    List<String> temp = getValue(property);
    // Without arguments the list from getValue is returned as is, unformatted.
    if (args != null && args.length > 0) {
      String[] strings = temp.toArray(new String[0]);
      boolean formatted = false;
      for (int i = 0; i < strings.length; i++) {
        String string = strings[i];
        String formattedText = TextFormatter2.formatMessage(string, args);
        // The flag notes whether any element changed; if formatting left every string equal to its
        // source, the original list is returned rather than a new one.
        if (!formatted && !string.equals(formattedText)) {
          formatted = true;
        }
        strings[i] = formattedText;
      }
      if (formatted) {
        return AccountListFactory.listOf(strings);
      }
    }
    return temp;
  }

  default <T> T getValue() {
    return getValue(getEntry());
  }

  /**
   * configSection is ignored and the result is always defaultValue.
   */
  default Object withDefault(ConfigSection configSection, Object defaultValue) {
    return defaultValue;
  }

  default String format(Object... args) {
    return getString(getEntry(), args);
  }

  default long getLong(ResourceEntry property) {
    return (Long) getValue(property);
  }

  default List<String> getFormattedStringList(ResourceEntry property, Object... args) {
    List<String> temp = getStringList(property, args);
    return new ArrayList<>(temp);
  }

  /**
   * Reads the section's own entry as a boolean; it does not test whether a value is present.
   */
  default boolean hasValue() {
    return getBoolean(getEntry());
  }

  default List<Integer> getIntegerList() {
    return getIntegerList(getEntry());
  }

  default short getShort() {
    return getShort(getEntry());
  }

  default short getShort(ResourceEntry property) {
    return (Short) getValue(property);
  }

  default double getDouble() {
    return getDouble(getEntry());
  }

  default double getDouble(ResourceEntry property) {
    return (Double) getValue(property);
  }

  default List<?> getObjectList() {
    return getObjectList(getEntry());
  }

  // Falls back to the default value when the entry has none.
  default <T> T getValue(ResourceEntry property) {
    // A null from AuthCache means no stored value; if the default is null as well, an
    // IllegalArgumentException follows, so callers never receive null. The cast to T is unchecked,
    // so a type mismatch surfaces as ClassCastException where the caller uses the result.
    Object result = AuthCache.lookup(this, property);
    if (result == null) {
      result = getDefault();
      if (result == null) {
        throw new IllegalArgumentException(StringDecoder7.E("", (byte) 67, 69));
      }
    }
    return (T) result;
  }

  default List<String> getFormattedStringList(Object... args) {
    return getFormattedStringList(getEntry(), args);
  }

  default List<Integer> getIntegers() {
    return getIntegers(getEntry());
  }

  default List<?> getObjectList(ResourceEntry property) {
    List<?> temp = getObjects(property);
    return new ArrayList<>(temp);
  }

  default List<Integer> getIntegers(ResourceEntry property) {
    // Raw cast: elements are not checked to be Integer until they are read.
    return (List) getValue(property);
  }

  ResourceEntry getEntry();

  default int getInt() {
    return getInt(getEntry());
  }

  default List<Integer> getIntegerList(ResourceEntry property) {
    List<Integer> temp = getIntegers(property);
    return new ArrayList<>(temp);
  }

  default List<?> getObjects(ResourceEntry property) {
    return (List) getValue(property);
  }

  default List<?> getObjects() {
    return getObjects(getEntry());
  }

  default List<String> getStringList(Object... args) {
    return getStringList(getEntry(), args);
  }

  default int getInt(ResourceEntry property) {
    return (Integer) getValue(property);
  }

  default String getString(ResourceEntry property, Object... args) {
    String value = (String) getValue(property);
    return TextFormatter2.formatMessage(value, args);
  }

  Object getDefault();

  default long getLong() {
    return getLong(getEntry());
  }

  default Object getObject() {
    return getObject(getEntry());
  }

  default Object getObject(ResourceEntry property) {
    return getValue(property);
  }
}
