/*
 * Looks up localized messages for a sender by combining an id's label with a language code, and
 * fills in numbered placeholders. Every default method casts this to MessageHost, so an
 * implementing class must also implement MessageHost or a ClassCastException is thrown.
 * sendMessage and formatMessage take the language code from getLanguageKeys(), log it at debug
 * level with getSender(), and query LangStore.instance with a key made of a fixed prefix, the
 * label, a separator and that code.
 */
package com.prisarel.login;

import java.util.List;

public interface MessageFormatter {

    /**
     * Delegates to the host's formatList under the fixed MessageIds.KEY id, passing args through
     * unchanged.
     */
    default List<String> formatLines(Object... args) {
        return ((MessageHost) this).formatList(MessageIds.KEY, args);
    }

    /**
     * Returns whatever LangStore.get yields for the built key; the sender is passed as it is,
     * whatever its type.
     */
    default Object sendMessage(MessageKey2 id) {
        String lang = ((MessageHost) this).getLanguageKeys()[(156 + 54 - 70 + 110
                ^ 87 + 89 - 155 + 162) & (33 + 136 - 10 + 71 ^ 30 + 62 - 65 + 144
                ^ -StringDecoder7.C("\u04dd", (byte) 88, 67).length())];
        Object sender = ((MessageHost) this).getSender();
        LogSink.debug(String.valueOf(new StringBuilder()
                .append(StringDecoder7.E("\u0561\u057a\u0589\u058a\u0579\u0580\u057f\u053b\u0580\u0582\u0584\u0580\u0595\u058d\u0596\u0543\u059a\u0586\u0592\u059c\u058d\u0549\u058d\u058c\u059a\u059b\u059d\u05a3\u0550\u0593\u0597\u0553\u05a2\u05aa\u05a2\u05a3\u0559\u0559",
                (byte) 88, 69)).append(lang)), sender);
        return LangStore.instance.get(String.valueOf(new StringBuilder()
                .append(StringDecoder7.E("\u0560\u0556\u0564\u055e", (byte) 88, 69))
                .append(id.getLabel())
                .append(StringDecoder7.C("\u051c", (byte) 88, 67)).append(lang)), sender);
    }

    /**
     * Unlike sendMessage, the lookup here needs a String sender, and the result then gets its
     * placeholders replaced in order.
     */
    default String formatMessage(MessageKey2 id, Object... args) {
        String lang = ((MessageHost) this).getLanguageKeys()[(122 + 9 - 56 + 171
                ^ 148 + 27 - 158 + 160) & (0x18 ^ 0x47 ^ (0x1a ^ 2)
                ^ -StringDecoder7.B("\u0183", (byte) 114, 66).length())];
        Object sender = ((MessageHost) this).getSender();
        LogSink.debug(String.valueOf(new StringBuilder()
                .append(StringDecoder7.D("\u0558\u0571\u0580\u0581\u0570\u0577\u0576\u0532\u0577\u0579\u057b\u0577\u058c\u0584\u058d\u053a\u0591\u057d\u0589\u0593\u0584\u0540\u0584\u0583\u0591\u0592\u0594\u059a\u0547\u058a\u058e\u054a\u0599\u05a1\u0599\u059a\u0550\u0550",
                (byte) 114, 68)).append(lang)), sender);
        // A non-String sender would fail the String cast in the lookup, so it is replaced by a
        // string built around the language code.
        if (!(sender instanceof String)) {
            sender = String.valueOf(new StringBuilder()
                    .append(StringDecoder7.B("\u020a\u01c7\u01b2\u01cf\u01da\u01db\u01d2\u01d8\u01d2\u018c\u01da\u01d3\u01e2\u01e3\u01d2\u01d9\u01d8\u01ae\u0195\u021d\u01dd\u019f",
                    (byte) 114, 66)).append(lang).append(StringDecoder7.D("\u0532", (byte) 114, 68)));
        }
        String message = LangStore.instance.getString(String.valueOf(new StringBuilder()
                .append(StringDecoder7.E("\u057a\u0570\u057e\u0578", (byte) 114, 69))
                .append(id.getLabel())
                .append(StringDecoder7.E("\u058d", (byte) 114, 69)).append(lang)), (String) sender);
        // Each pass replaces every copy of a token built from index i with args[i].toString(), so
        // a null argument throws NullPointerException. Tokens whose index is not below args.length
        // stay in the text.
        if (args.length > 0) {
            int i = (0x29 ^ 0x2e ^ (0xf7 ^ 0xbd)) & (2 ^ 0x13 ^ (0x5a ^ 6)
                    ^ -StringDecoder7.F("\u054e", (byte) 114, 70).length());
            while (i < args.length) {
                message = message.replace(String.valueOf(new StringBuilder()
                        .append(StringDecoder7.A("\u01de", (byte) 114, 65)).append(i)
                        .append(StringDecoder7.D("\u0588", (byte) 114, 68))),
                        args[i].toString());
                i++;
                "".length();
                if ((StringDecoder7.F("\u054e\u054f", (byte) 114, 70).length()
                        & (StringDecoder7.E("\u054e\u054f", (byte) 114, 69).length()
                        ^ -StringDecoder7.D("\u052b", (byte) 114, 68).length()))
                        > 0) {
                    return null;
                }
            }
        }
        return message;
    }

    /**
     * Reads the host's object stored under MessageIds.KEY.
     */
    default Object getPrefix() {
        return ((MessageHost) this).getObject(MessageIds.KEY);
    }

    /**
     * Must hold an entry at the index the two lookup methods compute, or they throw
     * ArrayIndexOutOfBoundsException.
     */
    String[] getLanguageKeys();

    /**
     * Uses the same sequential replacement, so an argument whose text contains a later index's
     * token is itself rewritten. For example, if args[0] contains token 1, that copy is replaced
     * by args[1] on the next pass.
     */
    private static String replacePlaceholders(Object[] args, String message) {
        int i = (0x6f ^ 0x52) & ~(0x1d ^ 0x20);
        while (i < args.length) {
            message = message.replace(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.A("\u01a2", (byte) 84, 65))
                    .append(i).append(StringDecoder7.B("\u01a4", (byte) 84, 66))),
                    args[i].toString());
            i++;
            "".length();
            if (-StringDecoder7.E("\u0530", (byte) 84, 69).length()
                    > StringDecoder7.C("\u04d1\u04d2\u04d3", (byte) 84, 67)
                    .length()) {
                return null;
            }
        }
        return message;
    }

    /**
     * Delegates to the host's getMessageList under MessageIds.KEY.
     */
    default List<String> formatAllLines(Object... args) {
        return ((MessageHost) this).getMessageList(MessageIds.KEY, args);
    }

    /**
     * The value returned here is used both as the log context and as the lookup's sender.
     */
    Object getSender();
}
