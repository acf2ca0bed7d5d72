/*
 * Typed read access to a configuration entry picked out by a NamedCounter key. Every getter goes
 * through getValue(key), which asks EntryStore for the entry and falls back to getDefault() when
 * the store yields null. The typed getters then cast the result. The no-argument overloads pass
 * getKey(), so an accessor reads its own entry unless the caller names another key.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

public interface ConfigAccessor {
    int size();

    NamedCounter getKey();

    Object getDefault();

    TextGroup getStore();

    default short getShort() {
        return getShort(getKey());
    }

    default short getShort(NamedCounter key) {
        // Unboxing never meets null, because getValue throws instead of returning null; a stored
        // value of another type, such as an Integer, fails this cast with ClassCastException.
        return (Short) getValue(key);
    }

    default int getInt() {
        return getInt(getKey());
    }

    default int getInt(NamedCounter key) {
        return (Integer) getValue(key);
    }

    default long getLong() {
        return getLong(getKey());
    }

    default long getLong(NamedCounter key) {
        return (Long) getValue(key);
    }

    default double getDouble() {
        return getDouble(getKey());
    }

    default double getDouble(NamedCounter key) {
        return (Double) getValue(key);
    }

    default boolean getBoolean() {
        return getBoolean(getKey());
    }

    default boolean getBoolean(NamedCounter key) {
        return (Boolean) getValue(key);
    }

    default String format(Object... args) {
        return format(getKey(), args);
    }

    default String format(NamedCounter key, Object... args) {
        Object raw = getValue(key);
        // The stored value must be a String for this cast; MessageBuilder.format then combines it
        // with args.
        return MessageBuilder.format((String) raw, args);
    }

    default Object getObject() {
        return getObject(getKey());
    }

    default Object getObject(NamedCounter key) {
        return getValue(key);
    }

    default List<?> getList() {
        return getList(getKey());
    }

    default List<?> copyList() {
        return copyList(getKey());
    }

    default List<?> getList(NamedCounter key) {
        return (List<?>) getValue(key);
    }

    default List<?> copyList(NamedCounter key) {
        // Returns a new ArrayList, so callers can change it without changing the list that getList
        // returns.
        return new ArrayList<>(getList(key));
    }

    default List<String> getStringList(Object... args) {
        return getStringList(getKey(), args);
    }

    default List<String> getStringList(NamedCounter key, Object... args) {
        return new ArrayList<>(getStrings(key, args));
    }

    default List<String> getStrings(Object... args) {
        return getStrings(getKey(), args);
    }

    default List<String> getStrings(NamedCounter key, Object... args) {
        // With null or empty args the stored list itself is returned, not a copy.
        List<String> list = (List<String>) getValue(key);
        if (args != null && args.length > 0) {
            String[] temp = list.toArray(new String[0]);
            boolean copy = false;
            for (int i = 0; i < temp.length; i++) {
                String value = temp[i];
                String formatted = MessageBuilder.format(value, args);
                // The flag turns true at the first entry that formatting changes; equals needs
                // every entry to be non-null.
                if (!copy && !value.equals(formatted)) {
                    copy = true;
                }
                temp[i] = formatted;
            }
            // only build a new list when formatting changed at least one entry
            if (copy) {
                // If no entry changed, the method falls through and returns the original list
                // rather than this rebuilt one.
                return ListFactory.of(temp);
            }
        }
        return list;
    }

    default List<Integer> getIntegers() {
        return getIntegers(getKey());
    }

    default List<Integer> copyIntegers() {
        return copyIntegers(getKey());
    }

    default List<Integer> getIntegers(NamedCounter key) {
        return (List<Integer>) getValue(key);
    }

    default List<Integer> copyIntegers(NamedCounter key) {
        return new ArrayList<>(getIntegers(key));
    }

    default <T> T getValue() {
        return getValue(getKey());
    }

    default <T> T getValue(NamedCounter key) {
        // Store lookup comes first, so a stored entry always wins over getDefault().
        Object value = EntryStore.getValue(this, key);
        // fall back to the default value when the store has no entry
        if (value == null) {
            value = getDefault();
            if (value == null) {
                // Reached only when both the store and getDefault() give null.
                throw new IllegalArgumentException(StringDecoder7.E("\u0511\u0533\u0535\u0531\u0546\u053e\u0547\u04f4\u054b\u0537\u0543\u054d\u053e\u04fa\u053e\u053d\u054b\u054c\u054e\u0554\u0501\u0544\u0548\u0504\u0553\u055b\u0553\u0554\u050a",
                        (byte) 17, 69));
            }
        }
        return (T) value;
    }

    /**
     * Returns value unchanged and does not use builder.
     */
    default Object resolve(ConfigAccessor builder, Object value) {
        return value;
    }
}
