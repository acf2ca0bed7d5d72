/*
 * Sends each message component stored under SessionKey.MESSAGES to the sender through the plugin
 * broadcaster, then runs the interface's default login handling.
 */
package com.prisarel.login;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.kyori.adventure.text.Component;

@AllArgsConstructor
public class ComponentMessageHandler implements LoginProcessor {

    @Getter
    private final Context context;

    @Override
    public boolean canHandle(AuthPlugin authPlugin, Sender sender, AccountStore accountStore) {
        return accountStore.containsAttribute(SessionKey.MESSAGES);
    }

    @Override
    public BindingSet[] processComponents(AuthPlugin authPlugin, Sender sender, AccountStore accountStore, InvocationInfo invocationInfo) {
        // messages
        List<Component> messages = accountStore.getValue(SessionKey.MESSAGES);
        // A null list sends nothing, but login handling still runs.
        if (messages != null) {
            // Messages go out in list order, before login handling.
            messages.forEach(component -> authPlugin.getBroadcaster().send(sender, component));
        }

        // continue with the default login handling
        LoginProcessor.super.processLogin(authPlugin, sender, accountStore);
        // The empty array means this processor produces no bindings.
        return new BindingSet[0];
    }
}
