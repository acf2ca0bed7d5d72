/*
 * Sends each chat component queued under the items state in the action context to the player, then
 * continues the default login step and returns no access handlers.
 */
package com.prisarel.login;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.kyori.adventure.text.Component;

@Getter
@RequiredArgsConstructor
public class ChatMessageHandler implements LoginStepHandler {

    /**
     * Integer.reverse of zero is zero, so every returned handler array is empty.
     */
    private static int EMPTY_LENGTH = Integer.reverse(0);

    private final Context session;

    @Override
    public boolean isAllowed(ConnectionSettings settings, Player player, ActionContext context) {
        return context
                .isEnabled(QueueState.ITEMS);
    }

    @Override
    public AccessHandler[] sendMessages(
            ConnectionSettings settings,
            Player player,
            ActionContext context,
            Logger messageLogger) {
        List<Component> list = (List<Component>) context.get(QueueState.ITEMS);
        // A missing list skips sending, but the login step still runs.
        if (list != null) {
            list.forEach(msg -> settings.getSender().send(player, msg));
        }

        // Runs only after every queued message has been handed to the sender.
        LoginStepHandler.super.performLogin(settings, player, context);
        return new AccessHandler[EMPTY_LENGTH];
    }
}
