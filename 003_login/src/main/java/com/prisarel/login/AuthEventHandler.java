/*
 * Gates and runs a two-choice action. It is allowed only when the owner's settings id matches and
 * its config is enabled. It then sends a message and offers the two accounts as choices. On
 * selection, the first choice applies Mode.on and the second Mode.off to the handler resolved for
 * the hook.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AuthEventHandler implements ActionHandler, PluginBridge {

    private static int zeroFlag = Integer.reverse(0);

    /**
     * Reversing the sign bit moves it to bit 0, giving 1. isAllowed therefore returns true when
     * its condition holds, while zeroFlag yields false.
     */
    private static int flagB = Integer.reverse(Integer.MIN_VALUE);

    // settings id for which the check below applies (evaluates to 9)
    private static int requiredId = 589824 >>> 80 | 589824 << ~80 + 1;

    private static int actionCount = Integer.reverse(0);

    /**
     * Bit 30 reversed lands on bit 1, giving 2, the length of the accounts array. indexF and
     * indexG are 0 and 1.
     */
    private static int stateCount = Integer.reverse(1073741824);

    private static int indexF = Integer.reverse(0);

    private static int indexG = Integer.reverse(Integer.MIN_VALUE);

    private final PluginContext state;

    @Override
    public boolean isAllowed(CommandOwner owner, LoginPlayer player, HookPoint hook) {
        return owner.getSettings().getId() == requiredId && owner.getConfig().isEnabled()
                ? (flagB & 1) != 0
                : (zeroFlag & 1) != 0;
    }

    @Override
    public FlagArray[] createMessages(CommandOwner owner, LoginPlayer player, HookPoint hook, Arguments ctx) {
        Messages.send(player, ConfigKeys.value, new Object[actionCount]);

        Account[] accounts = new Account[stateCount];
        accounts[indexF] = Account.first;
        accounts[indexG] = Account.second;

        return FlagArray.lookupAll(player, accounts);
    }

    @Override
    public void handle(CommandOwner owner, LoginPlayer player, HookPoint hook, Arguments ctx, Account action) {
        switch (action) {
            case first:
            case second:
                Mode mode = action == Account.first ? Mode.on : Mode.off;
                resolveHandler(hook).handle(mode);
                // Runs only after the mode has been applied. Any other action skips both steps.
                ActionHandler.super.handle(owner, player, hook, ctx, action);
                break;
            default:
                break;
        }
    }

    @Override
    public PluginContext getTaskKey() {
        return this.state;
    }
}
