/*
 * Offers a player the choice between registering and logging in, and records the chosen mode on
 * the session's rule. buildMessages sends a selection prompt and builds options from a two-slot
 * action array. canLogin allows this flow only for one platform id and when settings are enabled.
 * applyState stores REGISTER or LOGIN mode before passing on to the AccessRule2 default.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ValueUpdater implements AccessRule2, CommandExecutor2 {
    private static int firstIndex;
    private static int trueFlag;
    private static int arraySize;
    private static int falseFlag;
    private static int secondIndex;
    private final PluginContext delegate;
    /**
     * This works out to 9: shift counts use only their low five bits, so 18 >>> 33 shifts by 1 to
     * give 9, and 18 << -33 shifts by 31, which pushes every set bit out to give 0.
     */
    private static int expectedId = (18 >>> 33 | 18 << -33) & ~0;
    private static int argCount;

    static {
        // The initializer yields trueFlag 1, falseFlag 0, argCount 0, arraySize 2 (reversing bit
        // 30 lands on bit 1), firstIndex 0 and secondIndex 1. The action array therefore holds
        // REGISTER, then LOGIN.
        trueFlag = Integer.reverse(Integer.MIN_VALUE);
        falseFlag = 0 >>> 250 | 0 << -250;
        argCount = (0 >>> 57 | 0 << -57) & ~0;
        arraySize = Integer.reverse(1073741824);
        firstIndex = (0 >>> 220 | 0 << ~220 + 1) & ~0;
        secondIndex = 1048576 >>> 244 | 1048576 << ~244 + 1;
    }

    @Override
    public StringDecryptor3[] buildMessages(AuthContext ctx, AuthPlayer player, AuthSession3 session, ChatMessenger messenger) {
        Messenger2.send(player, MessageKey.SELECT_ACTION, new Object[argCount]);
        ActionType[] actions = new ActionType[arraySize];
        actions[firstIndex] = ActionType.REGISTER;
        actions[secondIndex] = ActionType.LOGIN;
        return StringDecryptor3.create(player, actions);
    }

    @Override
    public boolean canLogin(AuthContext ctx, AuthPlayer player, AuthSession3 session) {
        // This is true only when the platform id equals expectedId (9) and settings are enabled;
        // the flags reduce to true or false through their low bit.
        return ctx.getPlatform().getId() == expectedId && ctx.getSettings().isEnabled() ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0;
    }

    @Override
    public void applyState(AuthContext ctx, AuthPlayer player, AuthSession3 session, ChatMessenger messenger, ActionType action) {
        switch (action) {
            case REGISTER:
            case LOGIN:
                createRule(session).setMode(action == ActionType.REGISTER
                        ? AuthMode2.REGISTER : AuthMode2.LOGIN);
                // The mode is set before the inherited applyState runs; any other action leaves
                // the session unchanged.
                AccessRule2.super.applyState(ctx, player, session, messenger, action);
                break;
            default:
                break;
        }
    }

    @Override
    public PluginContext getType() {
        return delegate;
    }
}
