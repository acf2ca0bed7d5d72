/*
 * Runs an accept-or-decline step for a player at login. createOptions sends the choice prompt and
 * offers ACCEPT and DECLINE. handle saves the pick as ACCEPTED or DECLINED in the session
 * handler's state, then lets the ConfigSource default run. isEnabled shows the step only while
 * prompts are on and that state is not DISABLED.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class AuthEventHandler2 implements ConfigSource, LoginHandler2 {

    private static int enabledFlag = Integer.reverse(Integer.MIN_VALUE);

    private static int disabledFlag = Integer.reverse(0);

    private static int messageArgCount = 0 >>> 208 | 0 << ~208 + 1;

    private static int optionCount = Integer.reverse(1073741824);

    private static int firstOptionIndex = Integer.reverse(0);

    /**
     * Rotating 1048576 (2^20) right by 20 gives 1, the slot after firstOptionIndex's 0 in the
     * two-slot array.
     */
    private static int secondOptionIndex = 1048576 >>> 116 | 1048576 << -116;

    @Getter(onMethod_ = @Override)
    private final Context context;

    @Override
    public Dispatcher[] createOptions(AuthContext event, Player2 player, AuthService session, MessageSender sender) {
        MessageUtil.send(player, MessageKey.CHOICE_PROMPT, new Object[messageArgCount]);
        Owner[] options = new Owner[optionCount];
        options[firstOptionIndex] = Owner.ACCEPT;
        options[secondOptionIndex] = Owner.DECLINE;
        return Dispatcher.of(player, options);
    }

    // Stores the chosen answer before passing the choice on
    @Override
    public void handle(AuthContext event, Player2 player, AuthService session, MessageSender sender, Owner owner) {
        switch (owner) {
            case ACCEPT:
            case DECLINE:
                createHandler(session).setState(owner == Owner.ACCEPT ? ActionConstants.ACCEPTED : ActionConstants.DECLINED);
                ConfigSource.super.handle(event, player, session, sender, owner);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isEnabled(AuthContext event, Player2 player, AuthService session) {
        // Yields true when both checks hold, since enabledFlag is 1, and false otherwise, since
        // disabledFlag is 0.
        return event.getSettings().isPromptEnabled() && createHandler(session).getState() != ActionConstants.DISABLED
                ? (enabledFlag & 0x01) != 0 : (disabledFlag & 0x01) != 0;
    }
}
