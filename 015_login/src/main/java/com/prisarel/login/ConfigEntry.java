/*
 * Reads one configuration setting as typed values by handing a composed key, and sometimes the
 * stored value, to the shared ChatUtil.parser. Every default method casts this to ConfigSetting,
 * so an implementation that is not a ConfigSetting throws ClassCastException from any reader. The
 * key name is getPath(), then a string returned by StringDecoder7, then one element of
 * getValues(). Numeric readers pass only that name. String and list readers also pass
 * getRawValue(), first running it through ArgumentChecker.check and then replacing a value of the
 * wrong type with a fallback.
 */
package com.prisarel.login;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface ConfigEntry {
    /**
     * Segments of the setting's key. Each reader picks one element by a computed index, so the
     * array must be long enough for that index or the reader throws
     * ArrayIndexOutOfBoundsException.
     */
    String[] getValues();

    /**
     * Unparsed stored value, which may be of any type. The string and list readers test its type
     * before casting it.
     */
    Object getRawValue();

    /**
     * Wraps the readStringList result in a new ArrayList, so callers can add or remove entries
     * without changing the list the parser returned.
     */
    default List<String> getStringListCopy() {
        return new ArrayList<>(((ConfigSetting) this).readStringList());
    }

    /**
     * Numeric readers hand the parser only the composed key name and never getRawValue(), so
     * finding and converting the number is left to ChatUtil.parser.
     */
    default double readDouble() {
        return ChatUtil.parser.parseDouble(String.valueOf(new StringBuilder().append(((ConfigSetting) this).getPath()).append(StringDecoder7.A("\u01d8", (byte) 125, 65))
                .append(((ConfigSetting) this).getValues()[(119 + 115 - 103 + 90
                        ^ 150 + 31 - 54 + 64) & (0xbc ^ 0x8e ^ (0x1b ^ 0x4b)
                        ^ -StringDecoder7.A("\u0199", (byte) 125, 65).length())])));
    }

    default short readShort() {
        return ChatUtil.parser.parseShort(String.valueOf(new StringBuilder().append(((ConfigSetting) this).getPath()).append(StringDecoder7.F("\u0532", (byte) 23, 70))
                .append(((ConfigSetting) this).getValues()[(3 ^ 0x46 ^ (0x6d ^ 0x25)) & (0x9c
                        ^ 0x9b ^ (0x8e ^ 0x84)
                        ^ -StringDecoder7.C("\u041a", (byte) 23, 67).length())])));
    }

    default int readInt() {
        return ChatUtil.parser.parseInt(String.valueOf(new StringBuilder().append(((ConfigSetting) this).getPath()).append(StringDecoder7.B("\u0150", (byte) 57, 66))
                .append(((ConfigSetting) this).getValues()[(0x14 ^ 0x59) & ~(0x3a ^ 0x77)])));
    }

    default long readLong() {
        return ChatUtil.parser.parseLong(String.valueOf(new StringBuilder().append(((ConfigSetting) this).getPath()).append(StringDecoder7.E("\u052e", (byte) 19, 69))
                .append(((ConfigSetting) this).getValues()[(0xd1 ^ 0x97) & ~(0xc8 ^ 0x8e)])));
    }

    default String readString() {
        String key = ((ConfigSetting) this).getValues()[(106 + 126 - 193 + 90 ^ 93 + 1 - -36 + 38)
                & (0x3d ^ 0xa ^ (0x8f ^ 0x91)
                ^ -StringDecoder7.E("\u053a", (byte) 94, 69).length())];
        String keyName = String.valueOf(new StringBuilder().append(((ConfigSetting) this).getPath()).append(StringDecoder7.E("\u0579", (byte) 94, 69))
                .append(key));
        // The raw value reaches ArgumentChecker.check before the type test below, so the check
        // sees the original value even when it is not a String.
        Object value = ((ConfigSetting) this).getRawValue();
        ArgumentChecker.check(String.valueOf(new StringBuilder().append(StringDecoder7.D("\u0522\u0535\u0545\u0546\u053c\u0542\u053c\u04f6\u053b\u053d\u053f\u053b\u0550\u0548\u0551\u04fe\u0555\u0541\u054d\u0557\u0548\u0504\u0548\u0547\u0555\u0556\u0558\u055e\u050b\u054e\u0552\u050e\u055d\u0565\u055d\u055e\u0514\u0514", (byte) 94, 68))
                .append(key)), value);
        // A non-string value is replaced by a message string built around key, so the String cast
        // below cannot fail. Null also takes this branch, because instanceof is false for null.
        if (!(value instanceof String)) {
            value = String.valueOf(
                    new StringBuilder().append(StringDecoder7.F("\u05c1\u057e\u0569\u0586\u0591\u0592\u0589\u058f\u0589\u0543\u0597\u058a\u059a\u059b\u0591\u0597\u0591\u0565\u054c\u05d4\u0594\u0556", (byte) 94, 70)).append(key)
                            .append(StringDecoder7.F("\u0541", (byte) 94, 70)));
        }
        return ChatUtil.parser.parseString(keyName, (String) value);
    }

    default List<?> readList() {
        String key = ((ConfigSetting) this).getValues()[(0x35 ^ 0x7c) & ~(0xdc ^ 0x95)];
        String keyName = String.valueOf(new StringBuilder().append(((ConfigSetting) this).getPath()).append(StringDecoder7.F("\u0583", (byte) 104, 70))
                .append(key));
        Object value = ((ConfigSetting) this).getRawValue();
        ArgumentChecker.check(
                String.valueOf(
                        new StringBuilder().append(StringDecoder7.B("\u01a2\u01b5\u01c5\u01c6\u01bc\u01c2\u01bc\u0176\u01bb\u01bd\u01bf\u01bb\u01d0\u01c8\u01d1\u017e\u01d5\u01c1\u01cd\u01d7\u01c8\u0184\u01c8\u01c7\u01d5\u01d6\u01d8\u01de\u018b\u01ce\u01d2\u018e\u01dd\u01e5\u01dd\u01de\u0194\u0194", (byte) 104, 66)).append(key)),
                value);
        // Non-list values, null included, become an immutable empty list, so parseList always
        // receives a List.
        if (!(value instanceof List)) {
            value = Collections.emptyList();
        }
        return ChatUtil.parser.parseList(keyName, (List) value);
    }

    default List<String> readStringList() {
        String key = ((ConfigSetting) this).getValues()[StringDecoder7.D("\u054f\u0550", (byte) 126, 68).length()
                & ~StringDecoder7.C("\u054f\u0550", (byte) 126, 67).length()];
        String keyName = String.valueOf(new StringBuilder().append(((ConfigSetting) this).getPath())
                .append(StringDecoder7.C("\u058e", (byte) 126, 67)).append(key));
        Object value = ((ConfigSetting) this).getRawValue();
        ArgumentChecker.check(String.valueOf(new StringBuilder().append(StringDecoder7.E("\u058d\u05a0\u05b0\u05b1\u05a7\u05ad\u05a7\u0561\u05a6\u05a8\u05aa\u05a6\u05bb\u05b3\u05bc\u0569\u05c0\u05ac\u05b8\u05c2\u05b3\u056f\u05b3\u05b2\u05c0\u05c1\u05c3\u05c9\u0576\u05b9\u05bd\u0579\u05c8\u05d0\u05c8\u05c9\u057f\u057f", (byte) 126, 69)).append(key)),
                value);
        // Unlike readList, a wrong type here yields a one-element list holding a message built
        // around key, so the parser gets one fallback entry instead of an empty list.
        if (!(value instanceof List)) {
            value = Collections.singletonList(
                    String.valueOf(
                            new StringBuilder().append(StringDecoder7.C("\u05d6\u0593\u057e\u059b\u05a6\u05a7\u059e\u05a4\u059e\u0558\u05ac\u059f\u05af\u05b0\u05a6\u05ac\u05a6\u057a\u0561\u05e9\u05a9\u056b", (byte) 126, 67)).append(key)
                                    .append(StringDecoder7.E("\u0561", (byte) 126, 69))));
        }
        return ChatUtil.parser.parseStringList(keyName, (List) value);
    }

    default List<Integer> readIntegerList() {
        String key = ((ConfigSetting) this).getValues()[(0xbb ^ 0x92) & ~(0x76 ^ 0x5f)];
        String keyName = String.valueOf(new StringBuilder().append(((ConfigSetting) this).getPath())
                .append(StringDecoder7.B("\u01da", (byte) 126, 66))
                .append(key));
        Object value = ((ConfigSetting) this).getRawValue();
        ArgumentChecker.check(String.valueOf(new StringBuilder()
                .append(StringDecoder7.B("\u01ce\u01e1\u01f1\u01f2\u01e8\u01ee\u01e8\u01a2\u01e7\u01e9\u01eb\u01e7\u01fc\u01f4\u01fd\u01aa\u0201\u01ed\u01f9\u0203\u01f4\u01b0\u01f4\u01f3\u0201\u0202\u0204\u020a\u01b7\u01fa\u01fe\u01ba\u0209\u0211\u0209\u020a\u01c0\u01c0", (byte) 126, 66))
                .append(key)), value);
        // Uses the same empty-list fallback as readList. A real list is passed on as a raw List,
        // so turning its elements into Integer values is left to parseIntegerList.
        if (!(value instanceof List)) {
            value = Collections.emptyList();
        }
        return ChatUtil.parser.parseIntegerList(keyName, (List) value);
    }

    /**
     * Returns its argument unchanged by default; none of the readers above call it.
     */
    default Object normalize(Object value) {
        return value;
    }
}
