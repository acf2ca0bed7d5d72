/*
 * Typed access to one keyed value: each implementation supplies the key, an owner, a count and a
 * default value, and every getter ends in resolveValue. resolveValue reads the stored value
 * through TemplateValues.get(this, key) and falls back to getDefaultValue(). Each no-argument
 * getter passes getKey() to its keyed overload. Scalar getters cast the result, so a stored value
 * of another type throws ClassCastException instead of being converted. The list getters can
 * format each line with TextFormatter, and the copy variants return new mutable ArrayList
 * instances.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

public interface MessageTemplate2 {

    int getCount();

    RecordArray getKey();

    Owner getOwner();

    Object getDefaultValue();

    /**
     * The template argument is ignored and the value is returned unchanged.
     */
    default Object withDefault(MessageTemplate2 template, Object value) {
        return value;
    }

    /**
     * T is inferred at the call site, so a mismatch between the stored type and the caller's
     * expected type only fails there, as a ClassCastException.
     */
    default <T> T getValue() {
        return resolveValue(getKey());
    }

    default int getInt() {
        return getInt(getKey());
    }

    default double getDouble() {
        return getDouble(getKey());
    }

    default long getLong() {
        return getLong(getKey());
    }

    default short getShort() {
        return getShort(getKey());
    }

    default boolean getBoolean() {
        return getBoolean(getKey());
    }

    default String getFormatted(Object... args) {
        return getFormatted(getKey(), args);
    }

    default List<String> getFormattedList(Object... args) {
        return copyFormattedList(getKey(), args);
    }

    default List<Integer> getIntList() {
        return getIntList(getKey());
    }

    default List<?> getList() {
        return getList(getKey());
    }

    default Object getObjectValue() {
        return getObject(getKey());
    }

    default List<String> formatList(Object... args) {
        return formatList(getKey(), args);
    }

    default List<?> copyList() {
        return copyList(getKey());
    }

    default List<Integer> copyIntList() {
        return copyIntList(getKey());
    }

    default Object getObject(RecordArray status) {
        return resolveValue(status);
    }

    /**
     * The value is cast to Integer and then unboxed, so a stored Long or String is not converted
     * and fails with ClassCastException.
     */
    default int getInt(RecordArray status) {
        return (Integer) resolveValue(status);
    }

    default double getDouble(RecordArray status) {
        return (Double) resolveValue(status);
    }

    default long getLong(RecordArray status) {
        return (Long) resolveValue(status);
    }

    default short getShort(RecordArray status) {
        return (Short) resolveValue(status);
    }

    default boolean getBoolean(RecordArray status) {
        return (Boolean) resolveValue(status);
    }

    default String getFormatted(RecordArray status, Object... args) {
        return TextFormatter.format((String) resolveValue(status), args);
    }

    /**
     * With null or empty args, the resolved list itself is returned without formatting. If
     * formatting leaves every line equal to the original, the original instance is also returned.
     */
    default List<String> formatList(RecordArray status, Object... args) {
        List<String> list = (List<String>) resolveValue(status);
        if (args == null || args.length <= 0) {
            return list;
        }

        // a new list is only built when at least one line was changed by the arguments
        String[] array = list.toArray(new String[0]);
        boolean changed = false;
        // Every line is formatted even after a change has been seen, because the array must hold
        // the formatted text for all lines if a new list is built.
        for (int i = 0; i < array.length; ++i) {
            String old = array[i];
            String newStr = TextFormatter.format(old, args);
            if (!changed && !old.equals(newStr)) {
                changed = true;
            }
            array[i] = newStr;
        }
        if (changed) {
            return CollectionUtil.immutableList(array);
        } else {
            return list;
        }
    }

    default List<?> getList(RecordArray status) {
        return (List<?>) resolveValue(status);
    }

    default List<Integer> getIntList(RecordArray status) {
        return (List<Integer>) resolveValue(status);
    }

    /**
     * The copy returned here is a new ArrayList, so callers can change it without affecting the
     * resolved or immutable list.
     */
    default List<String> copyFormattedList(RecordArray status, Object... args) {
        return new ArrayList<>(formatList(status, args));
    }

    default List<?> copyList(RecordArray status) {
        return new ArrayList<>(getList(status));
    }

    default List<Integer> copyIntList(RecordArray status) {
        return new ArrayList<>(getIntList(status));
    }

    // falls back to the default value when no value is set for the key
    default <T> T resolveValue(RecordArray key) {
        // A key that is stored with a null value is handled the same way as a missing key: both
        // fall back to the default, and the method throws when the default is also null.
        Object value = TemplateValues.get(this, key);
        if (value == null) {
            value = getDefaultValue();
            if (value == null) {
                throw new IllegalArgumentException(StringDecoder7.F("", (byte) 75, 70));
            }
        }
        return (T) value;
    }
}
