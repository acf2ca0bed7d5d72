/*
 * Defines a command sender that can check permissions, report its name and receive text. Its
 * default helpers send several lines in order and pick the player or console message set by
 * testing for TimedMessageSender.
 */
package com.prisarel.login;

public interface MessageSenderCommand extends Unwrappable {

    boolean hasPermission(String permission);

    String getName();

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    /**
     * The first line is always sent, then each extra line in array order, so an empty varargs list
     * sends just the first.
     */
    default void sendMessages(String first, String ... messages) {
        this.sendMessage(first);
        String[] lines = messages;
        int count = lines.length;
        int index = (0x1f ^ 2) & ~(0x23 ^ 0x3e);
        while (MessageSenderCommand.isLessThan(index, count)) {
            String message = lines[index];
            this.sendMessage(message);
            ++index;
        }
    }

    private static boolean isLessThan(int index, int limit) {
        return index < limit;
    }

    default MessageSet getMessages() {
        // Timed senders get the player messages and every other sender the console ones.
        return isNonZero(this instanceof TimedMessageSender ? 1 : 0) ? MessageSet.PLAYER : MessageSet.CONSOLE;
    }

    void sendMessage(String message);
}
