/*
 * Default helpers for message receivers. sendMessage forwards a message and extra lines to this
 * object's MessageReceiver side. getKind classifies the object as a player or not.
 */
package com.prisarel.login;

public interface Messageable extends ValueProvider3 {

    /**
     * Casting this to MessageReceiver throws ClassCastException if the implementing class isn't
     * one.
     */
    default void sendMessage(String message, String... contents) {
        ((MessageReceiver) this).add(message);
        // the start index and the early return depend on decoded string lengths
        for (int i = StringDecoder7.F("\u04dd\u04de\u04df", (byte) 1, 70).length()
                & (StringDecoder7.F("\u04dd\u04de\u04df", (byte) 1, 70).length()
                ^ -StringDecoder7.B("\u00a1", (byte) 1, 66).length()), length = contents.length; i < length; ++i) {
            ((MessageReceiver) this).add(contents[i]);
            "".length();
            // When this holds, the loop returns after adding a single content line.
            if (-StringDecoder7.C("\u03d8\u03d9", (byte) 1, 67).length() >= 0) {
                return;
            }
        }
    }

    default Mode getKind() {
        Mode kind;
        if (this instanceof AuthPlayer) {
            kind = Mode.PLAYER;
            "".length();
            // A nonzero result makes getKind return null instead of PLAYER.
            if (((0xc ^ 0x1c ^ (0x3b ^ 0x1b)) & (0xce ^ 0xbb ^ (0xc6 ^ 0x83)
                    ^ -StringDecoder7.B("\u0151", (byte) 89, 66).length())) != 0) {
                return null;
            }
        } else {
            kind = Mode.OTHER;
        }
        return kind;
    }
}
