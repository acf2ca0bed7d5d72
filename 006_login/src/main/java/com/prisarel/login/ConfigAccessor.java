package com.prisarel.login;

import java.util.ArrayList;
import java.util.List;

/**
 * Accessor for typed and formatted configuration values, looked up by labeled keys.
 * Methods without a key parameter use this accessor's own key.
 */
public interface ConfigAccessor {

    /**
     * Retrieves the value associated with this accessor's key.
     *
     * @param <T> the type of the configuration value
     * @return the configuration value associated with the key
     */
    default <T> T getResolved() {
        // T is unchecked here; a type mismatch surfaces as a ClassCastException where the caller
        // assigns the result.
        return resolveValue(getKey());
    }

    /**
     * Retrieves a long value associated with the given labeled key.
     *
     * @param key the labeled key for the long configuration value
     * @return the long value associated with the key
     */
    default long getLong(LabeledCode key) {
        // The stored value must be a Long. An Integer, for example, throws ClassCastException
        // instead of widening. resolveValue never returns null, so unboxing cannot throw
        // NullPointerException.
        return (Long) resolveValue(key);
    }

    /**
     * Retrieves the formatted string associated with the given labeled key
     * and applies the provided arguments.
     *
     * @param key the labeled key for the string value
     * @param args the arguments to be applied to the string
     * @return the formatted string
     */
    default String formatString(LabeledCode key, Object... args) {
        // Throws ClassCastException if the stored value is not a String.
        return TextFormatter.format((String) resolveValue(key), args);
    }

    /**
     * Retrieves the formatted string for this accessor's key, applying the provided arguments.
     *
     * @param args the arguments to be applied to the string
     * @return the formatted string
     */
    default String formatDefault(Object... args) {
        return formatString(getKey(), args);
    }

    /**
     * Retrieves a formatted list of strings for the given labeled key,
     * applying the provided arguments to each element in the list.
     * The stored list itself is returned when there are no arguments or nothing changed.
     *
     * @param key the labeled key for the list of strings
     * @param args the arguments to be applied to each string in the list
     * @return a list of formatted strings
     */
    default List<String> formatList(LabeledCode key, Object... args) {
        // This is a raw cast. Element types are not checked until toArray below.
        List list = (List) resolveValue(key);
        // With null or empty args, the stored list is returned untouched.
        if (args != null && args.length > 0) {
            // Throws ArrayStoreException if any element is not a String. Formatting an array copy
            // leaves the stored list unchanged.
            String[] lines = (String[]) list.toArray(new String[0]);
            boolean changed = false;
            for (int index = 0; index < lines.length; index++) {
                String line = lines[index];
                String formatted = TextFormatter.format(line, args);
                // Once any line differs, changed stays true, and the remaining lines are still
                // formatted.
                if (!changed && !line.equals(formatted)) {
                    changed = true;
                }
                lines[index] = formatted;
            }
            if (changed) {
                // A new list is built only when at least one line changed.
                return StringArrays.toList(lines);
            }
        }
        // This may be the stored list itself, so a caller that modifies it alters the
        // configuration's list. getStringList returns a copy instead.
        return list;
    }

    /**
     * Retrieves the formatted list of strings for this accessor's key, applying the provided arguments.
     *
     * @param args the arguments to be applied to each string in the list
     * @return a list of formatted strings
     */
    default List<String> formatListDefault(Object... args) {
        return formatList(getKey(), args);
    }

    /**
     * Retrieves a boolean value associated with the given labeled key.
     *
     * @param key the labeled key for the boolean configuration value
     * @return the boolean value associated with the key
     */
    default boolean getBooleanValue(LabeledCode key) {
        // The stored value must be a Boolean, or ClassCastException is thrown.
        return (Boolean) resolveValue(key);
    }

    /**
     * Retrieves an integer value associated with the given labeled key.
     *
     * @param key the labeled key for the integer configuration value
     * @return the integer value associated with the key
     */
    default int getInt(LabeledCode key) {
        // The stored value must be exactly an Integer. A Long or Short value throws
        // ClassCastException.
        return (Integer) resolveValue(key);
    }

    /**
     * Retrieves a double value associated with the given labeled key.
     *
     * @param key the labeled key for the double configuration value
     * @return the double value associated with the key
     */
    default double getDoubleValue(LabeledCode key) {
        return (Double) resolveValue(key);
    }

    /**
     * Retrieves the labeled key used for this value.
     *
     * @return the labeled key
     */
    LabeledCode getKey();

    /**
     * Retrieves the raw value associated with this accessor's key.
     *
     * @return the raw value
     */
    default Object getValue() {
        return getRawValue(getKey());
    }

    /**
     * Retrieves a short value associated with the given labeled key.
     *
     * @param key the labeled key for the short configuration value
     * @return the short value associated with the key
     */
    default short getShortValue(LabeledCode key) {
        return (Short) resolveValue(key);
    }

    /**
     * Retrieves the raw value associated with the given labeled key.
     *
     * @param key the labeled key for the configuration value
     * @return the value associated with the key
     */
    default Object getRawValue(LabeledCode key) {
        // This goes through resolveValue, so a missing key also falls back to getDefaultValue()
        // and never yields null.
        return resolveValue(key);
    }

    /**
     * Retrieves the fallback value used when no value is found for a key.
     *
     * @return the fallback value, or null if there is none
     */
    Object getDefaultValue();

    /**
     * Retrieves a copy of the list of strings associated with the given labeled key,
     * applying optional formatting arguments.
     *
     * @param key the labeled key for the string list
     * @param args the formatting arguments for the list elements
     * @return a new list of strings
     */
    default List<String> getStringList(LabeledCode key, Object... args) {
        // The copy protects the stored list, which formatList may return directly.
        return new ArrayList<>(formatList(key, args));
    }

    /**
     * Retrieves a copy of the list of strings for this accessor's key, applying optional formatting arguments.
     *
     * @param args the formatting arguments for the list elements
     * @return a new list of strings
     */
    default List<String> getStringListDefault(Object... args) {
        return getStringList(getKey(), args);
    }

    /**
     * Retrieves a list of integers associated with the given labeled key.
     *
     * @param key the labeled key for the integer list
     * @return a list of integers
     */
    default List<Integer> getIntegerList(LabeledCode key) {
        // Unchecked cast. Elements are not verified, so a non-Integer element only throws when it
        // is read as Integer.
        return (List) resolveValue(key);
    }

    /**
     * Retrieves a copy of the list associated with the given labeled key.
     *
     * @param key the labeled key for the list
     * @return a new list of objects
     */
    default List<?> getListCopy(LabeledCode key) {
        // Shallow copy; the elements are shared with the stored list.
        return new ArrayList<>(getRawList(key));
    }

    /**
     * Retrieves the list of integers for this accessor's key.
     *
     * @return a list of integers
     */
    default List<Integer> getIntList() {
        return getIntegerList(getKey());
    }

    /**
     * Retrieves a copy of the integer list associated with the given labeled key.
     *
     * @param key the labeled key for the integer list
     * @return a copy of the integer list
     */
    default List<Integer> copyIntList(LabeledCode key) {
        return new ArrayList<>(getIntegerList(key));
    }

    /**
     * Retrieves a copy of the list for this accessor's key.
     *
     * @return a copy of the list
     */
    default List<?> getList() {
        return getListCopy(getKey());
    }

    /**
     * Retrieves the boolean value for this accessor's key.
     *
     * @return the boolean value associated with this configuration
     */
    default boolean getBoolean() {
        return getBooleanValue(getKey());
    }

    int getCount();

    /**
     * Reads and returns the integer value for this accessor's key.
     *
     * @return the integer value associated with this configuration
     */
    default int readInt() {
        return getInt(getKey());
    }

    /**
     * Reads and returns the short value for this accessor's key.
     *
     * @return the short value associated with this configuration
     */
    default short getShort() {
        return getShortValue(getKey());
    }

    /**
     * Reads and returns the long value for this accessor's key.
     *
     * @return the long value associated with this configuration
     */
    default long readLong() {
        return getLong(getKey());
    }

    /**
     * Reads and returns the double value for this accessor's key.
     *
     * @return the double value associated with this configuration
     */
    default double getDouble() {
        return getDoubleValue(getKey());
    }

    /**
     * Reads and returns the list for this accessor's key.
     *
     * @return the list associated with this configuration
     */
    default List<?> readRawList() {
        return getRawList(getKey());
    }

    /**
     * Reads and returns a copy of the list of integers for this accessor's key.
     *
     * @return a copy of the list of integers associated with this configuration
     */
    default List<Integer> readIntList() {
        return copyIntList(getKey());
    }

    StringArgs getSource();

    /**
     * Returns the given value unchanged.
     */
    default Object passThrough(ConfigAccessor item, Object value) {
        return value;
    }

    /**
     * Retrieves a raw list from the configuration for the given key.
     *
     * @param key the labeled key for the list
     * @return the raw list associated with the key
     */
    default List<?> getRawList(LabeledCode key) {
        return (List) resolveValue(key);
    }

    /**
     * Retrieves a labeled value from the configuration, falling back to {@link #getDefaultValue()}.
     *
     * @param label the labeled key for the value
     * @param <T> the type of the value
     * @return the value associated with the label
     * @throws IllegalArgumentException if neither a value nor a fallback exists
     */
    @SuppressWarnings("unchecked")
    default <T> T resolveValue(LabeledCode label) {
        Object element = ConfigTree.getValue(this, label);
        // The default is used only when the lookup yields null. A present value of any type takes
        // precedence over it.
        if (element == null) {
            element = getDefaultValue();
            if (element == null) {
                // Reached only when both the lookup and the default are null, so this method never
                // returns null.
                throw new IllegalArgumentException(StringDecoder7.C(
                        "\u04a4\u04c6\u04c8\u04c4\u04d9\u04d1\u04da\u0487\u04de\u04ca\u04d6\u04e0\u04d1\u048d\u04d1\u04d0\u04de\u04df\u04e1\u04e7\u0494\u04d7\u04db\u0497\u04e6\u04ee\u04e6\u04e7\u049d",
                        (byte) 57, 0x43));
            }
        }

        // Unchecked cast; any mismatch fails at the caller.
        return (T) element;
    }

}
