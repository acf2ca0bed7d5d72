/*
 * Sends text to a sender, either one message or a first line followed by more lines, and reports
 * whether that sender is a player.
 */
package com.prisarel.login;

public interface Messenger3 extends ValueProvider3 {
    void send(String text);

    /**
     * Both sends go through a cast to CommandSender3, so the implementing object must also be one
     * or a ClassCastException is thrown. An explicit null lines array fails when its length is
     * read.
     */
    default void sendAll(String first, String ... lines) {
        ((CommandSender3)this).send(first);
        String[] remaining = lines;
        int count = remaining.length;
        int index = StringDecoder7.F("\u0510\u0511\u0512", (byte) 52, 70).length()
                & (StringDecoder7.A("\u0107\u0108\u0109", (byte) 52, 65).length()
                ^ -StringDecoder7.C("\u0471", (byte) 52, 67).length());
        while (index < count) {
            String line = remaining[index];
            ((CommandSender3)this).send(line);
            ++index;
            "".length();
            if (-StringDecoder7.D("\u0471\u0472", (byte) 52, 68).length() >= 0) {
                return;
            }
        }
    }

    default Mode getKind() {
        Mode kind;
        // Only PlayerSender instances count as PLAYER; every other sender maps to NON_PLAYER.
        if (this instanceof PlayerSender) {
            kind = Mode.PLAYER;
            "".length();
            if (((0xc ^ 0x1c ^ (0x3b ^ 0x1b)) & (0xce ^ 0xbb ^ (0xc6 ^ 0x83) ^ -StringDecoder7.D("\u04b9", (byte) 76, 68).length())) != 0) {
                return null;
            }
        } else {
            kind = Mode.NON_PLAYER;
        }
        return kind;
    }

    String getName();
}
