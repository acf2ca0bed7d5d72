/*
 * Sends the component messages held by a client session to the user, and accepts only sessions
 * that carry a MESSAGES entry. After sending, it hands control to the interface's default handle.
 */
package com.prisarel.login;

import java.util.List;

import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;

@RequiredArgsConstructor
public class ComponentMessageHandler implements ComponentSender {

    private final PluginHost2 audience;
    private static int entryCount = (0 >>> 33 | 0 << -33) & ~0;

    @Override
    public boolean isAllowed(PluginContext core, PlayerSession6 user, ClientSession packet) {
        return packet.has(ContextKey.MESSAGES);
    }

    @Override
    public StringDecryptor3[] resolveEntries(PluginContext core, PlayerSession6 user, ClientSession packet, MessageChannel context) {
        // Unchecked cast; the null check covers a MESSAGES entry whose value is null. Messages go
        // out in list order through the core messenger. The returned array is sized by entryCount
        // and holds only nulls.
        List<Component> messages = (List<Component>) packet.get(ContextKey.MESSAGES);
        if (messages != null) {
            messages.forEach(msg -> core.getMessenger().send(user, msg));
        }
        ComponentSender.super.handle(core, user, packet);
        return new StringDecryptor3[entryCount];
    }

    @Override
    public PluginHost2 getAudience() {
        return audience;
    }

}
