/*
 * Sends the chat components queued on an auth session, then runs the default login handling.
 */
package com.prisarel.login;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;

@RequiredArgsConstructor
public class ComponentMessageHandler implements AuthHandler {

    private static int emptyArraySize = (0 >>> 38 | 0 << ~38 + 1) & ~0;

    @Getter
    private final AccountData2 handlerType;

    @Override
    public boolean tryLogin(Player2 p, LoginPlayer player, AuthSession s) {
        // This handler applies only while the session still holds queued messages.
        return s.hasAttribute(SessionKeys.messagesKey);
    }

    @Override
    public ActionPacket[] buildMessages(Player2 p, LoginPlayer player, AuthSession s, LogSink log) {
        // Removing the list means the messages are sent at most once, and tryLogin no longer
        // matches afterwards; a null list skips sending.
        List<Component> messages = (List<Component>) s.removeAttribute(SessionKeys.messagesKey);
        if (messages != null) {
            messages.forEach(c -> p.getMessenger().sendComponent(player, c));
        }

        AuthHandler.super.handleLogin(p, player, s);
        // No follow-up action packets are produced.
        return new ActionPacket[emptyArraySize];
    }

}
