/*
 * Defines outbound messaging in which most convenience methods funnel into sendFull, each putting
 * its arguments into a fixed slot among the four nullable positions after the target.
 * Implementations supply sendFull, packet sending, entry sending and the session tracker. create
 * returns a ChatMessenger built from the account data, the formatter and the context's settings.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface MessageBundle {

    default void sendData(String target, String channel, String data) {
        sendFull(target, channel, null, null, data);
    }

    default void sendCommand(String target, String channel, String command) {
        // Adds a leading slash only when it is missing, so "spawn" becomes "/spawn", "/spawn" is
        // kept and an empty command stays empty.
        if (!command.isEmpty() && command.charAt(0) != '/') {
            command = '/' + command;
        }
        sendFull(target, channel, command, null, null);
    }

    default void sendMessage(String target, String text) {
        sendFull(target, text, null, null, null);
    }

    default void sendTitle(String target, String title) {
        sendFull(target, null, null, title, null);
    }

    void sendPacket(String target, String data);

    AccountData2 getSessionTracker();

    default void sendNotice(String target) {
        sendFull(target, null, null, null, null);
    }

    void sendEntries(int index, PlayerEntry[] entries);

    default void sendMessageTo(String target, String channel, String text) {
        sendFull(target, channel, null, text, null);
    }

    void sendFull(String target, @Nullable String first, @Nullable String second, @Nullable String third, @Nullable String fourth);

    default void sendTo(String target, String channel, String data) {
        sendFull(target, channel, data, null, null);
    }

    default void sendAction(String target, String data) {
        sendFull(target, null, data, null, null);
    }

    /**
     * Goes through sendCommand with a null channel, so the data also gets the slash prefix.
     */
    default void sendAlert(String target, String data) {
        sendCommand(target, null, data);
    }

    static MessageBundle create(PluginContext pluginContext, AccountData2 accountData, ChatFormatter chatFormatter) {
        return new ChatMessenger(accountData, chatFormatter, pluginContext.getSettings());
    }
}
