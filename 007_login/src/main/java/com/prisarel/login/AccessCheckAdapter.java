/*
 * Lets access through only when the context's settings mode equals requiredMode and its options
 * are enabled; otherwise isAllowed returns false. resolveAll sends one fixed message to the sender
 * and returns a permission list holding a single DENIED action.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AccessCheckAdapter implements ContextProvider, AuthHook {

    @Getter
    private final AuthService context;
    private static int noArgs;
    private static int actionCount;
    private static int actionIndex;
    private static int deniedFlag;
    /**
     * Evaluates to 9, because the set bits 31 and 28 of the input reverse to bits 0 and 3.
     */
    private static int requiredMode = Integer.reverse(-1879048192);
    private static int allowedFlag = (131072 >>> 81 | 131072 << ~81 + 1) & ~0;

    @Override
    public PermissionList[] resolveAll(AuthContext pluginContext, PlayerSender sender, PlayerData playerData, MessageReplacer messageReplacer) {
        MessageSender.send(sender, ReplacementRules.siteMaskA, new Object[noArgs]);
        ActionType[] actionTypes = new ActionType[actionCount];
        actionTypes[actionIndex] = ActionType.DENIED;
        return PermissionList.of(sender, actionTypes);
    }

    @Override
    public boolean isAllowed(AuthContext context, PlayerSender player, PlayerData playerData) {
        return (context.getSettings().getMode() != requiredMode || !context.getOptions().isEnabled()) ? (deniedFlag & 1) != 0 : (allowedFlag & 1) != 0;
    }

    static {
        deniedFlag = Integer.reverse(0);
        noArgs = Integer.reverse(0);
        // Integer.reverse gives 0 for 0 and 1 for MIN_VALUE, so resolveAll builds a one-element
        // array and writes DENIED at index 0.
        actionCount = Integer.reverse(Integer.MIN_VALUE);
        actionIndex = (0 >>> 213 | 0 << -213) & ~0;
    }
}
