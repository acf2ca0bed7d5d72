package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

public interface ConfigReader2 {

    LabelIndex getKey();

    ValueSource getSource();

    Object getRawValue();

    int getSize();

    default <T> T get(LabelIndex index) {
        Object value = ConfigTreeStore.getValue(this, index);
        if (value == null) {
            value = getRawValue();
        }
        if (value == null) {
            throw new IllegalArgumentException(StringDecoder7.F("", (byte) 62, 70));
        }
        return (T) value;
    }

    default <T> T getTyped() {
        return get(getKey());
    }

    default String formatString(LabelIndex index, Object... objects) {
        String string = get(index);
        return TextFormatter.applyTemplate(string, objects);
    }

    default long getLong(LabelIndex index) {
        return get(index);
    }

    default double getDouble(LabelIndex index) {
        return get(index);
    }

    default Object getObject() {
        return getValue(getKey());
    }

    default Object getValue(LabelIndex index) {
        return get(index);
    }

    default short getShort(LabelIndex index) {
        return get(index);
    }

    default int getInt(LabelIndex index) {
        return get(index);
    }

    default long getDefaultLong() {
        return getLong(getKey());
    }

    default boolean getBoolean(LabelIndex index) {
        return get(index);
    }

    default List<Integer> getIntegerList(LabelIndex index) {
        return get(index);
    }

    default short getDefaultShort() {
        return getShort(getKey());
    }

    default Object orElse(ConfigReader2 reader, Object defaultValue) {
        return defaultValue;
    }

    default String formatDefault(Object... objects) {
        return formatString(getKey(), objects);
    }

    default int getDefaultInt() {
        return getInt(getKey());
    }

    default boolean getDefaultBoolean() {
        return getBoolean(getKey());
    }

    default List<String> formatList(LabelIndex index, Object... objects) {
        List<String> list = get(index);
        if (objects != null && objects.length > 0) {
            String[] stringsArr = list.toArray(new String[0]);
            boolean replaced = false;
            for (int i = 0; i < stringsArr.length; ++i) {
                String stringA = stringsArr[i];
                String stringB = TextFormatter.applyTemplate(stringA, objects);
                if (!replaced && !stringA.equals(stringB)) {
                    replaced = true;
                }
                stringsArr[i] = stringB;
            }
            if (replaced) {
                return AccountDataArrayConverter.join(stringsArr);
            }
            return list;
        }
        return list;
    }

    default List<?> copyList(LabelIndex index) {
        return new ArrayList<>(getList(index));
    }

    default List<Integer> copyIntegerList(LabelIndex index) {
        return new ArrayList<>(getIntegerList(index));
    }

    default List<String> getFormattedList(LabelIndex index, Object... objects) {
        return new ArrayList<>(formatList(index, objects));
    }

    default List<?> getList(LabelIndex index) {
        return get(index);
    }

    default List<Integer> getIntegerListValue() {
        return getIntegerList(getKey());
    }

    default double getDefaultDouble() {
        return getDouble(getKey());
    }

    default List<String> getFormattedDefault(Object... objects) {
        return getFormattedList(getKey(), objects);
    }

    default List<?> getListCopy() {
        return copyList(getKey());
    }

    default List<String> getStringList(Object... objects) {
        return formatList(getKey(), objects);
    }

    default List<Integer> getIntegerListCopy() {
        return copyIntegerList(getKey());
    }

    default List<?> getDefaultList() {
        return getList(getKey());
    }
}
