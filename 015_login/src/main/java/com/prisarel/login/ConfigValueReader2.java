/*
 * Reads typed values from ConfigStore.config on behalf of an implementing class. Each reader
 * builds its key from the runtime class's simple name, a short separator and one entry of
 * getEncodedStrings(), then asks the config for a value of that type. The string and list readers
 * also take getRawValue() as a default, log it, and replace it with a fixed fallback when it has
 * the wrong type. The number and boolean readers pass no default. The copy methods wrap a list
 * reader's result in a new ArrayList.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface ConfigValueReader2 {

    /**
     * Uses getClass(), so this is the name of the concrete implementing class rather than of this
     * interface; every key starts with it, so renaming an implementer changes which config keys it
     * reads.
     */
    default String getSimpleName2() {
        return getClass().getSimpleName();
    }

    Object getRawValue();

    String[] getEncodedStrings();

    /**
     * Reads a boolean with no default, so a missing key yields whatever ConfigStore.config returns
     * in that case.
     */
    default boolean checkSelf() {
        String keyName = getSimpleName2() + StringDecoder7.F("\u0598", (byte) 125, 70)
                + getEncodedStrings()[(148 + 134 - 206 + 85 ^ 13 + 129 - 107 + 97) & (0x61 ^ 8 ^ (0x56 ^ 0x1a)
                ^ -StringDecoder7.D("\u054c", (byte) 125, 68).length())];
        return ConfigStore.config.getBoolean(keyName);
    }

    default Object unwrap(Object obj) {
        return obj;
    }

    default String readString() {
        String suffix = getEncodedStrings()[(106 + 126 - 193 + 90 ^ 93 + 1 - -36 + 38) & (0x3d ^ 0xa ^ (0x8f ^ 0x91)
                ^ -StringDecoder7.A("\u019b", (byte) 126, 65).length())];
        // The suffix chosen above is used both in the key and in the log message, so the log names
        // the entry being read.
        final String keyName = getSimpleName2() + StringDecoder7.D("\u058e", (byte) 126, 68) + suffix;
        Object defaultValue = getRawValue();
        LogSink.log(StringDecoder7.E("\u058d\u05a0\u05b0\u05b1\u05a7\u05ad\u05a7\u0561\u05a6\u05a8\u05aa\u05a6\u05bb\u05b3\u05bc\u0569\u05c0\u05ac\u05b8\u05c2\u05b3\u056f\u05b3\u05b2\u05c0\u05c1\u05c3\u05c9\u0576\u05b9\u05bd\u0579\u05c8\u05d0\u05c8\u05c9\u057f\u057f",
                (byte) 126, 69) + suffix, defaultValue);

        // A raw value of the wrong type is replaced by a generated default
        if(!(defaultValue instanceof String)) {
            defaultValue = StringDecoder7.C("\u05d6\u0593\u057e\u059b\u05a6\u05a7\u059e\u05a4\u059e\u0558\u05ac\u059f\u05af\u05b0\u05a6\u05ac\u05a6\u057a\u0561\u05e9\u05a9\u056b",
                    (byte) 126, 67) + suffix + StringDecoder7.E("\u0561", (byte) 126, 69);
        }

        // The cast holds because the branch above guarantees that defaultValue is a String by this
        // point.
        return ConfigStore.config.getString(keyName, (String) defaultValue);
    }

    default List<String> getStringListCopy() {
        // Copies into a new ArrayList so a caller can add or remove elements without touching the
        // list that readStringList returns.
        return new ArrayList<>(this.readStringList());
    }

    default List<String> readStringList() {
        String suffix = getEncodedStrings()[StringDecoder7.E("\u0545\u0546", (byte) 105, 69).length()
                & ~StringDecoder7.C("\u0510\u0511", (byte) 105, 67).length()];
        final String keyName = getSimpleName2() + StringDecoder7.D("\u054f", (byte) 105, 68) + suffix;
        Object defaultValue = getRawValue();
        LogSink.log(StringDecoder7.E("\u0578\u058b\u059b\u059c\u0592\u0598\u0592\u054c\u0591\u0593\u0595\u0591\u05a6\u059e\u05a7\u0554\u05ab\u0597\u05a3\u05ad\u059e\u055a\u059e\u059d\u05ab\u05ac\u05ae\u05b4\u0561\u05a4\u05a8\u0564\u05b3\u05bb\u05b3\u05b4\u056a\u056a",
                (byte) 105, 69) + suffix, defaultValue);

        // A non-list raw value, null included, becomes a one-element list whose text is built
        // around the suffix.
        if (!(defaultValue instanceof List)) {
            defaultValue = Collections.singletonList(StringDecoder7.F("\u05cc\u0589\u0574\u0591\u059c\u059d\u0594\u059a\u0594\u054e\u05a2\u0595\u05a5\u05a6\u059c\u05a2\u059c\u0570\u0557\u05df\u059f\u0561",
                    (byte) 105, 70) + suffix + StringDecoder7.F("\u054c", (byte) 105, 70));
        }

        return ConfigStore.config.getStringList(keyName, (List) defaultValue);
    }

    /**
     * Uses entry 0 of getEncodedStrings(), so an empty array throws ArrayIndexOutOfBoundsException
     * here, and likewise in readIntegerList, readLong and readList.
     */
    default int readInt() {
        final String keyName = getSimpleName2() + StringDecoder7.D("\u0546", (byte) 102, 68)
                + getEncodedStrings()[0];
        return ConfigStore.config.getInt(keyName);
    }

    default List<Integer> getIntegerListCopy() {
        return new ArrayList<>(this.readIntegerList());
    }

    default List<Integer> readIntegerList() {
        String suffix = getEncodedStrings()[0];
        final String keyName = getSimpleName2() + StringDecoder7.C("\u0528", (byte) 92, 67) + suffix;
        Object defaultValue = getRawValue();
        LogSink.log(StringDecoder7.F("\u056b\u057e\u058e\u058f\u0585\u058b\u0585\u053f\u0584\u0586\u0588\u0584\u0599\u0591\u059a\u0547\u059e\u058a\u0596\u05a0\u0591\u054d\u0591\u0590\u059e\u059f\u05a1\u05a7\u0554\u0597\u059b\u0557\u05a6\u05ae\u05a6\u05a7\u055d\u055d",
                (byte) 92, 70) + suffix, defaultValue);

        // Unlike readStringList, a missing or non-list raw value falls back to an empty list
        // rather than to a generated entry.
        if(!(defaultValue instanceof List)) {
            defaultValue = Collections.emptyList();
        }
        return ConfigStore.config.getIntegerList(keyName, (List) defaultValue);
    }

    /**
     * Works like readInt, but the config's getShort narrows the value to short; no default is
     * passed.
     */
    default short readShort() {
        final String keyName = getSimpleName2() + StringDecoder7.B("\u01c0", (byte) 113, 66)
                + getEncodedStrings()[(3 ^ 0x46 ^ (0x6d ^ 0x25)) & (0x9c ^ 0x9b ^ (0x8e ^ 0x84)
                ^ -StringDecoder7.C("\u0528", (byte) 113, 67).length())];
        return ConfigStore.config.getShort(keyName);
    }

    default long readLong() {
        final String keyName = getSimpleName2() + StringDecoder7.A("\u011a", (byte) 30, 65)
                + getEncodedStrings()[0];
        return ConfigStore.config.getLong(keyName);
    }

    default double readDouble() {
        final String keyName = getSimpleName2() + StringDecoder7.E("\u053a", (byte) 31, 69)
                + getEncodedStrings()[(119 + 115 - 103 + 90 ^ 150 + 31 - 54 + 64) & (0xbc ^ 0x8e ^ (0x1b ^ 0x4b)
                ^ -StringDecoder7.D("\u0432", (byte) 31, 68).length())];
        return ConfigStore.config.getDouble(keyName);
    }


    /**
     * Returns a fresh ArrayList holding readList's elements, so changes made by the caller stay
     * local.
     */
    default List<?> getListCopy() {
        return new ArrayList<>(this.readList());
    }

    default List<?> readList() {
        String suffix = getEncodedStrings()[0];
        final String keyName = getSimpleName2() + StringDecoder7.B("\u0156", (byte) 60, 66) + suffix;
        Object defaultValue = getRawValue();
        LogSink.log(StringDecoder7.B("\u014a\u015d\u016d\u016e\u0164\u016a\u0164\u011e\u0163\u0165\u0167\u0163\u0178\u0170\u0179\u0126\u017d\u0169\u0175\u017f\u0170\u012c\u0170\u016f\u017d\u017e\u0180\u0186\u0133\u0176\u017a\u0136\u0185\u018d\u0185\u0186\u013c\u013c",
                (byte) 60, 66) + suffix, defaultValue);

        if(!(defaultValue instanceof List)) {
            defaultValue = Collections.emptyList();
        }
        // The raw List cast means the elements are whatever the config or the raw value hold.
        return ConfigStore.config.getList(keyName, (List) defaultValue);
    }
}
