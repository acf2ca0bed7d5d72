package com.prisarel.login;

public interface MessageRecipient4 extends SenderBase {

    void sendMessage(String message);

    boolean hasPermission(String permission);

    String getName();

    /**
     * Sends first, then each of the other messages in order; an empty other list sends only first.
     */
    default void sendMessages(String first, String... other) {
        sendMessage(first);
        for (String message : other) {
            sendMessage(message);
        }
    }

}
