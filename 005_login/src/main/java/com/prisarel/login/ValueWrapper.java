/*
 * Reads configuration values for StatefulEntry keys. Each read goes through getValue, which takes
 * the value ConfigTree.loadValue finds for this wrapper and key, uses getDefault when that is
 * null, and throws IllegalArgumentException when both are null, so getValue never returns null.
 * Typed getters are unchecked casts with unboxing and no parsing, so a stored Integer read through
 * getLong fails with ClassCastException. The no-argument overloads use getKey() as the key, and
 * the copy and formatted variants hand back new ArrayLists.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

public interface ValueWrapper {

    default List<Integer> getIntegerList(StatefulEntry key) {
        return getValue(key);
    }

    /**
     * A stored value always wins; the default is consulted only when nothing is loaded.
     */
    default <T> T getValue(StatefulEntry key) {
        Object localValue = ConfigTree.loadValue(this, key);
        if (localValue == null) {
            // fall back to the default value when nothing is stored
            localValue = getDefault();
            if (localValue == null) {
                throw new IllegalArgumentException(StringDecoder7.F("\u055d\u057f\u0581\u057d\u0592\u058a\u0593\u0540\u0597\u0583\u058f\u0599\u058a\u0546\u058a\u0589\u0597\u0598\u059a\u05a0\u054d\u0590\u0594\u0550\u059f\u05a7\u059f\u05a0\u0556", (byte)93, 70));
            }
        }
        return (T) localValue;
    }

    ConfigSection getSection();

    Object getDefault();

    default List<?> getList() {
        return getList(getKey());
    }

    default Object getObject() {
        return getObject(getKey());
    }

    /**
     * Unlike getList(), this returns a fresh copy, so callers can change it without touching the
     * loaded list.
     */
    default List<?> getListOf() {
        return getListCopy(getKey());
    }

    default Object transform(ValueWrapper parent, Object value) {
        return value;
    }

    default long getLong() {
        return getLong(getKey());
    }

    /**
     * With null or empty args the loaded list itself is returned. Otherwise each line is formatted
     * into a separate array, and if formatting changed none of them the original list is still
     * returned, so callers may receive the stored list object.
     */
    default List<String> getStringList(StatefulEntry key, Object... args) {
        List<String> result = getValue(key);
        if (args != null && args.length > 0) {
            boolean shouldReplace = false;
            String[] array = result.toArray(new String[0]);
            for (int i = 0; i < array.length; i++) {
                String oldValue = array[i];
                String newValue = TextFormatter.formatTemplate(oldValue, args);
                if (!shouldReplace && !oldValue.equals(newValue)) {
                    shouldReplace = true;
                }
                array[i] = newValue;
            }
            // only build a new list when at least one line was changed by formatting
            return shouldReplace ? StringLists.of(array) : result;
        }
        return result;
    }

    default long getLong(StatefulEntry key) {
        return getValue(key);
    }

    StatefulEntry getKey();

    /**
     * The ArrayList copy makes the result a fresh mutable list even when getStringList returned
     * the loaded list unchanged.
     */
    default List<String> getFormattedStringList(StatefulEntry key, Object... args) {
        return new ArrayList<>(getStringList(key, args));
    }

    default <T> T getTyped() {
        return this.getValue(getKey());
    }

    /**
     * The loaded value is passed straight to formatTemplate, so the entry must hold a value of the
     * type that method accepts.
     */
    default String getFormatted(StatefulEntry key, Object... args) {
        return TextFormatter.formatTemplate(this.getValue(key), args);
    }

    /**
     * The generic result is unboxed to a primitive; a stored value of another wrapper type throws
     * ClassCastException.
     */
    default boolean getBoolean(StatefulEntry key) {
        return getValue(key);
    }

    default short getShort(StatefulEntry key) {
        return getValue(key);
    }

    default int getInt(StatefulEntry key) {
        return getValue(key);
    }

    default double getDouble(StatefulEntry key) {
        return getValue(key);
    }

    /**
     * A copy, so changing the result leaves the loaded list as it is.
     */
    default List<Integer> getIntegers(StatefulEntry key) {
        return new ArrayList<>(getIntegerList(key));
    }

    default boolean getBoolean() {
        return this.getBoolean(getKey());
    }

    default short getShort() {
        return this.getShort(getKey());
    }

    default List<Integer> getIntegers() {
        return this.getIntegers(getKey());
    }

    default int getInt() {
        return this.getInt(getKey());
    }

    default Object getObject(StatefulEntry key) {
        return getValue(key);
    }

    default List<String> getStringList(Object... args) {
        return getStringList(getKey(), args);
    }

    default List<Integer> getIntegerList() {
        return getIntegerList(getKey());
    }

    default double getDouble() {
        return this.getDouble(getKey());
    }

    default List<?> getList(StatefulEntry key) {
        return getValue(key);
    }

    default String getFormatted(Object... args) {
        return getFormatted(getKey(), args);
    }

    default List<?> getListCopy(StatefulEntry key) {
        return new ArrayList<>(getList(key));
    }

    int getCount();

    default List<String> getFormattedStringList(Object... args) {
        return getFormattedStringList(getKey(), args);
    }

}
