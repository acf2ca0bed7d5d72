/*
 * Runs a permission prompt as a login step and stores the player's answer as the session rule's
 * phase. createValues sends the request and offers ACCEPT and DENY, handle records ACCEPTED or
 * DENIED before the interface's default handling, and isAllowed admits the step only while the
 * config is enabled and the phase is not DISABLED.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class PermissionHandler implements CommandExecutor2, AccessRule2 {

    private final PluginContext delegate;

    /**
     * Integer.reverse moves bit 31 to bit 0, so allowMask is 1 and isAllowed's true branch gives
     * true; denyMask and countC are 0.
     */
    private static int allowMask = Integer.reverse(Integer.MIN_VALUE);

    private static int denyMask = Integer.reverse(0);

    private static int countC = Integer.reverse(0);

    /**
     * Reversing bit 30 gives 2, the action array's length; flagE is 0 and indexF is 1, since 191
     * and -191 shift by 31 and 1 modulo 32.
     */
    private static int flagD = Integer.reverse(1073741824);

    private static int flagE = 0 >>> 92 | 0 << -92;

    private static int indexF = (Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << ~191 + 1) & ~0;

    @Override
    public boolean isAllowed(AuthContext authContext, PlayerConnection player,
                             AuthSession3 session) {
        return authContext.getConfig().isEnabled() && createRule(session).getPhase()
                != LoginPhase.DISABLED ? (allowMask & 1) != 0 : (denyMask & 1) != 0;
    }

    @Override
    public void handle(AuthContext authContext, PlayerConnection player,
                       AuthSession3 session, ChatMessenger messenger, ActionType stage) {
        // Other stages leave the phase unset and skip the default handler.
        switch (stage) {
            case ACCEPT:
            case DENY:
                createRule(session)
                        .setPhase(stage == ActionType.ACCEPT ? LoginPhase.ACCEPTED
                                : LoginPhase.DENIED);
                CommandExecutor2.super.handle(authContext, player, session, messenger, stage);
                break;
        }
    }

    @Override
    public StringDecryptor3[] createValues(AuthContext authContext, PlayerConnection player,
                                           AuthSession3 session, ChatMessenger messenger) {
        Messages.send(player, BootstrapHolder.PERMISSION_REQUEST, new Object[countC]);
        ActionType[] actions = new ActionType[flagD];
        actions[flagE] = ActionType.ACCEPT;
        actions[indexF] = ActionType.DENY;
        return StringDecryptor3.fromActions(player, actions);
    }


}
