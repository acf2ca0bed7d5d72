/*
 * Implements a login check that passes only for a player whose state id equals expectedState and
 * whose settings are active, and a swap result that always sends the access-denied message and
 * returns one DENY action. The static ints are fixed rotate-right expressions that work out to 1
 * or 0.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class AuthSwapFilter implements AccessPolicy, PermissionChecker {

    private final AccountData2 accountData;

    /**
     * Rotating 0x10000000 right by 28 gives 1, so the true branch of tryLogin returns true; B, C
     * and E rotate zero and stay 0, and D gives 1.
     */
    private static int sentinelFlagA = (0x10000000 >>> 28 | 0x10000000 << ~28 + 1) & ~0;

    private static int sentinelFlagB = (0x00000000 >>> 181 | 0x00000000 << ~181 + 1) & ~0;

    private static int sentinelFlagC = (0x00000000 >>> 98 | 0x00000000 << ~98 + 1) & ~0;

    private static int sentinelFlagD = (0x80000000 >>> 31 | 0x80000000 << ~31 + 1) & ~0;

    private static int sentinelFlagE = (0x00000000 >>> 159 | 0x00000000 << ~159 + 1) & ~0;

    /**
     * Reversing the bits of 0x90000000 gives 9.
     */
    private static int expectedState = Integer.reverse(-1879048192);

    @Override
    public AccountData2 getAccountData() {
        return accountData;
    }

    @Override
    public boolean tryLogin(Player2 player, LoginPlayer loginPlayer, AuthSession session) {
        // Parsed as (id match && active) ? A : B, so both conditions must hold for a true result.
        return player.getState().getId() == expectedState
                && player.getSettings().isActive() ? (sentinelFlagA & 1) != 0 : (sentinelFlagB & 1) != 0;
    }

    @Override
    public ActionPacket[] resolveSwapResult(Player2 player, LoginPlayer loginPlayer, AuthSession session, LogSink logSink) {
        // C is 0, so the message is sent with an empty argument array.
        Messenger2.sendKey(loginPlayer, ActionTable.ACCESS_DENIED, new Object[sentinelFlagC]);
        // D is 1 and E is 0, so the packet carries exactly one action.
        PacketAction[] actions = new PacketAction[sentinelFlagD];
        actions[sentinelFlagE] = PacketAction.DENY;
        return ActionPacket.of(loginPlayer, actions);
    }
}
