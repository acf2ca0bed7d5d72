/*
 * Offers a player the primary and fallback auth actions after dispatching a pending state.
 * Choosing either records the matching ProfileSource on the session's stage before the inherited
 * send runs. isAllowed allows only when the scheduler state is exactly 9, the retry policy is
 * enabled and the stage's source is no longer unknown.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class LoginActionHandler implements PluginSpec, BaseMessageHandler {

    @Getter
    private final PluginContext2 owner;

    @Override
    public FlagArray[] createMessages(PluginContext context, LoginPlayerEntry player, ServerSession profile, CommandMessenger provider) {
        Messages.dispatch(player, ActionState.pending);
        return FlagArray.lookupAll(player, AuthAction.primary, AuthAction.fallback);
    }

    @Override
    public void sendMessageFrom(PluginContext context, LoginPlayerEntry player, ServerSession session, CommandMessenger provider, AuthAction formatter) {
        // Any other AuthAction value falls through and sends nothing.
        switch (formatter) {
            case primary:
            case fallback:
                stateOf(session).setState(formatter == AuthAction.primary ? ProfileSource.primary : ProfileSource.fallback);
                PluginSpec.super.sendMessageFrom(context, player, session, provider, formatter);
                break;
        }
    }

    @Override
    public boolean isAllowed(PluginContext context, LoginPlayerEntry player, ServerSession session) {
        PluginScheduler command = context.getScheduler();
        // Any scheduler state other than 9 refuses at once, before the retry policy is checked.
        if (command.getState() != 9) {
            return false;
        }

        PluginRetryPolicy limiter = context.getRetryPolicy();
        if (!limiter.isEnabled()) {
            return false;
        }

        StageStateV3 stage = stateOf(session);
        return stage.getState() != ProfileSource.unknown;
    }
}
