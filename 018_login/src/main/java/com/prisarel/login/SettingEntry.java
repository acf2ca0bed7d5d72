package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

public interface SettingEntry {

    LoginResult getKey();

    Object getDefault();

    default short readShort(LoginResult key) {
        return readValue(key);
    }

    default List<Integer> getIntList() {
        return copyIntList(getKey());
    }

    default String formatString(LoginResult key, Object... formatArgs) {
        String raw = readValue(key);
        return TextFormatter.formatPlaceholders(raw, formatArgs);
    }

    default String getString(Object... formatArgs) {
        return formatString(getKey(), formatArgs);
    }

    default int readInt(LoginResult key) {
        return readValue(key);
    }

    default long readLong(LoginResult key) {
        return readValue(key);
    }

    default double readDouble(LoginResult key) {
        return readValue(key);
    }

    default List<String> getStringList(LoginResult key, Object... formatArgs) {
        List<String> values = readValue(key);
        if (formatArgs == null || formatArgs.length <= 0) {
            return values;
        }
        String[] formatted = values.toArray(new String[0]);
        boolean changed = false;
        for (int i = 0; i < formatted.length; i++) {
            String raw = formatted[i];
            String replaced = TextFormatter.formatPlaceholders(raw, formatArgs);
            if (!changed && !raw.equals(replaced)) {
                changed = true;
            }
            formatted[i] = replaced;
        }
        // Only build a new list when at least one entry was actually changed.
        return changed ? ReadOnlyList.of(formatted) : values;
    }

    default List<Integer> copyIntList(LoginResult key) {
        return new ArrayList<>(readIntList(key));
    }

    default List<Integer> getIntValues() {
        return readIntList(getKey());
    }

    default List<?> getListValue() {
        return getList(getKey());
    }

    default List<?> getListCopy() {
        return copyList(getKey());
    }

    default List<String> getStringValues(Object... formatArgs) {
        return getStringList(getKey(), formatArgs);
    }

    default boolean readBoolean(LoginResult key) {
        return readValue(key);
    }

    int getSize();

    default long getLong() {
        return readLong(getKey());
    }

    default int getIntValue() {
        return readInt(getKey());
    }

    default boolean getBoolean() {
        return readBoolean(getKey());
    }

    default short getShort() {
        return readShort(getKey());
    }

    default double getDouble() {
        return readDouble(getKey());
    }

    default List<String> getCopy(Object... formatArgs) {
        return copyStringList(getKey(), formatArgs);
    }

    default Object getObjectValue() {
        return readObject(getKey());
    }

    default List<?> getList(LoginResult key) {
        return readValue(key);
    }

    default <T> T getValue() {
        return readValue(getKey());
    }

    default Object readObject(LoginResult key) {
        return readValue(key);
    }

    default List<Integer> readIntList(LoginResult key) {
        return readValue(key);
    }

    default <T> T readValue(LoginResult key) {
        // A stored value wins; otherwise the entry's default is used.
        Object override = ArchiveUtils.lookup(this, key);
        if (override == null) {
            override = getDefault();
        }
        if (override == null) {
            throw new IllegalArgumentException(StringDecoder7.A("", (byte) 55, 65));
        }
        return (T) override;
    }

    default List<?> copyList(LoginResult key) {
        return new ArrayList<>(getList(key));
    }

    FlaggedStrings getSource();

    default Object passThrough(SettingEntry identity, Object value) {
        return value;
    }

    default List<String> copyStringList(LoginResult key, Object... formatArgs) {
        return new ArrayList<>(getStringList(key, formatArgs));
    }
}
