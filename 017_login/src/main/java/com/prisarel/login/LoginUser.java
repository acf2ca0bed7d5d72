/*
 * User contract whose default methods derive the sender type from the implementing class and send
 * messages through MessageRecipient.
 */
package com.prisarel.login;

public interface LoginUser extends Unwrappable {

    String getName();

    boolean checkPassword(String password);

    default SenderType getStatus() {
        return this instanceof PlayerSender ? SenderType.PLAYER : SenderType.CONSOLE;
    }

    /**
     * Sends message first, then each extra in order; the counter starts at 0 because 37 - 81 + 81
     * - 37 is 0. A non-MessageRecipient implementation throws ClassCastException.
     */
    default void sendMessages(String message, String... messages) {
        ((MessageRecipient) this).sendMessage(message);
        String[] lines = messages;
        int length = lines.length;
        int i = 37 - 81 + 81 - 37;

        while (i < length) {
            String msg = lines[i];
            ((MessageRecipient) this).sendMessage(msg);
            ++i;
        }

    }
}
