package com.prisarel.login;

import java.util.List;

/**
 * Every default method casts this to MessageBundle2. An implementation that is not also a
 * MessageBundle2 fails with ClassCastException.
 */
public interface MessageFormatter {
    default Object lookupDefault() {
        return ((MessageBundle2) this).lookup(MessageIds.KEY);
    }

    default Object lookup(Labeled labeled) {
        // Picks one entry of getKeys() by a computed index. The same entry feeds both the argument
        // check and the lookup key.
        String stage = ((MessageBundle2) this).getKeys()[(156 + 54 - 70 + 110 ^ 87 + 89 - 155 + 162) & (33 + 136 - 10 + 71 ^ 30 + 62 - 65 + 144 ^ -StringDecoderD2.decode("\u0537", (byte) 118, 67).length())];
        Object kys = ((MessageBundle2)this).getFallback();
        ArgumentChecker.check(String.valueOf(new StringBuilder().append(StringDecoder62.decode("\u057f\u0598\u05a7\u05a8\u0597\u059e\u059d\u0559\u059e\u05a0\u05a2\u059e\u05b3\u05ab\u05b4\u0561\u05b8\u05a4\u05b0\u05ba\u05ab\u0567\u05ab\u05aa\u05b8\u05b9\u05bb\u05c1\u056e\u05b1\u05b5\u0571\u05c0\u05c8\u05c0\u05c1\u0577\u0577", (byte) 118, 70)).append(stage)), kys);
        return ConfigStore.instance.colorize(String.valueOf(new StringBuilder().append(StringDecoder08.decode("\u01b7\u01ad\u01bb\u01b5", (byte) 118, 66)).append(labeled.getLabel()).append(StringDecoderF.decode("\u01ca", (byte) 118, 66)).append(stage)), kys);
    }

    Object getKeys();

    default Object transform(Object value) {
        return value;
    }

    default List<String> formatList(Object... arguments) {
        return ((MessageBundle2)this).formatList(MessageIds.KEY, arguments);
    }

    default String formatMessage(Object... args) {
        return ((MessageBundle2)this).formatMessage(MessageIds.KEY, args);
    }

    default String format(Labeled labeled, Object... arguments) {
        String s = ((MessageBundle2) this).getKeys()[(122 + 9 - 56 + 171 ^ 148 + 27 - 158 + 160) & (0x18 ^ 0x47 ^ (0x1a ^ 2) ^ -StringDecoderJ.decode("\u0453", (byte) 42, 67).length())];
        Object kys = ((MessageBundle2)this).getFallback();
        // ArgumentChecker validates the fallback before use, with a message that includes the
        // selected entry.
        ArgumentChecker.check(String.valueOf(new StringBuilder().append(StringDecoderH2.decode("\u0480\u0499\u04a8\u04a9\u0498\u049f\u049e\u045a\u049f\u04a1\u04a3\u049f\u04b4\u04ac\u04b5\u0462\u04b9\u04a5\u04b1\u04bb\u04ac\u0468\u04ac\u04ab\u04b9\u04ba\u04bc\u04c2\u046f\u04b2\u04b6\u0472\u04c1\u04c9\u04c1\u04c2\u0478\u0478", (byte) 42, 68)).append(s)), kys);
        // A non-String fallback is replaced by text built around the entry, because colorizeWith
        // takes a String.
        if (!(kys instanceof String)) {
            kys = String.valueOf(new StringBuilder().append(StringDecoderI2.decode("\u04da\u0497\u0482\u049f\u04aa\u04ab\u04a2\u04a8\u04a2\u045c\u04aa\u04a3\u04b2\u04b3\u04a2\u04a9\u04a8\u047e\u0465\u04ed\u04ad\u046f", (byte) 42, 68)).append(s).append(StringDecoder16.decode("\u050d", (byte) 42, 70)));
        }
        s = ConfigStore.instance.colorizeWith(String.valueOf(new StringBuilder().append(StringDecoder62.decodeAlt("\u0532\u0528\u0536\u0530", (byte) 42, 69)).append(labeled.getLabel()).append(StringDecoderH.decode("\u0132", (byte) 42, 66)).append(s)), (String)kys);
        if (arguments.length > 0) {
            int i = (0x29 ^ 0x2e ^ (0xf7 ^ 0xbd)) & (2 ^ 0x13 ^ (0x5a ^ 6) ^ -OffsetStringDecoder.decode("\u0506", (byte) 42, 69).length());
            // Placeholders are replaced one argument at a time, so text inserted by an earlier
            // argument can match a later placeholder. A null argument throws NullPointerException.
            while (i < arguments.length) {
                s = s.replace(String.valueOf(new StringBuilder().append(StringDecoderJ.decodeAlt("\u014e", (byte) 42, 65)).append(i).append(StringDecoderJ.decodeAlt("\u0150", (byte) 42, 65))), arguments[i].toString());
                i++;
                "".length();
                if ((StringDecoderG3.decode("\u00f3\u00f4", (byte) 42, 65).length() & (StringDecoder102.decode("\u00f3\u00f4", (byte) 42, 66).length() ^ -StringDecoderG.decode("\u0506", (byte) 42, 70).length())) > 0) {
                    return null;
                }
            }
        }
        return s;
    }
}
