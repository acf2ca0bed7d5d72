package com.prisarel.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface EncodedStringHolder {

    default boolean isValid() {
        return ChatUtil.store.readBoolean(((ConfigEntry) this).getSectionName() + StringDecoderA2.decodeE("", (byte) 114, 69)
                + ((ConfigEntry) this).getKeys()[37 & (37 ^ -MaskStringDecoder.decodeB("", (byte) 114, 66).length())]);
    }

    String[] getStrings();

    default String typeName() {
        return getClass().getSimpleName();
    }

    default List<?> loadList() {
        String s = ((ConfigEntry) this).getKeys()[0];
        String key = ((ConfigEntry) this).getSectionName() + StringDecoderA3.decodeA("", (byte) 80, 65) + s;
        Object raw = ((ConfigEntry) this).getDefaultValue();
        LogSink.put(ByteCodecB.decodeA("", (byte) 80, 65) + s, raw);
        if (!(raw instanceof List<?>)) {
            raw = Collections.emptyList();
        }
        return ChatUtil.store.readList(key, (List) raw);
    }

    default double getRatio() {
        return ChatUtil.store.readDouble(((ConfigEntry) this).getSectionName() + StringDecoder9.decodeF("", (byte) 15, 70)
                + ((ConfigEntry) this).getKeys()[98 & (98 ^ -IndexStringDecoder.decodeD("", (byte) 15, 68).length())]);
    }

    default long readLong() {
        return ChatUtil.store.readLong(((ConfigEntry) this).getSectionName() + BootstrapMethodNames.decodeD("", (byte) 110, 68)
                + ((ConfigEntry) this).getKeys()[0]);
    }

    default Object identity(Object value) {
        return value;
    }

    default List<Integer> copyIntegers() {
        return new ArrayList<>(((ConfigEntry) this).getIntegers());
    }

    default List<String> loadStrings() {
        String key = ((ConfigEntry) this).getKeys()[IndexStringDecoder.decodeC("", (byte) 65, 67).length()
                & ~OffsetStringDecoder.decodeE("", (byte) 65, 69).length()];
        String storeKey = ((ConfigEntry) this).getSectionName() + StringDecoderS.decodeA("", (byte) 65, 65) + key;
        Object raw = ((ConfigEntry) this).getDefaultValue();
        LogSink.put(CipherStringsR.decodeD("", (byte) 65, 68) + key, raw);
        if (!(raw instanceof List<?>)) {
            raw = Collections.singletonList(AlgorithmNameDecoder.decodeF("", (byte) 65, 70) + key + StringDecoderC.decodeC("", (byte) 65, 67));
        }
        return ChatUtil.store.readStringList(storeKey, (List) raw);
    }

    default List<?> copyValues() {
        return new ArrayList<>(((ConfigEntry) this).getValues());
    }

    default int getCount() {
        return ChatUtil.store.readInt(((ConfigEntry) this).getSectionName() + ByteCodecB.decodeF("", (byte) 26, 70)
                + ((ConfigEntry) this).getKeys()[0]);
    }

    default short getCode() {
        return ChatUtil.store.readShort(((ConfigEntry) this).getSectionName() + StringDecoderC.decodeA("", (byte) 57, 65)
                + ((ConfigEntry) this).getKeys()[13 & (13 ^ -StringDecoder7.decodeA("", (byte) 57, 65).length())]);
    }

    default List<Integer> loadIntegers() {
        String key = ((ConfigEntry) this).getKeys()[0];
        String storeKey = ((ConfigEntry) this).getSectionName() + StringDecoder7.decodeF("", (byte) 12, 70) + key;
        Object raw = ((ConfigEntry) this).getDefaultValue();
        LogSink.put(StringDecoderT.decodeC("", (byte) 12, 67) + key, raw);
        if (!(raw instanceof List<?>)) {
            raw = Collections.emptyList();
        }
        return ChatUtil.store.readIntegerList(storeKey, (List) raw);
    }
}
