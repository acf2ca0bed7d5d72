/*
 * Exposes one stored value, found by getKey() and looked up through ValueResolver against this
 * group, as typed results. Every accessor except coerce ends in getValue(key), which uses
 * getDefault() when the resolver returns null and throws IllegalArgumentException when that is
 * null too. Typed getters cast the result, so a value of another type fails with
 * ClassCastException. String and string-list getters fill placeholders through
 * MessageFormat.formatPlaceholders, and the copy variants wrap results in new ArrayLists.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

public interface KeyGroup {

    PageInfo getKey();

    ArgList getSource();

    Object getDefault();

    /**
     * The default returns the input unchanged; the group argument is not used here.
     */
    default Object coerce(KeyGroup group, Object o) {
        return o;
    }

    default Object getValue() {
        return getObject(getKey());
    }

    default <T> T getRaw() {
        return getValue(getKey());
    }

    default Object getObject(PageInfo key) {
        return getValue(key);
    }

    default String format(Object... args) {
        return formatValue(getKey(), args);
    }

    /**
     * This returns the stored Boolean itself, not whether a value exists; a missing value with no
     * default throws instead of returning false.
     */
    default boolean hasValue() {
        return getBoolean(getKey());
    }

    default int getInteger() {
        return getIntValue(getKey());
    }

    default short getShort() {
        return getShortValue(getKey());
    }

    /**
     * Unboxing cannot see null here, because getValue never returns null.
     */
    default boolean getBoolean(PageInfo key) {
        return (Boolean) getValue(key);
    }

    default long getLongValue() {
        return getLong(getKey());
    }

    default List<String> getStrings(Object... args) {
        return formatStrings(getKey(), args);
    }

    default int getIntValue(PageInfo key) {
        return (Integer) getValue(key);
    }

    default String formatValue(PageInfo key, Object... args) {
        return MessageFormat.formatPlaceholders((String) getValue(key), args);
    }

    default long getLong(PageInfo key) {
        return (Long) getValue(key);
    }

    default double getDouble() {
        return getDoubleValue(getKey());
    }

    default List<Integer> getIntegers() {
        return copyIntegerList(getKey());
    }

    default List<?> getObjectList() {
        return copyList(getKey());
    }

    default List<Integer> getIntegerList() {
        return getIntList(getKey());
    }

    default short getShortValue(PageInfo key) {
        return (Short) getValue(key);
    }

    default double getDoubleValue(PageInfo key) {
        return (Double) getValue(key);
    }

    default List<?> getList() {
        return getRawList(getKey());
    }

    default List<String> getStringList(Object... args) {
        return getStringList(getKey(), args);
    }

    /**
     * The copy lets callers change the list without touching the list the resolver returned.
     */
    default List<?> copyList(PageInfo key) {
        return new ArrayList<>(getRawList(key));
    }

    default List<Integer> copyIntegerList(PageInfo key) {
        return new ArrayList<>(getIntList(key));
    }

    /**
     * With no args, or when no line changes, the resolver's own list is returned as is, not a
     * copy.
     */
    default List<String> formatStrings(PageInfo key, Object... args) {
        List<String> list = getValue(key);
        if (args != null && args.length > 0) {
            // Formatting works on an array copy, so the stored list is never written to.
            String[] lines = (String[]) list.toArray(new String[0]);
            boolean changed = false;
            int index = 0;
            while (index < lines.length) {
                String line = lines[index];
                String formatted = MessageFormat.formatPlaceholders(line, args);
                if (!changed && !line.equals(formatted)) {
                    changed = true;
                }
                lines[index] = formatted;
                index++;
            }
            // only build a new list when a placeholder was actually replaced
            if (changed) {
                return AccountListConverter.joinWithSeparator(lines);
            }
        }
        // Callers that need a list they can change should use getStringList, which copies this
        // result.
        return list;
    }

    default List<Integer> getIntList(PageInfo key) {
        return (List) getValue(key);
    }

    default List<String> getStringList(PageInfo key, Object... args) {
        return new ArrayList<>(formatStrings(key, args));
    }

    default List<?> getRawList(PageInfo key) {
        return (List) getValue(key);
    }

    /**
     * The returned type is an unchecked cast chosen by the caller, so a mismatch only shows up
     * where the value is used.
     */
    default <T> T getValue(PageInfo key) {
        Object o = ValueResolver.resolve(this, key);
        // fall back to the default value when nothing is stored for the key
        if (o == null) {
            o = getDefault();
            if (o == null) {
                throw new IllegalArgumentException(StringDecoder7.D("",
                        (byte) 112, 68));
            }
        }
        return (T) o;
    }

    int getCount();
}
