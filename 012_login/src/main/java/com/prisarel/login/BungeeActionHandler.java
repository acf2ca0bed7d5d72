/*
 * Offers a login player an accept-or-decline choice and records which one was picked. tryLogin
 * enables the handler only for one mode id, an enabled feature and a router phase that is not
 * SKIPPED. buildMessages sends the choose prompt and packs the two options.
 * handleLoginWithCallback stores the chosen phase in the router state, then hands off to the
 * inherited LockableHandler behavior.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class BungeeActionHandler implements LockableHandler, AbstractAuthHandler {

    /**
     * Evaluates to 9: 1152 >>> 7 is 9, and the left shift by -7 (that is, 25) pushes every set bit
     * out, giving 0.
     */
    private static int mask = (1152 >>> 7 |1152 <<-7)&~0;
private static int sliceStartIndexTypeHandler = 0;
    private static int blockIndex2 = Integer.reverse(Integer.MIN_VALUE);
private static int length = 0 >>>241|0 <<-241;
private static int typeIndex = 16384 >>>142 |16384 <<-142;
    @Getter private final PluginContext2 handlerType;

    // Applies only to the matching mode while the feature is enabled and the prompt was not skipped.
    @Override
    public boolean tryLogin(Player2 player, LoginPlayer loginPlayer, ActionRouter router) {
        // blockIndex2 evaluates to 1 and sliceStartIndexTypeHandler is 0, so this returns true
        // only when all three conditions hold, and false otherwise.
        return player.getSettings().getModeId() == mask && player.getFeatures().isEnabled() && getState(router).getPhase() != ActionPhase.SKIPPED ? (blockIndex2 & 1) != 0 : (sliceStartIndexTypeHandler & 1) != 0;
    }

    @Override
    public void handleLoginWithCallback(Player2 player, LoginPlayer loginPlayer, ActionRouter router, ActionResultDetail action, ActionType actionType) {
        switch (actionType) {
            case ACCEPT:
            case DECLINE:
                // The phase is set before delegating so the inherited handling can see it; every
                // other action type is ignored.
                getState(router).setPhase(actionType == ActionType.ACCEPT ? ActionPhase.ACCEPTED : ActionPhase.DECLINED);
                LockableHandler.super.handleLoginWithCallback(player, loginPlayer, router, action, actionType);
                break;
            default:
                break;
        }
    }

    @Override
    public ActionPacket[] buildMessages(Player2 player, LoginPlayer loginPlayer, ActionRouter router, ActionResultDetail action) {
        Messenger2.send(loginPlayer, ActionTable.CHOOSE_ACTION, new Object[length]);
        // The size evaluates to 2 and typeIndex to 1, so ACCEPT goes to index 0 and DECLINE to
        // index 1.
        ActionType[] options = new ActionType[1024 >>>201 |1024 <<-201];
        options[sliceStartIndexTypeHandler] = ActionType.ACCEPT;
        options[typeIndex] = ActionType.DECLINE;
        return ActionPacket.build(loginPlayer, options);
    }
}
