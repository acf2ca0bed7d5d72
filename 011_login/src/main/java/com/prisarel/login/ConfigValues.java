package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

public interface ConfigValues {

    default <T> T getValue() {
        return lookup(this.getKey());
    }

    NamedSlot getKey();

    default boolean getBoolean() {
        return this.getBooleanOf(this.getKey());
    }

    default boolean getBooleanOf(NamedSlot key) {
        return lookup(key);
    }

    default int getInt() {
        return this.getIntOf(this.getKey());
    }

    default int getIntOf(NamedSlot key) {
        return lookup(key);
    }

    default short getShort() {
        return this.getShortOf(this.getKey());
    }

    default short getShortOf(NamedSlot key) {
        return lookup(key);
    }

    default long getLong() {
        return this.getLongOf(this.getKey());
    }

    default long getLongOf(NamedSlot key) {
        return lookup(key);
    }

    default double getDouble() {
        return this.getDoubleOf(this.getKey());
    }

    default double getDoubleOf(NamedSlot key) {
        return lookup(key);
    }

    default Object getObject() {
        return this.getObjectOf(this.getKey());
    }

    default Object getObjectOf(NamedSlot key) {
        return lookup(key);
    }

    default <T> T lookup(NamedSlot slot) {
        Object value = DebugSettings.getValue(this, slot);

        if (value == null) {
            if ((value = this.getFallback()) == null) {
                throw new IllegalArgumentException(StringDecoder7.F("", (byte) 26, 70));
            }
        }

        return (T) value;
    }

    Object getFallback();

    default List<?> getList() {
        return this.getListOf(this.getKey());
    }

    default List<?> getListOf(NamedSlot key) {
        return lookup(key);
    }

    default List<?> getCopy() {
        return this.copyOfSlot(this.getKey());
    }

    default List<?> copyOfSlot(NamedSlot key) {
        return new ArrayList<>(this.getListOf(key));
    }

    default List<Integer> getIntegers() {
        return this.getIntegersOf(this.getKey());
    }

    default List<Integer> getIntegersCopy() {
        return this.integersOf(this.getKey());
    }

    default List<Integer> getIntegersOf(NamedSlot key) {
        return lookup(key);
    }

    default List<Integer> integersOf(NamedSlot key) {
        return new ArrayList<>(this.getIntegersOf(key));
    }

    default List<String> formatList(Object... args) {
        return this.formatListFor(this.getKey(), args);
    }

    default List<String> formatListFor(NamedSlot key, Object... args) {
        List<String> list = lookup(key);
        if (args != null && args.length > 0) {
            String[] strings = list.toArray(new String[0]);
            boolean changed = false;
            for (int i = 0; i < strings.length; i++) {
                String original = strings[i];
                String replaced = TextComponentFactory.formatTemplate(original, args);
                if (!changed && !original.equals(replaced)) {
                    changed = true;
                }
                strings[i] = replaced;
            }
            return changed ? WrappedList.of(strings) : list;
        } else {
            return list;
        }
    }

    default List<String> copyFormattedList(Object... args) {
        return this.copyFormattedListOf(this.getKey(), args);
    }

    default List<String> copyFormattedListOf(NamedSlot key, Object... args) {
        return new ArrayList<>(this.formatListFor(key, args));
    }

    default String formatStringOf(NamedSlot key, Object... args) {
        return TextComponentFactory.formatTemplate(lookup(key), args);
    }

    default String getFormattedString(Object... args) {
        return this.formatStringOf(this.getKey(), args);
    }

    default Object convert(ConfigValues values, Object value) {
        return value;
    }

    FlaggedStrings getSource();

    int getCount();
}
