/*
 * Gives typed reads of a keyed value. Every getter goes through getValue, which asks
 * StringDecryptor2.lookup for the stored value, falls back to getDefaultValue, and throws
 * IllegalArgumentException when both are null. The no-argument variants use this accessor's own
 * getKey, while the keyed variants take any LabeledCount. Primitive getters rely on an unchecked
 * cast plus auto-unboxing, so a stored value of the wrong type fails with ClassCastException in
 * the caller. List variants either return the stored list itself or copy it into a new ArrayList.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

public interface ConfigValueAccessor {

    LabeledCount getKey();

    int getCount();

    FlaggedStrings getValueProvider();

    Object getDefaultValue();

    /**
     * This default ignores accessor and returns value unchanged; implementations can override it.
     */
    default Object orDefault(ConfigValueAccessor accessor, Object value) {
        return value;
    }

    default <T> T getValue(LabeledCount key) {
        Object value = StringDecryptor2.lookup(this, key);
        if (value == null) {
            // No stored value, fall back to the default
            value = getDefaultValue();
            if (value == null) {
                throw new IllegalArgumentException(StringDecoder7.D("\u0471\u0493\u0495\u0491\u04a6\u049e\u04a7\u0454\u04ab\u0497\u04a3\u04ad\u049e\u045a\u049e\u049d\u04ab\u04ac\u04ae\u04b4\u0461\u04a4\u04a8\u0464\u04b3\u04bb\u04b3\u04b4\u046a",
                        (byte) 40, 68));
            }
        }

        // The cast is unchecked: the real type check happens where the caller assigns the result,
        // so a mismatch shows up there, not here.
        return (T) value;
    }

    default <T> T getTypedValue() {
        return getValue(getKey());
    }

    default int getInt(LabeledCount key) {
        return getValue(key);
    }

    default int getIntValue() {
        return getInt(getKey());
    }

    default long getLong() {
        return getLongValue(getKey());
    }

    default long getLongValue(LabeledCount key) {
        return getValue(key);
    }

    default short getShort() {
        return getShortValue(getKey());
    }

    default short getShortValue(LabeledCount key) {
        return getValue(key);
    }

    default boolean getBoolean(LabeledCount key) {
        return getValue(key);
    }

    default boolean getBooleanValue() {
        return getBoolean(getKey());
    }

    default double getDouble(LabeledCount key) {
        return getValue(key);
    }

    default double getDoubleValue() {
        return getDouble(getKey());
    }

    default String getFormattedString(Object... args) {
        return getFormattedString(getKey(), args);
    }

    default String getFormattedString(LabeledCount key, Object... args) {
        return TextFormatUtils.formatTemplate((String) getValue(key), args);
    }

    default List<?> getList(LabeledCount key) {
        // Copying into a fresh ArrayList lets callers change the result without changing the
        // stored list.
        return new ArrayList<>(getListFor(key));
    }

    default List<Integer> copyIntList(LabeledCount key) {
        return new ArrayList<>(getIntegerList(key));
    }

    default List<?> getListFor(LabeledCount key) {
        return getValue(key);
    }

    default List<Integer> getIntegerList(LabeledCount key) {
        return getValue(key);
    }

    default List<?> getRawList() {
        return getList(getKey());
    }

    default List<Integer> copyIntValues() {
        return copyIntList(getKey());
    }

    default List<?> getRawListValue() {
        return getListFor(getKey());
    }

    default List<Integer> getIntegerValues() {
        return getIntegerList(getKey());
    }

    default List<String> getFormattedList(LabeledCount key, Object... args) {
        List<String> list = getValue(key);
        // With null or empty args there is no formatting pass, and the stored list object is
        // returned as is.
        if (args == null || args.length <= 0) return list;

        String[] array = list.toArray(new String[0]);
        boolean isModify = false;
        for (int i = 0; i < array.length; i++) {
            String entry = array[i];
            String formattedEntry = TextFormatUtils.formatTemplate(entry, args);
            // The flag records whether any entry changed, so that a fully unchanged list can be
            // returned as the original object.
            if (!isModify && !entry.equals(formattedEntry)) isModify = true;
            array[i] = formattedEntry;
        }
        // If even one entry differs, a new list is built from the formatted array; otherwise the
        // caller gets the stored list itself.
        return isModify ? AccountListFactory.of(array) : list;
    }

    default List<String> getFormattedList2(Object... args) {
        return copyFormattedList(getKey(), args);
    }

    default List<String> copyFormattedList(LabeledCount key, Object... args) {
        return new ArrayList<>(getFormattedList(key, args));
    }

    default List<String> getFormattedList(Object... args) {
        return getFormattedList(getKey(), args);
    }

    default Object getObject(LabeledCount key) {
        return getValue(key);
    }

    default Object getObjectValue() {
        return getObject(getKey());
    }
}
