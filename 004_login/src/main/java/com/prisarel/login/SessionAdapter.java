/*
 * Offers a player two account tiers, primary and secondary. It prompts the player and lists both
 * actions; on a choice it sets that tier on the session's rule, then hands off to the default
 * execute behaviour. Logging in is allowed whenever the settings are enabled.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class SessionAdapter implements CommandExecutor2, AccessRule2 {
    /**
     * Integer.reverse gives firstSlot 0, secondSlot 1, slotCount 2 and argumentCount 0, so
     * buildMessages fills a two-element array and sends the prompt with no arguments.
     */
    private static int firstSlot = Integer.reverse(0);
    private static int secondSlot = Integer.reverse(-2147483648);
    private static int slotCount = Integer.reverse(1073741824);
    private static int argumentCount = Integer.reverse(0);
    private final LoginPlugin context;

    @Override
    public void execute(AuthContext authContext, AuthPlayer player, AuthSession3 session, ChatMessenger messenger, ActionType action) {
        // Actions other than PRIMARY and SECONDARY do nothing, not even the default execute.
        switch (action) {
            case PRIMARY:
            case SECONDARY: {
                // The tier is set before delegating to the interface's default execute.
                this.createRule(session).setTier(action == ActionType.PRIMARY ? AccountTier.PRIMARY : AccountTier.SECONDARY);
                CommandExecutor2.super.execute(authContext, player, session, messenger, action);
                break;
            }
        }
    }

    @Override
    public StringDecryptor3[] buildMessages(AuthContext authContext, AuthPlayer player, AuthSession3 session, ChatMessenger messenger) {
        Messages.send(player, MessageKey.ACTION_PROMPT, new Object[argumentCount]);
        ActionType[] actions = new ActionType[slotCount];
        actions[firstSlot] = ActionType.PRIMARY;
        actions[secondSlot] = ActionType.SECONDARY;
        return StringDecryptor3.resolve(player, actions);
    }

    @Override
    public boolean canLogin(AuthContext authContext, AuthPlayer player, AuthSession3 session) {
        // Depends only on the settings flag, not on the player or the session.
        return authContext.getSettings().isEnabled();
    }

    @Override
    public LoginPlugin getType() {
        return this.context;
    }
}
