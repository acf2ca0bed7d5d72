/*
 * Typed accessors read one value that MessageCache resolves from this node and a CacheIndex,
 * falling back to getFallback() when the cache holds none. Each no-argument overload passes
 * getKey() to its keyed form, so a node normally reads its own entry. The getters cast the stored
 * object straight to the requested type. The format methods fill placeholders through
 * DurationFormatter2, and the copy methods return new mutable ArrayLists.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

public interface ConfigNode {

  CacheIndex getKey();

  /**
   * The value must be a String; any other stored type throws ClassCastException here.
   */
  default String format(CacheIndex index, Object... parameters) {
    String raw = (String) getValue(index);
    return DurationFormatter2.formatPlaceholders(raw, parameters);
  }

  // Falls back to getFallback() when the cache holds no value for the key.
  @SuppressWarnings("unchecked")
  default <T> T getValue(CacheIndex key) {
    Object result = MessageCache.lookup(this, key);
    if (result == null) {
      result = getFallback();
      if (result == null) {
        // The lookup fails only when the cache and the fallback are both null, so getValue never
        // returns null.
        throw new IllegalArgumentException(StringDecoder7.E("\u0563\u0585\u0587\u0583\u0598\u0590\u0599\u0546\u059d\u0589\u0595\u059f\u0590\u054c\u0590\u058f\u059d\u059e\u05a0\u05a6\u0553\u0596\u059a\u0556\u05a5\u05ad\u05a5\u05a6\u055c", (byte) 99, 69));
      }
    }
    // The cast is unchecked, so a mismatched T only fails where the caller uses the result.
    return (T) result;
  }

  default Object getObject(CacheIndex key) {
    return getValue(key);
  }

  /**
   * Ignores the node and returns defaultValue unchanged.
   */
  default Object identity(ConfigNode node, Object defaultValue) {
    return defaultValue;
  }

  default List<?> getRawList(CacheIndex key) {
    return (List<?>) getValue(key);
  }

  default List<?> getRawList() {
    return getRawList(getKey());
  }

  default int getInt(CacheIndex index) {
    // Unboxing is safe from null because getValue never returns null, but a stored value that is
    // not an Integer throws ClassCastException.
    return (int) getValue(index);
  }

  default short getShort(CacheIndex index) {
    return (short) getValue(index);
  }

  default long getLong(CacheIndex index) {
    return (long) getValue(index);
  }

  default double getDouble(CacheIndex key) {
    // The cast is to Double exactly, so a stored Integer is not widened and throws instead.
    return (Double) getValue(key);
  }

  default boolean getBoolean(CacheIndex key) {
    return (boolean) getValue(key);
  }

  default List<Integer> copyIntegerList(CacheIndex key) {
    List<Integer> list = getIntegerList(key);
    // The copy is independent, so callers may modify it without changing the stored list.
    return new ArrayList<>(list);
  }

  default List<?> copyList(CacheIndex key) {
    List<?> list = getRawList(key);
    return new ArrayList<>(list);
  }

  default List<String> formatListCopy(CacheIndex key, Object... parameters) {
    List<String> result = formatList(key, parameters);
    return new ArrayList<>(result);
  }

  default int getInt() {
    return getInt(getKey());
  }

  default short getShort() {
    return getShort(getKey());
  }

  default long getLong() {
    return getLong(getKey());
  }

  default double getDouble() {
    return getDouble(getKey());
  }

  default Object getObject() {
    return getObject(getKey());
  }

  default <T> T getValue() {
    return getValue(getKey());
  }

  default String format(Object... parameters) {
    return format(getKey(), parameters);
  }

  default boolean asBoolean() {
    return getBoolean(getKey());
  }

  default List<?> getListCopy() {
    return copyList(getKey());
  }

  // Returns the original list when no entry was changed by the placeholders.
  default List<String> formatList(CacheIndex key, Object... parameters) {
    List<String> placeholders = (List<String>) getValue(key);
    if (parameters == null || parameters.length <= 0) {
      // With no parameters the stored list itself is returned, not a copy.
      return placeholders;
    }
    // Formatting works on an array copy so the stored list is never modified.
    String[] patterns = placeholders.toArray(new String[0]);
    boolean changed = false;
    for (int i = 0; i < patterns.length; ++i) {
      String value = patterns[i];
      String formatted = DurationFormatter2.formatPlaceholders(value, parameters);
      // Once one entry differs, the equality check is skipped for the rest.
      if (!changed) {
        if (!value.equals(formatted)) {
          changed = true;
        }
      }
      patterns[i] = formatted;
    }
    if (changed) {
      // A new list is built only when at least one entry changed; otherwise the stored list is
      // returned as is.
      return ListUtils.of(patterns);
    }
    return placeholders;
  }

  default List<Integer> getIntegerList(CacheIndex key) {
    return (List<Integer>) getValue(key);
  }

  default List<String> formatList(Object... parameters) {
    return formatList(getKey(), parameters);
  }

  default List<Integer> getIntegerList() {
    return getIntegerList(getKey());
  }

  default List<String> formatListCopy(Object... parameters) {
    return formatListCopy(getKey(), parameters);
  }

  default List<Integer> copyIntegerList() {
    return copyIntegerList(getKey());
  }

  NameFilter getProvider();

  int getCode();

  /**
   * Supplies the value used when the cache has none; if it also returns null, getValue throws.
   */
  Object getFallback();
}
