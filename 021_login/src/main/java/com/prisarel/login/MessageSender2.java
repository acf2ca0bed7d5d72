package com.prisarel.login;

import javax.annotation.Nullable;

public interface MessageSender2 {

    static MessageSender2 create(PluginHost2 host, CommandTarget player, PlayerSession2 account) {
        return new MessageSenderImpl(player, account, host.getHandle());
    }

    default void sendTitle(String player, String miniMessageTitle) {
        sendFull(player, null, null, miniMessageTitle, null);
    }

    default void sendChat(String player, String json) {
        sendFull(player, null, json, null, null);
    }

    void sendFormatted(int id, DatabaseCredentialsCipher[] arr);

    void sendRaw(String player, String json);

    default void sendActionBar(String player, String miniMessage) {
        sendFull(player, miniMessage, null, null, null);
    }

    CommandTarget getRecipient();

    default void sendComponent(String player, String miniMessage, String bossBarTitle) {
        sendFull(player, miniMessage, null, null, bossBarTitle);
    }

    default void sendPrompt(String player, String miniMessage) {
        sendCommand(player, null, miniMessage);
    }

    default void sendPlain(String player) {
        sendFull(player, null, null, null, null);
    }

    default void sendCommand(String player, String miniMessage, String command) {
        if (!command.isEmpty() && command.charAt(0) != '/')
            command = '/' + command;
        sendFull(player, miniMessage, command, null, null);
    }

    default void sendSubtitle(String player, String miniMessage, String title) {
        sendFull(player, miniMessage, null, title, null);
    }

    default void sendTooltip(String player, String miniMessage, String command) {
        sendFull(player, miniMessage, command, null, null);
    }

    void sendFull(String player, @Nullable String miniMessage, @Nullable String command, @Nullable String subtitle, @Nullable String comboTitle);

}
