/*
 * Login rule that permits access only when the connection's mode id equals accessMask and its
 * config is enabled. When it builds results, it sends the default message to the target and
 * returns a handler holding one default auth state.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class AccessRule implements CommandResponder, LoginMarker {

    /**
     * A rotation: 2^21 shifted right by 21 (117 mod 32) gives 1, and the left shift by 11
     * overflows to 0, so allowedFlag is 1 and isAllowed's true branch yields true.
     */
    private static int allowedFlag = (2097152 >>> 117 | 2097152 << ~117 + 1) & ~0;

    private static int deniedFlag = (0 >>> 0 | 0 << ~0 + 1) & ~0;

    private static int argCount = Integer.reverse(0);

    private static int resultSize = 16777216 >>> 152 | 16777216 << ~152 + 1;

    private static int resultIndex = Integer.reverse(0);

    /**
     * Reversing 0x90000000 moves bits 31 and 28 to bits 0 and 3, so the mode id compared against
     * is 9.
     */
    private static int accessMask = Integer.reverse(-1879048192);

    @Getter
    private final Context session;

    @Override
    public boolean isAllowed(ConnectionSettings settings, TargetServer target, ActionContext ctx) {
        return settings.getMode().getId() == accessMask && settings.getConfig().isEnabled() ? (allowedFlag & 0b1) != 0 : (deniedFlag & 0b1) != 0;
    }

    @Override
    public AccessHandler[] buildResults(ConnectionSettings settings, TargetServer target, ActionContext ctx, PlayerConnectionLog logger) {
        MessageService.send(target, MessageKey.DEFAULT, new Object[argCount]);

        // resultSize rotates to 1 and resultIndex is 0, so the array holds exactly one DEFAULT
        // state.
        AuthState[] states = new AuthState[resultSize];
        states[resultIndex] = AuthState.DEFAULT;
        return AccessHandler.create(target, states);
    }
}
