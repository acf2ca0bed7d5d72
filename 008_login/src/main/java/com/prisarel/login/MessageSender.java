/*
 * Defines how login messages reach a named player. Implementations supply send, sendRaw, dispatch
 * and getContext, and the default helpers all funnel into the five-argument send with the unused
 * slots set to null. A static factory picks the implementation from the packet type in the account
 * settings, falling back to chat output when packet mode lacks player-wrapper support.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface MessageSender {

    /**
     * Single sink that every text helper below calls, with each helper filling only some of the
     * four nullable slots.
     */
    void send(String playerName, @Nullable String action, @Nullable String title, @Nullable String subtitle, @Nullable String tabHeader);

    default void sendChat(String playerName, String action, String chat) {
        send(playerName, action, chat, null, null);
    }

    default void sendTitle(String playerName, String title) {
        send(playerName, null, title, null, null);
    }

    default void sendSubtitle(String playerName, String subtitle) {
        send(playerName, null, null, subtitle, null);
    }

    default void sendTabHeader(String playerName, String action, String tabHeader) {
        send(playerName, action, null, tabHeader, null);
    }

    default void sendFooter(String playerName, String action, String footer) {
        send(playerName, action, null, null, footer);
    }

    default void sendMessage(String playerName, String message) {
        send(playerName, message, null, null, null);
    }

    default void sendCommand(String playerName, String action, String command) {
        // Adds a leading slash when it is missing, so "spawn" becomes "/spawn", while "/spawn" and
        // an empty string pass unchanged. A null command throws here.
        if (!command.isEmpty() && command.charAt(0) != '/') {
            command = '/' + command;
        }
        send(playerName, action, command, null, null);
    }

    default void runCommand(String playerName, String command) {
        sendCommand(playerName, null, command);
    }

    void sendRaw(String playerName, String executor);

    void dispatch(int packetId, StringCrypt[] args);

    ServerApi getContext();

    static MessageSender create(AccountManager3 accountManager3, ServerApi serverApi) {
        PacketType2 packetType2 = accountManager3.getSettings().getPacketType();
        // Switching on a null packet type throws NullPointerException before any case is tried.
        switch (packetType2) {
            case CHAT:
                return new ChatMessenger(serverApi);
            case COMPONENT:
                return new ComponentMessenger(serverApi);
            case PACKETS:
                // check if PlayerWrapper is available
                if (PlayerWrappers.isAvailable()) {
                    return new ComponentMessenger(serverApi);
                } else {
                    return new ChatMessenger(serverApi);
                }
        }
        throw new UnsupportedOperationException(StringDecoder7.F("\u0524\u053e\u0544\u0547\u0543\u0544\u0544\u0548\u054b\u053d\u053d\u04fa\u054e\u054b\u0543\u0552\u0556\u0541\u0553\u0547\u0504\u0504",
                (byte) 19, 70) + packetType2);
    }
}
