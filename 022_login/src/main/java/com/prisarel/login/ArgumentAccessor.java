/*
 * Reads typed configuration values keyed by TokenEntry. Implementers supply getKey,
 * getDefaultValue, getStringList and getCount. Every reader goes through getValue, which resolves
 * the entry via StringTable and falls back to getDefaultValue. The getDefault* variants apply the
 * same readers to the implementer's own key. The format* methods pass single strings or string
 * lists through CountFormatter with the given parameters.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

public interface ArgumentAccessor {

    default int getDefaultInt() {
        return this.getInt(this.getKey());
    }

    default long getDefaultLong() {
        return this.getLong(this.getKey());
    }

    default double getDefaultDouble() {
        return this.getDouble(this.getKey());
    }

    default short getDefaultShort() {
        return this.getShort(this.getKey());
    }

    default boolean getDefaultBoolean() {
        return this.getBoolean(this.getKey());
    }

    default List<String> formatAll(Object ... params) {
        return this.formatEach(this.getKey(), params);
    }

    default String format(TokenEntry entry, Object ... params) {
        return CountFormatter.format((String)this.getValue(entry), params);
    }

    /**
     * Always returns a fresh mutable ArrayList, even when formatEach handed back the stored list
     * unchanged, so callers can edit it without altering the stored value.
     */
    default List<String> formatCopy(TokenEntry entry, Object ... params) {
        return new ArrayList<String>(this.formatEach(entry, params));
    }

    default List<?> getDefaultList() {
        return this.getList(this.getKey());
    }

    default List<?> copyDefaultList() {
        return this.copyList(this.getKey());
    }

    default List<Integer> copyIntList(TokenEntry entry) {
        return new ArrayList<Integer>(this.getIntList(entry));
    }

    default List<Integer> copyDefaultIntList() {
        return this.copyIntList(this.getKey());
    }

    default List<String> formatList(Object ... params) {
        return this.formatCopy(this.getKey(), params);
    }

    default String formatDefault(Object ... params) {
        return this.format(this.getKey(), params);
    }

    default <T> T getDefaultTyped() {
        return (T)this.getValue(this.getKey());
    }

    default List<Integer> getDefaultIntList() {
        return this.getIntList(this.getKey());
    }

    default Object getDefaultObject() {
        return this.getRawValue(this.getKey());
    }

    default List<?> getList(TokenEntry entry) {
        return (List)this.getValue(entry);
    }

    default List<Integer> getIntList(TokenEntry entry) {
        return (List)this.getValue(entry);
    }

    default Object getRawValue(TokenEntry entry) {
        return this.getValue(entry);
    }

    default List<?> copyList(TokenEntry entry) {
        return new ArrayList<Object>(this.getList(entry));
    }

    /**
     * The cast is followed by unboxing, so the stored value must be exactly an Integer; a Long or
     * Short holding the same number throws ClassCastException. The sibling getters follow the same
     * rule for their own types.
     */
    default int getInt(TokenEntry entry) {
        return ((Integer)this.getValue(entry));
    }

    default long getLong(TokenEntry entry) {
        return ((Long)this.getValue(entry));
    }

    default short getShort(TokenEntry entry) {
        return ((Short)this.getValue(entry));
    }

    default double getDouble(TokenEntry entry) {
        return ((Double)this.getValue(entry));
    }

    default boolean getBoolean(TokenEntry entry) {
        return ((Boolean)this.getValue(entry));
    }

    /**
     * Returns the stored list itself when params is null or empty, or when formatting changes no
     * element. Otherwise it returns a read-only wrapper over a formatted copy. Every element must
     * be a String, because the list is copied into a String array.
     */
    default List<String> formatEach(TokenEntry entry, Object ... params) {
        List list = this.getList(entry);
        if (params != null && params.length > 0) {
            String[] copy = (String[])list.toArray(new String[0]);
            boolean changed = false;
            for (int i = 0; i < copy.length; ++i) {
                String old = copy[i];
                String formatted = CountFormatter.format(old, params);
                // Once one element differs after formatting, changed stays true and later elements
                // skip the comparison.
                if (!changed && !old.equals(formatted)) {
                    changed = true;
                }
                copy[i] = formatted;
            }
            if (changed) {
                return ReadOnlyList.wrapArray(copy);
            }
        }
        return list;
    }

    default Object identity(ArgumentAccessor accessor, Object value) {
        return value;
    }

    Object getDefaultValue();

    StringList getStringList();

    TokenEntry getKey();

    int getCount();

    /**
     * Resolves the entry through StringTable and falls back to getDefaultValue when that gives
     * null. It throws IllegalArgumentException only when both are null. The result is an unchecked
     * cast to the caller's T, so a type mismatch fails with ClassCastException at the call site
     * rather than here.
     */
    default <T> T getValue(TokenEntry entry) {
        Object obj = StringTable.resolve(this, entry);
        if (obj == null && (obj = this.getDefaultValue()) == null) {
            throw new IllegalArgumentException(StringDecoder7.A("\u00e7\u0109\u010b\u0107\u011c\u0114\u011d\u00ca\u0121\u010d\u0119\u0123\u0114\u00d0\u0114\u0113\u0121\u0122\u0124\u012a\u00d7\u011a\u011e\u00da\u0129\u0131\u0129\u012a\u00e0", (byte)18, 65));
        }
        return (T)obj;
    }
}
