/*
 * Reads typed values for labeled entries. Every typed getter goes through getValue, which first
 * asks ValueLookup for a stored value, then falls back to loadValue, and finally casts the result
 * without a check to whatever type the caller expects. Each getDefault method applies the matching
 * getter to getEntry(). The list getters can format every element with arguments, or return a new
 * ArrayList so callers can change it.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

public interface ValueAccessor {

    int getCount();
    LabeledEntry getEntry();

    default <T> T getDefaultValue() {
        return getValue(getEntry());
    }

    default <T> T getValue(LabeledEntry entry) {
        Object returned = ValueLookup.find(this, entry);
        if (returned == null) {
            // no stored value for the entry, use the fallback
            returned = loadValue();
            // This is reached only when both the lookup and the fallback give null, so a read
            // never returns null.
            if (returned == null) {
                throw new IllegalArgumentException(StringDecoder7.B
                        ("\u0117\u0139\u013b\u0137\u014c\u0144\u014d\u00fa\u0151\u013d\u0149\u0153\u0144\u0100\u0144\u0143\u0151\u0152\u0154\u015a\u0107\u014a\u014e\u010a\u0159\u0161\u0159\u015a\u0110", (byte) 42, 66));
            }
        }
        // The cast is unchecked, so a type mismatch fails with ClassCastException where the caller
        // uses the result. For example, getInt on a stored String fails when the value is unboxed.
        return (T) returned;
    }

    Object loadValue();
    /**
     * By default this returns the raw value unchanged.
     */
    default Object resolve(ValueAccessor target, Object raw) {
        return raw;
    }

    default Object getDefaultObject() {
        return getObject(getEntry());
    }

    default Object getObject(LabeledEntry entry) {
        return getValue(entry);
    }

    default String getDefaultFormatted(Object... arguments) {
        return formatString(getEntry(), arguments);
    }

    default String formatString(LabeledEntry entry, Object... arguments) {
        // The stored value must be a String, or the cast fails before any formatting happens.
        return TextFormatter.format((String) getValue(entry), arguments);
    }

    default boolean getDefaultBoolean() {
        return getBoolean(getEntry());
    }

    default boolean getBoolean(LabeledEntry entry) {
        // The boxed value is unboxed on return, so the stored object must be a Boolean.
        return getValue(entry);
    }

    default int getDefaultInt() {
        return getInt(getEntry());
    }

    default int getInt(LabeledEntry entry) {
        return getValue(entry);
    }

    default double getDefaultDouble() {
        return getDouble(getEntry());
    }

    default double getDouble(LabeledEntry entry) {
        return getValue(entry);
    }

    default short getDefaultShort() {
        return getShort(getEntry());
    }

    default short getShort(LabeledEntry entry) {
        return getValue(entry);
    }

    default long getDefaultLong() {
        return getLong(getEntry());
    }

    default long getLong(LabeledEntry entry) {
        return getValue(entry);
    }

    default List<String> getDefaultList(Object... arguments) {
        return formatAll(getEntry(), arguments);
    }

    default List<String> formatAll(LabeledEntry entry, Object... arguments) {
        List<String> list = getValue(entry);
        // When arguments are null or empty, the stored list itself comes back, not a copy.
        if (arguments == null || arguments.length <= 0) {
            return list;
        } else {
            String[] array = list.toArray(new String[0]);
            boolean changed = false;
            for (int i = 0; i < array.length; i++) {
                String raw = array[i];
                String formatted = TextFormatter.format(raw, arguments);
                // The check stops once the first change is seen, but every element is still
                // formatted into the array.
                if (!changed && !raw.equals(formatted)) {
                    changed = true;
                }
                array[i] = formatted;
            }
            // If every formatted string equals its raw string, the original list instance is
            // returned. For example, ["a","b"] left unchanged comes back as the same list.
            // Otherwise a new list is built from the formatted array.
            return !changed ? list : StringListCodec.toList(array);
        }
    }

    default List<String> getDefaultFormattedList(Object... arguments) {
        return formatList(getEntry(), arguments);
    }

    default List<String> formatList(LabeledEntry entry, Object... arguments) {
        // Copying gives the caller its own ArrayList even when formatAll returned the stored list
        // unchanged.
        return new ArrayList<>(formatAll(entry, arguments));
    }

    default List<Integer> getDefaultIntList() {
        return getIntList(getEntry());
    }

    default List<Integer> getIntList(LabeledEntry entry) {
        return getValue(entry);
    }

    default List<Integer> getIntsCopy() {
        return getIntsCopy(getEntry());
    }

    default List<Integer> getIntsCopy(LabeledEntry entry) {
        // The copy keeps changes made by the caller away from the list that getIntList returned.
        return new ArrayList<>(getIntList(entry));
    }

    default List<?> getDefaultRawList() {
        return getRawList(getEntry());
    }

    default List<?> getRawList(LabeledEntry entry) {
        return getValue(entry);
    }

    default List<?> getRawsCopy() {
        return getRawsCopy(getEntry());
    }

    default List<?> getRawsCopy(LabeledEntry entry) {
        return new ArrayList<>(getRawList(entry));
    }

    NameSet getSettings();

}
