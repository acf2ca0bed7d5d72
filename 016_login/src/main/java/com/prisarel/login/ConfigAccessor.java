/*
 * Provides typed reads over a keyed configuration source whose implementations supply only a
 * presence check and a raw lookup. Every default method reads through getValue, which calls
 * hasValue before getRawValue, so a missing key reads as null. The accessor then turns that null
 * into a default, zero, false or an exception. Numeric and boolean readers accept either the exact
 * boxed type or any value whose string form parses.
 */
package com.prisarel.login;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface ConfigAccessor<K> {

    /**
     * Must report presence; getValue reads getRawValue only for keys where this returns true.
     */
    boolean hasValue(@Nonnull K key);

    /**
     * A present key whose raw value is null still reads as absent in every default method, because
     * they all test for null.
     */
    @Nullable
    Object getRawValue(@Nonnull K key);

    // Returns the stored value when the key is present, otherwise null.
    @Nullable
    default Object getValue(@Nonnull K key) {
        // A null key is rejected before hasValue is consulted.
        if (key == null) throw new IllegalArgumentException(StringDecoder7.F("", (byte)99, 70));
        return this.hasValue(key) ? this.getRawValue(key) : null;
    }

    default @Nonnull Object getValueOr(@Nonnull K key, @Nonnull Object def) {
        // The default is checked before the key, so a call with both null fails on the default.
        if (def == null) throw new IllegalArgumentException(StringDecoder7.B("", (byte)4, 66));
        Object value = this.getValue(key);
        return value != null ? value : def;
    }

    default boolean readBoolean(@Nonnull K key) {
        Object value = this.getValue(key);
        if (value instanceof Boolean) return (Boolean)value;
        // Any non-Boolean value is parsed from its string form, so only text equal to true,
        // ignoring case, gives true. An absent key gives false.
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    default int readInt(@Nonnull K key) {
        Object value = this.getValue(key);
        if (value instanceof Integer) return (Integer) value;
        // A value of another type is reparsed: a stored Long 5 gives parseInt("5") = 5, but a
        // Double 2.5 gives "2.5" and throws NumberFormatException.
        if (value != null) return Integer.parseInt(String.valueOf(value));
        return 0;
    }

    default long readLong(@Nonnull K key) {
        Object value = this.getValue(key);
        if (value instanceof Long) return (Long) value;
        if (value != null) return Long.parseLong(String.valueOf(value));
        return 0L;
    }

    default double readDouble(@Nonnull K key) {
        Object value = this.getValue(key);
        if (value instanceof Double) return (Double) value;
        if (value != null) return Double.parseDouble(String.valueOf(value));
        return 0d;
    }

    default short readShort(@Nonnull K key) {
        Object value = this.getValue(key);
        if (value instanceof Short) return (Short) value;
        if (value != null) return Short.parseShort(String.valueOf(value));
        return 0;
    }

    default @Nonnull String getString(@Nonnull K key, @Nonnull String def) {
        return this.getValueOr(key, def).toString();
    }

    default @Nullable String getOptionalString(@Nonnull K key) {
        Object value = this.getValue(key);
        return value != null ? value.toString() : null;
    }

    default @Nullable <T> T getAny(@Nonnull K key) {
        // The cast is unchecked, so a wrong T fails with ClassCastException only where the caller
        // uses the result.
        return (T) this.getValue(key);
    }

    default <T> @Nonnull T getRequired(@Nonnull K key) {
        Object obj = this.getValue(key);
        // Absent keys and null raw values both throw here, with the key in the message.
        if (obj == null) throw new IllegalStateException(StringDecoder7.E("", (byte)109, 69) + key + StringDecoder7.D("", (byte)109, 68));
        return (T) obj;
    }

    default boolean getBoolean(@Nonnull K key, boolean def) {
        // The default is boxed, so an absent key returns it through the instanceof branch without
        // parsing.
        Object value = this.getValueOr(key, def);
        if (value instanceof Boolean) return (Boolean)value;
        return Boolean.parseBoolean(String.valueOf(value));
    }

    default <T> @Nonnull T getOr(@Nonnull K key, @Nonnull T def) {
        return (T) this.getValueOr(key, def);
    }

    default @Nullable List<Integer> getIntList(@Nonnull K key) {
        // Only the List type is cast and elements are not checked, so a list of strings read here
        // fails only when an element is used as an Integer.
        return (List) this.getAny(key);
    }

    default @Nullable List<?> getList(@Nonnull K key) {
        return (List) this.getAny(key);
    }

    default @Nullable List<String> getStringList(@Nonnull K key) {
        return (List) this.getAny(key);
    }

    default @Nonnull List<Integer> getIntListOr(@Nonnull K key, @Nonnull List<Integer> def) {
        return this.getOr(key, def);
    }

    default @Nonnull List<?> getListOr(@Nonnull K key, @Nonnull List<?> def) {
        return this.getOr(key, def);
    }

    default @Nonnull List<String> getStringListOr(@Nonnull K key, @Nonnull List<String> def) {
        return this.getOr(key, def);
    }

    default int getInt(@Nonnull K key, int def) {
        // A present value of another type must parse, or NumberFormatException escapes; the
        // default never reaches the parse.
        Object value = this.getValueOr(key, def);
        if (value instanceof Integer) return (Integer) value;
        return Integer.parseInt(String.valueOf(value));
    }

    default long getLong(@Nonnull K key, long def) {
        Object value = this.getValueOr(key, def);
        if (value instanceof Long) return (Long) value;
        return Long.parseLong(String.valueOf(value));
    }

    default double getDouble(@Nonnull K key, double def) {
        Object value = this.getValueOr(key, def);
        if (value instanceof Double) return (Double) value;
        return Double.parseDouble(String.valueOf(value));
    }

    default short getShort(@Nonnull K key, short def) {
        Object value = this.getValueOr(key, def);
        if (value instanceof Short) return (Short) value;
        return Short.parseShort(String.valueOf(value));
    }

}
