/*
 * Reads typed settings through default methods that cast this to SettingEntry, so any implementer
 * that is not one fails with ClassCastException. Each lookup builds a key from the runtime simple
 * class name, a decoded separator and one entry of getValues(), then hands it to ChatUtil.helper
 * to parse or resolve. The string and list readers also log the raw value and replace it with a
 * decoded fallback around the path when it has the wrong type.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface ValueReader {

    Object getRawValue();

    default String getLabel() {
        // The index comes from a constant expression and a decoded string's length; getValues()
        // must be long enough or this throws ArrayIndexOutOfBoundsException.
        String path = ((SettingEntry) this).getValues()[(106 + 126 - 193 + 90 ^ 93 + 1 - -36 + 38)
                & (0x3d ^ 0xa ^ (0x8f ^ 0x91)
                ^ -StringDecoder7.C("\u046e", (byte) 51, 67).length())];
        String key = ((SettingEntry) this).getTypeName() + StringDecoder7.E("\u054e", (byte) 51, 69) + path;
        Object value = ((SettingEntry) this).getRawValue();
        LogSink.log(StringDecoder7.C("\u04a1\u04b4\u04c4\u04c5\u04bb\u04c1\u04bb\u0475\u04ba\u04bc\u04be\u04ba\u04cf\u04c7\u04d0\u047d\u04d4\u04c0\u04cc\u04d6\u04c7\u0483\u04c7\u04c6\u04d4\u04d5\u04d7\u04dd\u048a\u04cd\u04d1\u048d\u04dc\u04e4\u04dc\u04dd\u0493\u0493",
                (byte) 51, 67) + path, value);
        // A raw value that is not a String, null included, is replaced here so the cast below
        // cannot fail.
        if (!(value instanceof String)) {
            value = StringDecoder7.D("\u04f5\u04b2\u049d\u04ba\u04c5\u04c6\u04bd\u04c3\u04bd\u0477\u04cb\u04be\u04ce\u04cf\u04c5\u04cb\u04c5\u0499\u0480\u0508\u04c8\u048a",
                    (byte) 51, 68) + path + StringDecoder7.D("\u0475", (byte) 51, 68);
        }
        return ChatUtil.helper.resolveString(key, (String) value);
    }

    /**
     * Builds the same kind of key from another getValues() position and parses its value as a
     * boolean through the helper.
     */
    default boolean isValid() {
        return ChatUtil.helper.parseBoolean(((SettingEntry) this).getTypeName()
                + StringDecoder7.F("\u0523", (byte) 8, 70)
                + ((SettingEntry) this).getValues()[(148 + 134 - 206 + 85 ^ 13 + 129 - 107 + 97)
                & (0x61 ^ 8 ^ (0x56 ^ 0x1a)
                ^ -StringDecoder7.D("\u03ed", (byte) 8, 68).length())]);
    }

    /**
     * Same key scheme, parsed as an int by the helper.
     */
    default int computeChecksum() {
        return ChatUtil.helper.parseInt(((SettingEntry) this).getTypeName()
                + StringDecoder7.B("\u0128", (byte) 37, 66)
                + ((SettingEntry) this).getValues()[(0x14 ^ 0x59) & ~(0x3a ^ 0x77)]);
    }

    /**
     * Every key starts with this name, so renaming an implementing class changes all the keys it
     * reads.
     */
    default String getTypeName() {
        return getClass().getSimpleName();
    }

    /**
     * Same key scheme, parsed as a long.
     */
    default long getTimestamp() {
        return ChatUtil.helper.parseLong(((SettingEntry) this).getTypeName()
                + StringDecoder7.B("\u0150", (byte) 57, 66)
                + ((SettingEntry) this).getValues()[(0xd1 ^ 0x97) & ~(0xc8 ^ 0x8e)]);
    }

    /**
     * Same key scheme, parsed as a double.
     */
    default double computeScore() {
        return ChatUtil.helper.parseDouble(((SettingEntry) this).getTypeName()
                + StringDecoder7.A("\u00f0", (byte) 9, 65)
                + ((SettingEntry) this).getValues()[(119 + 115 - 103 + 90 ^ 150 + 31 - 54 + 64)
                & (0xbc ^ 0x8e ^ (0x1b ^ 0x4b)
                ^ -StringDecoder7.C("\u03f0", (byte) 9, 67).length())]);
    }

    /**
     * Returns its argument unchanged.
     */
    default Object unwrap(Object value) {
        return value;
    }

    /**
     * Copies into a new ArrayList, so callers can change the result without touching what
     * readIntegerList returned.
     */
    default List<Integer> getIndices() {
        return new ArrayList<>(((SettingEntry) this).readIntegerList());
    }

    default List<String> getNames() {
        String path = ((SettingEntry) this).getValues()[StringDecoder7.B("\u0173\u0174", (byte) 106, 66).length()
                & ~StringDecoder7.D("\u0513\u0514", (byte) 106, 68).length()];
        String key = ((SettingEntry) this).getTypeName() + StringDecoder7.D("\u0552", (byte) 106, 68) + path;
        Object value = ((SettingEntry) this).getRawValue();
        LogSink.log(StringDecoder7.E("\u0579\u058c\u059c\u059d\u0593\u0599\u0593\u054d\u0592\u0594\u0596\u0592\u05a7\u059f\u05a8\u0555\u05ac\u0598\u05a4\u05ae\u059f\u055b\u059f\u059e\u05ac\u05ad\u05af\u05b5\u0562\u05a5\u05a9\u0565\u05b4\u05bc\u05b4\u05b5\u056b\u056b",
                (byte) 106, 69) + path, value);
        // Anything that is not a List becomes a one-element list of fallback text; a List is cast
        // unchecked, so non-String elements only fail when they are read.
        if (!(value instanceof List)) {
            value = Collections.singletonList(StringDecoder7.A("\u01fa\u01b7\u01a2\u01bf\u01ca\u01cb\u01c2\u01c8\u01c2\u017c\u01d0\u01c3\u01d3\u01d4\u01ca\u01d0\u01ca\u019e\u0185\u020d\u01cd\u018f",
                    (byte) 106, 65) + path + StringDecoder7.A("\u017a", (byte) 106, 65));
        }
        return ChatUtil.helper.resolveList(key, (List<String>) value);
    }

    /**
     * Copies readList into a new list.
     */
    default List<?> getEntries() {
        return new ArrayList<>(((SettingEntry) this).readList());
    }

    /**
     * Copies the resolved names into a new list.
     */
    default List<String> getKeys() {
        return new ArrayList<>(((SettingEntry) this).getNames());
    }

    /**
     * Path segments for the readers above; each default getter takes its own fixed position.
     */
    String[] getValues();
}
