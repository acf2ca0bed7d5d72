package com.prisarel.login;

public interface MessageRecipient extends Unwrappable {
    String getName();
    boolean hasPermission(String permission);
    void sendMessage(String message);
    /**
     * Sends message first, then the rest in order, so empty varargs sends one.
     */
    default void sendMessages(String message, String... messages) {
        sendMessage(message);
        for (String msg : messages) sendMessage(msg);
    }
}
