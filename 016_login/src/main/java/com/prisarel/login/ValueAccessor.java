/*
 * Reads typed configuration values through an interface whose implementations supply a key, a
 * section, a size and a default. Every getter funnels into getValue(NamedValue), which asks
 * SettingsStore for the value, passing this accessor along with the key. The no-argument getters
 * just apply the accessor's own key. Results come from an unchecked cast, so a stored value of
 * another type fails with ClassCastException in the calling getter, for example a Long read
 * through getInt.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

public interface ValueAccessor {

    int getSize();

    Object getDefault();

    NamedValue getKey();

    Section getSection();

    /**
     * Returns object unchanged and ignores accessor unless an implementation overrides it.
     */
    default Object filterValue(ValueAccessor accessor, Object object) {
        return object;
    }

    default short getShort() {
        return getShort(getKey());
    }

    default int getInt() {
        return getInt(getKey());
    }

    default long getLong() {
        return getLong(getKey());
    }

    default double getDouble() {
        return getDouble(getKey());
    }

    default boolean getBoolean() {
        return getBoolean(getKey());
    }

    default Object getObject() {
        return getObject(getKey());
    }

    default List<?> getList() {
        return getList(getKey());
    }

    default String getFormattedString(Object... replacement) {
        return getFormattedString(getKey(), replacement);
    }

    default List<String> getFormattedStringList(Object... replacement) {
        return getFormattedStringList(getKey(), replacement);
    }

    default List<String> getStringList(Object... replacement) {
        return getStringList(getKey(), replacement);
    }

    default List<Integer> getIntList() {
        return getIntList(getKey());
    }

    default List<Integer> getIntListCopy() {
        return getIntListCopy(getKey());
    }

    @SuppressWarnings("unchecked")
    default <T> T getValue() {
        return (T) getValue(getKey());
    }

    // Falls back to the default value when nothing is stored for the key
    @SuppressWarnings("unchecked")
    default <T> T getValue(NamedValue key) {
        Object result = SettingsStore.get(this, key);
        // A missing value falls back to the default, and a null default throws instead, so this
        // method never returns null and the primitive getters never unbox null.
        if (result == null) {
            Object dValue = getDefault();
            if (dValue != null) {
                result = dValue;
            } else {
                throw new IllegalArgumentException(StringDecoder7.A("\u019b\u01bd\u01bf\u01bb\u01d0\u01c8\u01d1\u017e\u01d5\u01c1\u01cd\u01d7\u01c8\u0184\u01c8\u01c7\u01d5\u01d6\u01d8\u01de\u018b\u01ce\u01d2\u018e\u01dd\u01e5\u01dd\u01de\u0194", (byte) 108, 65));
            }
        }
        return (T) result;
    }

    default Object getObject(NamedValue key) {
        return getValue(key);
    }

    default short getShort(NamedValue key) {
        return getValue(key);
    }

    default int getInt(NamedValue key) {
        return getValue(key);
    }

    default long getLong(NamedValue key) {
        return getValue(key);
    }

    default double getDouble(NamedValue key) {
        return getValue(key);
    }

    default boolean getBoolean(NamedValue key) {
        return getValue(key);
    }

    default List<?> getList(NamedValue key) {
        return getValue(key);
    }

    default List<?> getListCopy() {
        return getListCopy(getKey());
    }

    /**
     * Copies into a new ArrayList, so a caller can modify the result without altering the stored
     * list.
     */
    default List<?> getListCopy(NamedValue key) {
        return new ArrayList<>(getList(key));
    }

    default String getFormattedString(NamedValue key, Object... replacement) {
        // The stored value must be a String, or the cast throws ClassCastException.
        return TextFormatter.formatPlaceholders((String) getValue(key), replacement);
    }

    default List<String> getStringList(NamedValue key, Object... replacement) {
        // Always copies, even when getFormattedStringList hands back the stored list itself.
        return new ArrayList<>(getFormattedStringList(key, replacement));
    }

    @SuppressWarnings("unchecked")
    default List<String> getFormattedStringList(NamedValue key, Object... replacement) {
        List<String> result = getValue(key);
        // With no replacements, the stored list is returned as is, not a copy.
        if (replacement != null && replacement.length > 0) {
            // Substitutions are written into this array, so the stored list is left untouched.
            String[] strings = result.toArray(new String[0]);
            boolean changed = false;
            for (int i = 0; i < strings.length; i++) {
                String current = strings[i];
                String o = TextFormatter.formatPlaceholders(current, replacement);
                if (!changed && !current.equals(o)) {
                    changed = true;
                }
                strings[i] = o;
            }

            // If no element changed, the stored list is returned rather than a new one. For
            // example, replacements {"x"} on ["a","b"] with no placeholders leave changed false.
            if (changed) {
                result = StoreDefaults.of(strings);
            }
        }
        return result;
    }

    default List<Integer> getIntListCopy(NamedValue key) {
        return new ArrayList<>(getIntList(key));
    }

    @SuppressWarnings("unchecked")
    default List<Integer> getIntList(NamedValue key) {
        return getValue(key);
    }
}
