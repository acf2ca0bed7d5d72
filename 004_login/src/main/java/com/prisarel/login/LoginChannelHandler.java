/*
 * Gates login on a fixed protocol version, an enabled setting and the session rule's state, and
 * lets the player answer a prompt with accept or decline. buildMessages sends the prompt and
 * offers the two actions. handleAction records the chosen action in the session rule, then hands
 * off to the policy's default handling. canLogin reads that state on later checks.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Oferece ao jogador duas ações e grava a escolha na regra da sessão.
 */
@RequiredArgsConstructor
public class LoginChannelHandler implements AccessPolicy, AccessRule2 {

    private static int secondIndex = Integer.reverse(Integer.MIN_VALUE);
    @Getter(onMethod_ = @Override)
    private final LoginPlugin plugin;
    private static int firstIndex = (0 >>> 12 | 0 << ~12 + 1) & ~0;

    @Override
    public boolean canLogin(AuthContext context, AuthPlayer player, AuthSession session) {
        // expectedProtocol evaluates to 9. Int shift counts are taken mod 32, so 1073741826 (bits
        // 30 and 1) is shifted right by 30 and left by 2, giving 1 | 8.
        if (context.getConnection().getProtocolVersion() != expectedProtocol)
            return false;
        if (!context.getSettings().isEnabled())
            return false;
        // allowedFlags is 1 and deniedFlags is 0, so this returns true for any state other than
        // DISABLED and false for DISABLED.
        return createRule(session).getState() != ConfigHolder.DISABLED ? (allowedFlags & 1) != 0 : (deniedFlags & 1) != 0;
    }

    private static int deniedFlags = 0 >>> 123 | 0 << -123;

    private static int expectedProtocol = (1073741826 >>> 190 | 1073741826 << -190) & ~0;

    @Override
    public void handleAction(AuthContext context, AuthPlayer player, AuthSession session, ChatMessenger messenger, ActionType actionType) {
        switch (actionType) {
            case ACCEPT:
            case DECLINE:
                // Any other action type falls through the switch and changes nothing.
                createRule(session).setState(actionType == ActionType.ACCEPT ? ConfigHolder.ACCEPTED : ConfigHolder.DECLINED);
                AccessPolicy.super.handleAction(context, player, session, messenger, actionType);
                break;
        }
    }

    private static int allowedFlags = 1 >>> 64 | 1 << -64;

    private static int argCount = Integer.reverse(0);

    private static int typeCount = Integer.reverse(1073741824);

    @Override
    public StringDecryptor3[] buildMessages(AuthContext context, AuthPlayer player, AuthSession session, ChatMessenger messenger) {
        Messenger2.send(player, BootstrapHolder.actionPrompt, new Object[argCount]);
        // typeCount is 2, firstIndex is 0 and secondIndex is 1, so the offered actions are ACCEPT
        // then DECLINE. argCount is 0, so the prompt is sent with no arguments.
        ActionType[] types = new ActionType[typeCount];
        types[firstIndex] = ActionType.ACCEPT;
        types[secondIndex] = ActionType.DECLINE;
        return StringDecryptor3.forActions(player, types);
    }
}
