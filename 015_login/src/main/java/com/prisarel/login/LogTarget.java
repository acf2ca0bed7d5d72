/*
 * Describes an output target that can print messages and report a name, and that tells whether it
 * stands for a player or the console.
 */
package com.prisarel.login;

public interface LogTarget extends ValueProvider3 {

    void print(String message);

    String getName();

    /**
     * Every print goes through a cast of this to MessageSink, so an implementation that is not
     * also a MessageSink fails with ClassCastException. The start index comes from StringDecoder7
     * lengths, and the loop returns early when its length check holds.
     */
    default void printAll(String firstMessage, String... moreMessages) {
        ((MessageSink) this).print(firstMessage);
        String[] messages = moreMessages;
        int length = messages.length;
        int index = StringDecoder7.C("\u03d5\u03d6\u03d7", (byte) 0, 67).length()
                & (StringDecoder7.B("\u009f\u00a0\u00a1", (byte) 0, 66).length()
                ^ -StringDecoder7.C("\u03d5", (byte) 0, 67).length());

        while (index < length) {
            ((MessageSink) this).print(messages[index]);
            index++;
            "".length();
            if (-StringDecoder7.E("\u04dc\u04dd", (byte) 0, 69).length() >= 0) {
                return;
            }
        }
    }

    default Mode getMode() {
        Mode mode;
        if (this instanceof AuthPlayer) {
            mode = Mode.PLAYER;
            "".length();
            if (((0xc ^ 0x1c ^ (0x3b ^ 0x1b)) & (0xce ^ 0xbb ^ (0xc6 ^ 0x83)
                    ^ -StringDecoder7.C("\u03db", (byte) 2, 67).length())) != 0) {
                return null;
            }
        } else {
            mode = Mode.CONSOLE;
        }
        return mode;
    }
}
