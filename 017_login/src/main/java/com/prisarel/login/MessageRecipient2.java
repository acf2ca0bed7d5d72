/*
 * Adds message helpers to an unwrappable recipient: sending several lines in turn and telling
 * players apart from the console.
 */
package com.prisarel.login;

public interface MessageRecipient2 extends Unwrappable {

    String getName();

    default void sendLines(String first, String... lines) {
        // The cast fails with ClassCastException if the implementing object is not a
        // CommandSender3.
        CommandSender3 _this = (CommandSender3) this;
        // The first line is sent before the varargs lines, which then follow in array order. An
        // empty array sends only the first line.
        _this.sendMessage(first);
        String[] stringArray = lines;
        int n = stringArray.length;
        int n2 = (0x15 ^ 0x57) & ~(0x2D ^ 0x6F);
        while (n2 < n) {
            String string = stringArray[n2];
            _this.sendMessage(string);
            ++n2;
        }
    }

    default SenderType resolveSender() {
        SenderType senderType;
        // Any object that is not a PlayerSender is treated as the console.
        if (this instanceof PlayerSender) {
            senderType = SenderType.PLAYER;
        } else {
            senderType = SenderType.CONSOLE;
        }
        return senderType;
    }

    boolean validate(String string);
}
