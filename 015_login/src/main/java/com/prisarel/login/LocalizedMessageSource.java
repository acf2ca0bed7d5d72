/*
 * Default accessors for a message entry: the default methods other than getTypeName cast this to
 * MessageEntry, so an implementer that is not one fails with ClassCastException. Most build a
 * lookup key from getSimpleName2(), a decoded separator and an element of getEncodedStrings(),
 * then read a typed value through the shared ChatUtil.helper. The list readers log the raw value
 * first and substitute a default when it is not a List, while the copy methods return a fresh
 * ArrayList.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface LocalizedMessageSource {

    default boolean getMessage() {
        return ChatUtil.helper.check(((MessageEntry) this).getSimpleName2()
                + StringDecoder7.F("", (byte) 84, 70)
                + ((MessageEntry) this).getEncodedStrings()[(148 + 134 - 206 + 85
                ^ 0x0d + 129 - 107 + 97) & (0x61 ^ 8 ^ (0x56 ^ 0x1a)
                ^ -StringDecoder7.C("", (byte) 84, 67)
                .length())]);
    }

    default List<?> getEntries() {
        // The index works out to 0: 0x35 ^ 0x7c and 0xdc ^ 0x95 are both 0x49, and x & ~x is 0.
        String encoded = ((MessageEntry) this).getEncodedStrings()[(0x35 ^ 0x7c) & ~(0xdc ^ 0x95)];
        String name = String.valueOf(new StringBuilder()
                .append(((MessageEntry) this).getSimpleName2())
                .append(StringDecoder7.B("", (byte) 59, 66)).append(encoded));
        Object value = ((MessageEntry) this).getRawValue();
        LogSink.log(String.valueOf(new StringBuilder()
                .append(StringDecoder7.F("", (byte) 59, 70)).append(encoded)), value);
        // instanceof is false for null too, so a missing or non-List raw value becomes an empty
        // default list for the helper.
        if (!(value instanceof List)) {
            value = Collections.emptyList();
        }
        return ChatUtil.helper.readList(name, (List) value);
    }

    default List<Integer> getIndexes() {
        // Copying into a new ArrayList keeps caller changes away from the list that
        // readIntegerList returns.
        return new ArrayList<>(((MessageEntry) this).readIntegerList());
    }

    default short getCode() {
        return ChatUtil.helper.readShort(((MessageEntry) this).getSimpleName2()
                + StringDecoder7.B("", (byte) 33, 66)
                + ((MessageEntry) this).getEncodedStrings()[(3 ^ 0x46 ^ (0x6d ^ 0x25))
                & (0x9c ^ 0x9b ^ (0x8e ^ 0x84)
                ^ -StringDecoder7.D("", (byte) 33, 68).length())]);
    }

    default long getTimestamp() {
        return ChatUtil.helper.readLong(((MessageEntry) this).getSimpleName2()
                + StringDecoder7.E("", (byte) 12, 69)
                + ((MessageEntry) this).getEncodedStrings()[(0xd1 ^ 0x97) & ~(0xc8 ^ 0x8e)]);
    }

    default int getCount() {
        return ChatUtil.helper.readInt(((MessageEntry) this).getSimpleName2()
                + StringDecoder7.E("", (byte) 17, 69)
                + ((MessageEntry) this).getEncodedStrings()[(0x14 ^ 0x59) & ~(0x3a ^ 0x77)]);
    }

    default List<?> getItems() {
        return new ArrayList<>(((MessageEntry) this).readList());
    }

    default List<String> getNames() {
        return new ArrayList<>(((MessageEntry) this).readStringList());
    }

    default List<Integer> getPositions() {
        String encoded = ((MessageEntry) this).getEncodedStrings()[(0xbb ^ 0x92) & ~(0x76 ^ 0x5f)];
        String name = String.valueOf(new StringBuilder().append(((MessageEntry) this).getSimpleName2())
                .append(StringDecoder7.D("", (byte) 12, 68)).append(encoded));
        Object value = ((MessageEntry) this).getRawValue();
        LogSink.log(String.valueOf(new StringBuilder()
                .append(StringDecoder7.F("", (byte) 12, 70)).append(encoded)), value);
        if (!(value instanceof List)) {
            value = Collections.emptyList();
        }
        return ChatUtil.helper.readIntegers(name, (List) value);
    }

    default List<String> getLines() {
        // A length ANDed with its own complement is 0, so this also reads the first encoded
        // string.
        String encoded = ((MessageEntry) this).getEncodedStrings()[StringDecoder7.F("", (byte) 28, 70).length()
                & ~StringDecoder7.F("", (byte) 28, 70).length()];
        String name = String.valueOf(new StringBuilder()
                .append(((MessageEntry) this).getSimpleName2())
                .append(StringDecoder7.F("", (byte) 28, 70)).append(encoded));
        Object value = ((MessageEntry) this).getRawValue();
        LogSink.log(String.valueOf(new StringBuilder()
                .append(StringDecoder7.F("", (byte) 28, 70)).append(encoded)), value);
        // Unlike the other readers, the fallback here is a one-element list built from decoded
        // text around the encoded name, not an empty list.
        if (!(value instanceof List)) {
            value = Collections.singletonList(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.E("", (byte) 28, 69)).append(encoded)
                    .append(StringDecoder7.A("", (byte) 28, 65))));
        }
        return ChatUtil.helper.readStrings(name, (List) value);
    }

    default String getTypeName() {
        // Uses the runtime class, so it reports the implementing class's simple name rather than
        // this interface's.
        return getClass().getSimpleName();
    }

    Object getValues();
}
