package com.prisarel.login;

import java.util.List;
import java.util.function.Consumer;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.kyori.adventure.text.Component;

@AllArgsConstructor
public class ChatMessageHandler implements LoginProcessor {

    /**
     * Integer.reverse(0) is 0, so createTasks always returns an empty array.
     */
    private static int resultCount = Integer.reverse(0);

    @Getter
    private final PluginContext provider;

    @Override
    public boolean canLogin(LoginPlugin plugin, AuthPlayer player, LoginSession session) {
        // Applies only while pending messages are stored in the session.
        return session.hasAttribute(MessageKeys.PENDING_MESSAGES);
    }

    @Override
    public LoginResult[] createTasks(LoginPlugin plugin, AuthPlayer player, LoginSession session, ResponseSink emitter) {
        // Removing the attribute sends each message once. Elements must be Components or the
        // consumer throws ClassCastException.
        List l = (List) session.removeAttribute(MessageKeys.PENDING_MESSAGES);
        if (l != null) {
            l.forEach((Consumer<Component>) c -> plugin.getMessenger().send(player, c));
        }
        // Pending messages go out before the login proceeds.
        LoginProcessor.super.executeLogin(plugin, player, session);
        return new LoginResult[resultCount];
    }

}
