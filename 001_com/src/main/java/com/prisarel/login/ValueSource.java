/*
 * Exposes typed reads of a value found by key path: every reader ends in readValue, which asks
 * ValueLookup for the entry, falls back to getDefault() and casts the result to whatever type the
 * caller expects. The list readers return either the list the lookup produced or, in the copy
 * variants, a new ArrayList the caller may change. The no-argument getters repeat each reader
 * against getKey().
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

public interface ValueSource {

    SourceHandle getAccessor();

    /**
     * readValue falls back to this when the lookup yields null; if this is also null, the read
     * fails.
     */
    Object getDefault();

    KeyPath getKey();

    int getSize();

    /**
     * Each typed reader relies on the unchecked cast in readValue, so a stored value of another
     * type surfaces here as a ClassCastException.
     */
    default boolean readBoolean(KeyPath keyPath) {
        return readValue(keyPath);
    }

    default int readInt(KeyPath keyPath) {
        return readValue(keyPath);
    }

    default short readShort(KeyPath keyPath) {
        return readValue(keyPath);
    }

    default long readLong(KeyPath keyPath) {
        return readValue(keyPath);
    }

    default double readDouble(KeyPath keyPath) {
        return readValue(keyPath);
    }

    default List<?> readList(KeyPath keyPath) {
        return readValue(keyPath);
    }

    // Returns the stored list itself unless formatting changed at least one entry.
    default List<String> formatList(KeyPath keyPath, Object... args) {
        List<?> original = readValue(keyPath);
        // Null or empty args skip formatting entirely, so the looked-up list comes back as is.
        if (args != null && args.length > 0) {
            // Copying into a String array means any non-String entry fails here with an
            // ArrayStoreException.
            String[] arr = original.toArray(new String[0]);
            boolean hasPlaceholder = false;

            for (int i = 0; i < arr.length; i++) {
                String row = arr[i];
                String formatted = TextFormatter.format(row, args);
                // Only the first changed row sets the flag. For example, with rows ["a","b"] where
                // only "b" changes, the method returns a new list holding both formatted rows; if
                // no row changes, it returns the original list.
                if (!hasPlaceholder && !row.equals(formatted)) hasPlaceholder = true;
                arr[i] = formatted;
            }

            if (hasPlaceholder) {
                return ListUtils.asList(arr);
            }
        }

        // This may be the same list object the lookup returned; copyFormattedList wraps the result
        // in a new ArrayList so the caller can change it freely.
        return (List<String>) original;
    }

    default List<String> copyFormattedList(KeyPath keyPath, Object... args) {
        return new ArrayList<>(formatList(keyPath, args));
    }

    default List<?> copyList(KeyPath keyPath) {
        return new ArrayList<>(readList(keyPath));
    }

    default List<Integer> readIntegers(KeyPath keyPath) {
        return readValue(keyPath);
    }

    default List<Integer> readIntegerListCopy(KeyPath keyPath) {
        return new ArrayList<>(readIntegers(keyPath));
    }

    default String format(KeyPath keyPath, Object... args) {
        // The stored value must be a String, and the cast fails on any other type.
        return TextFormatter.format((String) readValue(keyPath), args);
    }

    default Object readRaw(KeyPath keyPath) {
        return readValue(keyPath);
    }

    // Returns the value unchanged by default.
    default Object adapt(ValueSource source, Object value) {
        return value;
    }

    default <T> T readValue(KeyPath keyPath) {
        // A null from the lookup counts as absent, so a stored null cannot be told apart from a
        // missing key.
        Object obj = ValueLookup.lookup(this, keyPath);
        if (obj == null) {
            obj = getDefault();
            if (obj == null) {
                // Reached only when both the lookup and getDefault() give null, so this method
                // never returns null.
                throw new IllegalArgumentException(StringDecoder7.F("", (byte) 76, 70));
            }
        }

        // The cast is unchecked, so the type is checked only where the caller assigns or unboxes
        // the result.
        return (T) obj;
    }

    /**
     * Each no-argument getter applies the matching reader to getKey(), so it shares that reader's
     * defaulting and failure rules.
     */
    default boolean getBoolean() {
        return readBoolean(getKey());
    }

    default int getInt() {
        return readInt(getKey());
    }

    default short getShort() {
        return readShort(getKey());
    }

    default long getLong() {
        return readLong(getKey());
    }

    default double getDouble() {
        return readDouble(getKey());
    }

    default List<?> getList() {
        return readList(getKey());
    }

    default List<String> getFormattedList(Object... args) {
        return formatList(getKey(), args);
    }

    default List<String> getFormattedListCopy(Object... args) {
        return copyFormattedList(getKey(), args);
    }

    default List<?> getListCopy() {
        return copyList(getKey());
    }

    default List<Integer> getIntegerList() {
        return readIntegers(getKey());
    }

    default List<Integer> getIntegerListCopy() {
        return readIntegerListCopy(getKey());
    }

    default String getFormatted(Object... args) {
        return format(getKey(), args);
    }

    default Object getRaw() {
        return readRaw(getKey());
    }

    default <T> T getValue() {
        return readValue(getKey());
    }
}
