/*
 * Default accessors that read typed settings for a ConfigEntry. Each accessor casts this to
 * ConfigEntry and joins its section name, a decoded separator and one of its keys into a store
 * key. It then reads that key from ChatUtil.store. The list loaders also log the entry's default
 * to LogSink and pass it as the fallback. Implementers must be ConfigEntry instances, or the
 * casting methods fail with ClassCastException.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface EncodedStringHolder {

    default boolean isValid() {
        // The key index comes from the length of a decoded string rather than from a literal.
        return ChatUtil.store.readBoolean(((ConfigEntry) this).getSectionName() + StringDecoder7.E("", (byte) 114, 69)
                + ((ConfigEntry) this).getKeys()[37 & (37 ^ -StringDecoder7.B("", (byte) 114, 66).length())]);
    }

    String[] getStrings();

    default String typeName() {
        return getClass().getSimpleName();
    }

    default List<?> loadList() {
        String s = ((ConfigEntry) this).getKeys()[0];
        String key = ((ConfigEntry) this).getSectionName() + StringDecoder7.A("", (byte) 80, 65) + s;
        Object raw = ((ConfigEntry) this).getDefaultValue();
        LogSink.put(StringDecoder7.A("", (byte) 80, 65) + s, raw);
        // A default that is not a List becomes an empty list, so readList always gets a list
        // fallback.
        if (!(raw instanceof List<?>)) {
            raw = Collections.emptyList();
        }
        return ChatUtil.store.readList(key, (List) raw);
    }

    default double getRatio() {
        return ChatUtil.store.readDouble(((ConfigEntry) this).getSectionName() + StringDecoder7.F("", (byte) 15, 70)
                + ((ConfigEntry) this).getKeys()[98 & (98 ^ -StringDecoder7.D("", (byte) 15, 68).length())]);
    }

    default long readLong() {
        return ChatUtil.store.readLong(((ConfigEntry) this).getSectionName() + StringDecoder7.D("", (byte) 110, 68)
                + ((ConfigEntry) this).getKeys()[0]);
    }

    default Object identity(Object value) {
        return value;
    }

    /**
     * Returns a fresh ArrayList, so callers can add or remove elements without changing the
     * entry's own list.
     */
    default List<Integer> copyIntegers() {
        return new ArrayList<>(((ConfigEntry) this).getIntegers());
    }

    default List<String> loadStrings() {
        String key = ((ConfigEntry) this).getKeys()[StringDecoder7.C("", (byte) 65, 67).length()
                & ~StringDecoder7.E("", (byte) 65, 69).length()];
        String storeKey = ((ConfigEntry) this).getSectionName() + StringDecoder7.A("", (byte) 65, 65) + key;
        Object raw = ((ConfigEntry) this).getDefaultValue();
        LogSink.put(StringDecoder7.D("", (byte) 65, 68) + key, raw);
        // A non-list default is replaced by a single string built around the key.
        if (!(raw instanceof List<?>)) {
            raw = Collections.singletonList(StringDecoder7.F("", (byte) 65, 70) + key + StringDecoder7.C("", (byte) 65, 67));
        }
        return ChatUtil.store.readStringList(storeKey, (List) raw);
    }

    default List<?> copyValues() {
        return new ArrayList<>(((ConfigEntry) this).getValues());
    }

    default int getCount() {
        return ChatUtil.store.readInt(((ConfigEntry) this).getSectionName() + StringDecoder7.F("", (byte) 26, 70)
                + ((ConfigEntry) this).getKeys()[0]);
    }

    default short getCode() {
        return ChatUtil.store.readShort(((ConfigEntry) this).getSectionName() + StringDecoder7.A("", (byte) 57, 65)
                + ((ConfigEntry) this).getKeys()[13 & (13 ^ -StringDecoder7.decodeA("", (byte) 57, 65).length())]);
    }

    default List<Integer> loadIntegers() {
        String key = ((ConfigEntry) this).getKeys()[0];
        String storeKey = ((ConfigEntry) this).getSectionName() + StringDecoder7.decodeF("", (byte) 12, 70) + key;
        Object raw = ((ConfigEntry) this).getDefaultValue();
        LogSink.put(StringDecoder7.C("", (byte) 12, 67) + key, raw);
        // As in loadList, a non-list default falls back to an empty list before readIntegerList.
        if (!(raw instanceof List<?>)) {
            raw = Collections.emptyList();
        }
        return ChatUtil.store.readIntegerList(storeKey, (List) raw);
    }
}
