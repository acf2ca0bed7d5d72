/*
 * Reports whether a sender is a player or the console, and sends several messages in a row through
 * ChatSender.
 */
package com.prisarel.login;

public interface MessageSender6 extends Unwrappable {

    String getName();

    default SenderType getKind() {
        return this instanceof PlayerSender ? SenderType.PLAYER : SenderType.CONSOLE;
    }

    default void sendMessages(String message, String ... extraMessages) {
        ((ChatSender) this).sendMessage(message);
        // With no extras, only the first message is sent; each extra follows in argument order.
        for (String extra : extraMessages) {
            ((ChatSender) this).sendMessage(extra);
        }
    }
}
