/*
 * Typed read access to a stored value. Every default method casts this to ValueSource, so
 * implementers must also implement ValueSource, or a ClassCastException is thrown. The convert
 * methods hand a lookup to ValueConverter.INSTANCE. The get methods cast the raw value and pass it
 * to ValueSource's matching process method.
 */
package com.prisarel.login;

import java.util.List;

public interface TypedValue2 {
    public Object getValue();

    /**
     * Each convert method uses only the first entry of getKeys and ignores any others. An empty
     * key array throws ArrayIndexOutOfBoundsException.
     */
    public default boolean convertBoolean(boolean value) {
        return ValueConverter.INSTANCE.getBoolean(((ValueSource) this).getKeys()[0], value);
    }

    public default int convertInt(int value) {
        return ValueConverter.INSTANCE.getInt(((ValueSource) this).getKeys()[0], value);
    }

    public default List<Integer> convertIntegerList(List<Integer> value) {
        return ValueConverter.INSTANCE.getIntegerList(((ValueSource) this).getKeys()[0], value);
    }

    public default double convertDouble(double value) {
        return ValueConverter.INSTANCE.getDouble(((ValueSource) this).getKeys()[0], value);
    }

    public default List<String> convertStringList(List<String> value) {
        return ValueConverter.INSTANCE.getStringList(((ValueSource) this).getKeys()[0], value);
    }

    public default List<?> convertList(List<?> value) {
        return ValueConverter.INSTANCE.getList(((ValueSource) this).getKeys()[0], value);
    }

    /**
     * The cast happens before processing, so a stored value of another type throws
     * ClassCastException here.
     */
    public default boolean getBoolean() {
        return ((ValueSource) this).processBoolean((Boolean) ((ValueSource) this).getValue());
    }

    public default int getInt() {
        return ((ValueSource) this).processInt((Integer) ((ValueSource) this).getValue());
    }

    public default short getShort() {
        return ((ValueSource) this).processShort((Short) ((ValueSource) this).getValue());
    }

    public default String getString() {
        return ((ValueSource) this).processString((String) ((ValueSource) this).getValue());
    }

    /**
     * The raw List cast checks no element types, so a wrong element type only fails later, when an
     * element is read.
     */
    public default List<String> getStringList() {
        return ((ValueSource) this).processStrings((List) ((ValueSource) this).getValue());
    }

    public default List<Integer> getIntegerList() {
        return ((ValueSource) this).processIntegers((List) ((ValueSource) this).getValue());
    }

    public default List<?> getList() {
        return ((ValueSource) this).processList((List) ((ValueSource) this).getValue());
    }
}
