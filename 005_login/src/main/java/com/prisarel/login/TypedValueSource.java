/*
 * Typed reads over a keyed store whose implementations supply only hasValue and getRawValue. Every
 * getter goes through getObject, which rejects a null key and yields null when hasValue is false;
 * the fallback overloads go through getOrDefault, which puts the fallback in place of a missing or
 * null value. Numeric and boolean getters return the value directly when it already has the target
 * boxed type, and otherwise parse its String.valueOf text, so a stored Long 7 reads as 7 from
 * getInt but a stored Double 1.5 makes getInt throw NumberFormatException. List and generic
 * getters are unchecked casts.
 */
package com.prisarel.login;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface TypedValueSource<K> {

    /**
     * The fallback is boxed to a Double, so for a missing key it comes back through the instanceof
     * branch unchanged; text such as "2.5" is parsed, and non-numeric text throws
     * NumberFormatException.
     */
    default double getDouble(K key, double fallback) {
        Object value = getOrDefault(key, fallback);
        return value instanceof Double ? (Double) value : Double.parseDouble(String.valueOf(value));
    }

    @Nullable Object getRawValue(K key);

    default @Nonnull List<Integer> getIntegerList(K key, List<Integer> fallback) {
        return getOr(key, fallback);
    }

    /**
     * Without a fallback a missing key reads as 0 rather than throwing.
     */
    default int getInt(K key) {
        Object value = getObject(key);
        return value instanceof Integer ? (Integer) value : value == null ? 0 : Integer.parseInt(String.valueOf(value));
    }

    /**
     * getRawValue is called only after hasValue confirms the key, so an absent key and a key
     * mapped to null both read as null.
     */
    default @Nullable Object getObject(K key) {
        if (key == null) {
            throw new IllegalArgumentException(StringDecoder7.C("\u049f\u04ba\u04cf\u0477\u04bb\u04ba\u04c8\u04c9\u04cb\u04d1\u047e\u04c1\u04c5\u0481\u04d0\u04d8\u04d0\u04d1\u0487", (byte)53, 67));
        }
        return hasValue(key) ? getRawValue(key) : null;
    }

    default long getLong(K key, long fallback) {
        Object value = getOrDefault(key, fallback);
        return value instanceof Long ? (Long) value : Long.parseLong(String.valueOf(value));
    }

    default boolean getBoolean(K key, boolean fallback) {
        Object value = getOrDefault(key, fallback);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    default @Nonnull Object getOrDefault(K key, Object fallback) {
        if (fallback == null) {
            throw new IllegalArgumentException(StringDecoder7.B("\u013f\u0161\u0163\u015f\u0174\u016c\u0175\u0122\u0179\u0165\u0171\u017b\u016c\u0128\u016c\u016b\u0179\u017a\u017c\u0182\u012f\u0172\u0176\u0132\u0181\u0189\u0181\u0182\u0138", (byte)62, 66));
        }
        Object value = getObject(key);
        return value == null ? fallback : value;
    }

    boolean hasValue(K key);

    default short getShort(K key, short fallback) {
        Object value = getOrDefault(key, fallback);
        return value instanceof Short ? (Short) value : Short.parseShort(String.valueOf(value));
    }

    default double getDouble(K key) {
        Object value = getObject(key);
        return value instanceof Double ? (Double) value : value == null ? 0.0D : Double.parseDouble(String.valueOf(value));
    }

    default int getInt(K key, int fallback) {
        Object value = getOrDefault(key, fallback);
        return value instanceof Integer ? (Integer) value : Integer.parseInt(String.valueOf(value));
    }

    default long getLong(K key) {
        Object value = getObject(key);
        return value instanceof Long ? (Long) value : value == null ? 0L : Long.parseLong(String.valueOf(value));
    }

    default @Nullable List<String> getStringList(K key) {
        return this.getValueAs(key);
    }

    default @Nullable List<?> getList(K key) {
        return this.getValueAs(key);
    }

    default @Nonnull String getString(K key, String defaultValue) {
        return String.valueOf(this.getOrDefault(key, defaultValue));
    }

    default @Nullable List<Integer> getIntegerList(K key) {
        return this.getValueAs(key);
    }

    /**
     * The cast is unchecked, so a type mismatch shows up as ClassCastException where the caller
     * assigns the result, not here; the exception message includes the key.
     */
    default @Nonnull <T> T require(K key) {
        Object value = getObject(key);
        if (value == null) {
            throw new IllegalStateException(StringDecoder7.A("\u01bc\u01d7\u01ec\u0194", (byte)121, 65) + key + StringDecoder7.B("\u0191\u01e0\u01e2\u01e8\u0195\u01dc\u01e6\u01ed\u01e7\u01de\u019c", (byte)121, 66));
        }
        return (T)value;
    }

    /**
     * A missing key gives false, and any text other than "true" in any case parses to false
     * instead of throwing.
     */
    default boolean getBoolean(K key) {
        Object value = getObject(key);
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    /**
     * Either the stored value or the fallback is returned under an unchecked cast, so a stored
     * value of another type passes through unnoticed until used.
     */
    default @Nonnull <T> T getOr(K key, T fallback) {
        return (T)this.getOrDefault(key, fallback);
    }

    default short getShort(K key) {
        Object value = getObject(key);
        return value instanceof Short ? (Short) value : value == null ? 0 : Short.parseShort(String.valueOf(value));
    }

    default @Nonnull List<String> getStringList(K key, List<String> fallback) {
        return this.getOr(key, fallback);
    }

    /**
     * Unlike the overload with a default, a missing key gives null here.
     */
    default String getString(K key) {
        Object value = getObject(key);
        return value != null ? String.valueOf(value) : null;
    }

    default @Nullable <T> T getValueAs(K key) {
        return (T)getObject(key);
    }

    default @Nonnull List<?> getList(K key, List<?> fallback) {
        return this.getOr(key, fallback);
    }

}
