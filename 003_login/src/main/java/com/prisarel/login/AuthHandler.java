/*
 * Offers a prompt with confirm and cancel options when the retry policy is enabled and the
 * session's stored choice is not disabled. When either option is picked, it records the choice in
 * the session state and then hands the action to the interface's default handling.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AuthHandler implements EventHandler2, ContextProvider {

    @Getter private final PluginContext taskKey;

    @Override
    public boolean canExecute(CommandOwner commandOwner, ServerScheduler serverScheduler, PlayerSession session) {
        // Both conditions must hold, so a DISABLED choice suppresses the prompt even while the
        // retry policy is enabled.
        return commandOwner.getRetryPolicy().isEnabled() && getState(session).getChoice() != Bridge.DISABLED;
    }

    @Override
    public FlagArray[] createMessages(CommandOwner commandOwner, ServerScheduler serverScheduler, PlayerSession session, TaskRegistry taskRegistry) {
        Messenger2.send(serverScheduler, ConfigKeys.PROMPT_MESSAGE);
        // The order here (CONFIRM first, then CANCEL) is the order handed to FlagArray.of.
        Account[] accessRuleArray = new Account[2];
        accessRuleArray[0] = Account.CONFIRM;
        accessRuleArray[1] = Account.CANCEL;
        return FlagArray.of(serverScheduler, accessRuleArray);
    }

    @Override
    public void sendMessageFrom(CommandOwner commandOwner, ServerScheduler serverScheduler, PlayerSession session, TaskRegistry taskRegistry, Account action) {
        switch (action) {
            case CONFIRM:
            case CANCEL:
                // remember which of the two options was picked before the default handling runs
                getState(session).setChoice(action == Account.CONFIRM ? Bridge.CONFIRMED : Bridge.CANCELLED);
                EventHandler2.super.sendMessageFrom(commandOwner, serverScheduler, session, taskRegistry, action);
                break;
            // Any other action is dropped, with no state change and no default handling.
            default:
                break;
        }
    }
}
