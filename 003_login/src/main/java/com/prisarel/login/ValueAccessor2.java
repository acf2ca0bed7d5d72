/*
 * Gives typed read access to one configured entry: each getter funnels into getValue, which reads
 * the stored object through ConfigTree.get4, falls back to getDefault, and throws
 * IllegalArgumentException when both are null. The no-argument overloads use getKey, so an
 * implementation supplies only the key, type, default and priority. Casts are unchecked, so a
 * stored object of another type fails with ClassCastException at the getter. The copy variants
 * return a fresh ArrayList, while the plain list getters return the stored list.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

public interface ValueAccessor2 {

    ValueType getValueType();

    EntryHolder getKey();

    Object getDefault();

    int getPriority();

    /**
     * Ignores other and returns defaultValue as given.
     */
    default Object withDefault(ValueAccessor2 other, Object defaultValue) {
        return defaultValue;
    }

    default int getInt() {
        return getInt(getKey());
    }

    /**
     * The stored object must be an Integer; getValue never returns null, so unboxing cannot meet
     * null.
     */
    default int getInt(EntryHolder key) {
        return (int) getValue(key);
    }

    default String format(Object... args) {
        return formatValue(getKey(), args);
    }

    /**
     * The stored value must be a String template.
     */
    default String formatValue(EntryHolder key, Object... args) {
        return StringFormatUtils.formatTemplate((String) getValue(key), args);
    }

    default boolean getBoolean() {
        return getBoolean(getKey());
    }

    default boolean getBoolean(EntryHolder key) {
        return (boolean) getValue(key);
    }

    default short getShort() {
        return getShort(getKey());
    }

    default short getShort(EntryHolder key) {
        return (short) getValue(key);
    }

    default double getDouble() {
        return getDouble(getKey());
    }

    default double getDouble(EntryHolder key) {
        return (double) getValue(key);
    }

    default long getLong() {
        return getLong(getKey());
    }

    default long getLong(EntryHolder key) {
        return (long) getValue(key);
    }

    default <T> T get() {
        return getValue(getKey());
    }

    default Object getObject() {
        return getObject(getKey());
    }

    default Object getObject(EntryHolder key) {
        return getValue(key);
    }

    default List<?> getList() {
        return getList(getKey());
    }

    default List<?> getList(EntryHolder key) {
        return (List<?>) getValue(key);
    }

    /**
     * Unlike getFormattedList, this goes through formatList and so always returns a fresh
     * ArrayList.
     */
    default List<String> getStringList(Object... args) {
        return formatList(getKey(), args);
    }

    // Formats every entry; a new list is only built when an entry actually changed
    default List<String> getStringList(EntryHolder key, Object... args) {
        List<?> list = getValue(key);
        // With null or empty args the stored list comes back as it is, unformatted.
        if (args != null && args.length > 0) {
            // Every element must be a String, or toArray throws ArrayStoreException.
            String[] params = (String[]) list.toArray(new String[0]);
            boolean modified = false;
            for (int i = 0; i < params.length; i++) {
                String value = params[i];
                String updated = StringFormatUtils.formatTemplate(value, args);
                // Once modified is set, the equals check is skipped for the remaining entries.
                if (!modified && !value.equals(updated)) {
                    modified = true;
                }
                params[i] = updated;
            }
            if (modified) {
                return AccountListFactory.create(params);
            }
        }
        // The unchecked cast does not check element types.
        return (List<String>) list;
    }

    default List<String> formatList(EntryHolder key, Object... args) {
        // Copies the result, so the caller gets a list separate from the stored one.
        return new ArrayList<>(getStringList(key, args));
    }

    default List<Integer> getIntegerList() {
        return getIntegerList(getKey());
    }

    default List<Integer> getIntegerList(EntryHolder key) {
        return (List<Integer>) getValue(key);
    }

    default List<String> getFormattedList(Object... args) {
        return getStringList(getKey(), args);
    }

    default List<Integer> getIntegerList2() {
        return copyIntegerList(getKey());
    }

    default List<Integer> copyIntegerList(EntryHolder key) {
        // A fresh copy, so edits to it leave the stored list untouched.
        return new ArrayList<>(getIntegerList(key));
    }

    default List<?> copyList() {
        return copyList(getKey());
    }

    default List<?> copyList(EntryHolder key) {
        return new ArrayList<>(getList(key));
    }

    // Falls back to the default value when nothing is stored for the key
    @SuppressWarnings("unchecked")
    default <T> T getValue(EntryHolder key) {
        // Lookup is delegated to ConfigTree.get4 with this accessor and the key.
        T o = (T) ConfigTree.get4(this, key);
        if (o == null) {
            o = (T) getDefault();
            if (o == null) {
                // Thrown only when there is neither a stored value nor a default.
                throw new IllegalArgumentException(StringDecoder7.E("\u0576\u0598\u059a\u0596\u05ab\u05a3\u05ac\u0559\u05b0\u059c\u05a8\u05b2\u05a3\u055f\u05a3\u05a2\u05b0\u05b1\u05b3\u05b9\u0566\u05a9\u05ad\u0569\u05b8\u05c0\u05b8\u05b9\u056f",
                        (byte) 118, 69));
            }
        }

        return o;
    }

}
