/*
 * Login step that acts only when the session holds a queued message list: it takes the list out of
 * the session, sends each message to the player, runs the default processing and returns an action
 * array.
 */
package com.prisarel.login;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;

@RequiredArgsConstructor
public class ChatHandlerImpl implements LoginProcessor {

    @Getter
    private final PluginContext key;

    @Override
    public boolean tryLogin(BootstrapContext bootstrapContext, AuthPlayer player, SessionHandle session) {
        return session.hasAttribute(MessageKey.flagIndexE);
    }

    private static int arraySize = (0 >>> 239 | 0 << -239) & ~0;

    @Override
    public DesStringCipher[] buildActions(BootstrapContext bootstrapContext, AuthPlayer player, SessionHandle session, MessageSender3 sender) {
        @SuppressWarnings("unchecked")
        List<Component> messages = (List<Component>) session.removeAttribute(MessageKey.flagIndexE);
        if (messages != null) {
            messages.forEach(message -> bootstrapContext.getMessenger().sendMessage(player, message));
        }
        LoginProcessor.super.process(bootstrapContext, player, session);
        // arraySize works out to 0, because both shifts of 0 give 0 and the mask ~0 keeps that, so
        // the returned array is empty.
        return new DesStringCipher[arraySize];
    }
}
