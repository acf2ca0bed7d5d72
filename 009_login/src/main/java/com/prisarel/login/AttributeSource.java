/*
 * Typed read-only access to keyed values. Implementors supply contains and getRaw, and every
 * default getter goes through getValue, which rejects a null key and returns null for an absent
 * key. The variants taking a default go through getOrFallback, so they never see null. Scalar
 * getters return the stored object when it already has the requested boxed type; otherwise they
 * parse its toString, so a stored String "42" reads as 42 but "abc" throws NumberFormatException.
 * List and generic getters only cast the value.
 */
package com.prisarel.login;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface AttributeSource<K> {

    @Nonnull
    default String getString(K key, String def) {
        return this.getOrFallback(key, def).toString();
    }

    /**
     * Only a case-insensitive "true" parses to true; any other text, such as "yes", gives false
     * rather than an error.
     */
    default boolean getBoolean(K key, boolean def) {
        Object value = this.getOrFallback(key, def);
        if (value instanceof Boolean)
            return (boolean) value;

        return Boolean.parseBoolean(value.toString());
    }

    default short getShort(K key, short def) {
        Object value = this.getOrFallback(key, def);
        if (value instanceof Short) {
            return (short) value;
        }

        return Short.parseShort(value.toString());
    }

    /**
     * An absent key reads as 0. A stored Long 5 is not an Integer, so its text "5" is parsed to 5.
     * A Double 1.5 gives "1.5", which throws NumberFormatException.
     */
    default int getInt(K key) {
        Object value = this.getValue(key);

        if (value instanceof Integer)
            return (int) value;

        return value != null ? Integer.parseInt(value.toString()) : 0;
    }

    default short getShortValue(K key) {
        Object value = this.getValue(key);

        if (value instanceof Short)
            return (short) value;

        return value != null ? Short.parseShort(value.toString()) : 0;
    }

    default boolean isTrue(K key) {
        Object value = this.getValue(key);

        if (value instanceof Boolean)
            return (boolean) value;

        return value != null && Boolean.parseBoolean(value.toString());
    }

    default long getLong(K key) {
        Object value = this.getValue(key);

        if (value instanceof Long)
            return (long) value;

        return value != null ? Long.parseLong(value.toString()) : 0L;
    }

    default double getDouble(K key) {
        Object value = this.getValue(key);

        if (value instanceof Double)
            return (double) value;

        return value != null ? Double.parseDouble(value.toString()) : 0D;
    }

    @Nullable
    default Object getValue(K key) {
        if (key == null)
            throw new IllegalArgumentException(StringDecoder7.D("\u04cc\u04e7\u04fc\u04a4\u04e8\u04e7\u04f5\u04f6\u04f8\u04fe\u04ab\u04ee\u04f2\u04ae\u04fd\u0505\u04fd\u04fe\u04b4",
                    (byte) 68, 68));

        // A key that contains reports, but whose getRaw yields null, looks the same as an absent
        // key.
        return this.contains(key) ? this.getRaw(key) : null;
    }

    @Nullable
    Object getRaw(K key);

    /**
     * When the key is absent, the int default is autoboxed to Integer, so the instanceof branch
     * returns it without parsing.
     */
    default int getIntOr(K key, int def) {
        Object value = this.getOrFallback(key, def);

        if (value instanceof Integer)
            return (int) value;

        return Integer.parseInt(value.toString());
    }

    boolean contains(K key);

    @Nonnull
    default Object getOrFallback(K key, Object fb) {
        // A null fallback is rejected so that every caller gets a non-null result.
        if (fb == null) {
            throw new IllegalArgumentException(StringDecoder7.F("\u0558\u057a\u057c\u0578\u058d\u0585\u058e\u053b\u0592\u057e\u058a\u0594\u0585\u0541\u0585\u0584\u0592\u0593\u0595\u059b\u0548\u058b\u058f\u054b\u059a\u05a2\u059a\u059b\u0551",
                    (byte) 88, 70));
        }

        Object value = this.getValue(key);

        return value != null ? value : fb;
    }

    default String getStringValue(K key) {
        Object value = this.getValue(key);
        return value != null ? value.toString() : null;
    }

    default long getLongOr(K key, long def) {
        Object value = this.getOrFallback(key, def);

        if (value instanceof Long)
            return (long) value;

        return Long.parseLong(value.toString());
    }

    default double getDoubleOr(K key, double def) {
        Object value = this.getOrFallback(key, def);

        if (value instanceof Double)
            return (double) value;

        return Double.parseDouble(value.toString());
    }

    @Nullable
    default <T> T getNullable(K key) {
        // This is an unchecked cast, so a wrong type shows up as a ClassCastException where the
        // caller uses the result, not here.
        return (T) this.getValue(key);
    }

    @Nonnull
    default <T> T getRequired(K key) {
        T value = (T) this.getValue(key);

        if (value == null) {
            // The message puts the key's toString between two fixed texts.
            throw new IllegalStateException(StringDecoder7.C("\u0442\u045d\u0472\u041a", (byte) 22, 67) + key
                    + StringDecoder7.C("\u0417\u0466\u0468\u046e\u041b\u0462\u046c\u0473\u046d\u0464\u0422",
                    (byte) 22, 67));
        }

        return value;
    }

    @Nonnull
    default <T> T getOr(K key, T fb) {
        return (T) this.getOrFallback(key, fb);
    }

    @Nullable
    default List<Integer> getIntegerList(K key) {
        // Element types are not checked, so a stored list of any element type passes through.
        return getNullable(key);
    }

    @Nonnull
    default List<Integer> getIntegerListOr(K key, List<Integer> fb) {
        return this.getOr(key, fb);
    }

    @Nullable
    default List<?> getList(K key) {
        return this.getNullable(key);
    }

    @Nonnull
    default List<?> getListOr(K key, List<?> fb) {
        return this.getOr(key, fb);
    }

    @Nullable
    default List<String> getStringList(K key) {
        return this.getNullable(key);
    }

    @Nonnull
    default List<String> getStringListOr(K key, List<String> fb) {
        return this.getOr(key, fb);
    }

}
