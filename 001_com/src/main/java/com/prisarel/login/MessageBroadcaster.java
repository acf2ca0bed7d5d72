/*
 * Delivers messages queued in a player's session and then runs the default send from
 * AccountRecord2. shouldSend gates the work on whether the message entry exists.
 */
package com.prisarel.login;

import java.util.List;

import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;

@RequiredArgsConstructor
public class MessageBroadcaster implements AccountRecord2 {

    private final Context sender;
    private static int arraySize = Integer.reverse(0);

    @Override
    public StringDecryptor7[] buildComponents(PluginHost plugin, Player2 player, SessionStore session, Messenger2 messenger) {
        // Sends the stored messages, if any, to the player.
        List<Component> messages = (List<Component>) session.removeEntry(SessionKey.messageKey);
        // removeEntry takes the list out of the session, so queued messages are delivered only
        // once, and null means nothing was queued.
        if (messages != null) {
            messages.forEach(message -> plugin.getMessageSender().send(player, message));
        }
        // The default send runs whether or not messages were found.
        AccountRecord2.super.sendDefault(plugin, player, session);
        return new StringDecryptor7[arraySize];
    }

    @Override
    public Context getSender() {
        return sender;
    }

    @Override
    public boolean shouldSend(PluginHost plugin, Player2 player, SessionStore session) {
        // Only presence is checked, so an entry holding an empty list still counts as pending.
        return session.containsEntry(SessionKey.messageKey);
    }
}
