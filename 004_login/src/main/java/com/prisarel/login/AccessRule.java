/*
 * Login policy that allows login only when the context's environment id is 9 and its settings are
 * enabled. For a prompt, it sends one message and returns a single-action prompt. The static block
 * derives its constants with bit arithmetic: rotating 0x80000004 left by one place gives 9,
 * Integer.reverse(0x80000000) gives 1, and the shift pairs on 0 give 0.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class AccessRule implements AccessPolicy, SessionProvider {

    @Getter
    private final PluginContext session;

    private static int firstIndex;
    private static int allowResult;
    private static int expectedId;
    private static int zeroCount;
    private static int denyResult;
    private static int singleCount;
    static {
        expectedId = (-2147483644 >>> 255) | (-2147483644 << -(0xff));
        allowResult = Integer.reverse(0x80000000);
        denyResult = (0 >>> 93) | (0 << 0x93);
        zeroCount = (0 >>> 176) | (0 << 0xb0);
        singleCount = Integer.reverse(0x80000000);
        firstIndex = Integer.reverse(0x00000000);
    }

    @Override
    public ActionPrompt[] buildMessages(final AuthContext ctx, final PlayerConnection player, final AuthState session, final ChatMessenger messenger) {
        Messages.send(player, BootstrapHolder.limit, new Object[zeroCount]);
        // singleCount is 1 and firstIndex is 0, so the prompt carries exactly one action.
        ActionType[] actions = new ActionType[singleCount];
        actions[firstIndex] = ActionType.fileParamIndex;
        return ActionPrompt.forActions(player, actions);
    }

    @Override
    public boolean canLogin(final AuthContext ctx, final PlayerConnection player, final AuthState session) {
        // Each branch takes bit 0 of a constant, so a mismatched id or disabled settings yields
        // false (denyResult 0), and otherwise the result is true (allowResult 1).
        return ctx.getEnvironment().getId() != expectedId || !ctx.getSettings().isEnabled() ? (denyResult & 1) != 0 : (allowResult & 1) != 0;
    }
}
