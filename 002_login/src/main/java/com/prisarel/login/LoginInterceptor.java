/*
 * Implements a login hook that decides whether to prompt a player, offers a confirm-or-skip
 * choice, and acts on the chosen mode. isApplicable checks three global message-type switches
 * first, then an auth token's value, then the player's active, confirmed and pending state.
 * promptOptions sends a choice message and returns a registry built from the two modes, and handle
 * runs the branch for the mode picked. Both branches replay a pending command by clearing the
 * pending state and then executing it with ArgSpec.PENDING. Sizes, indices and flags come from
 * private static int fields set when the class loads.
 */
package com.prisarel.login;

public class LoginInterceptor implements LoginHook {

    /**
     * Supplied at construction and returned unchanged by getLoginContext.
     */
    private final LoginContext authState;

    @Override
    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    @Override
    public boolean isStateful() {
        return hasStateFlag != 0;
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    @Override
    public boolean isApplicable(CommandSpec spec, Player2 sender, PlayerContext context) {
        // When the feature or prompt is off, or the bypass is on, the answer comes from
        // fallbackAllow, which holds zero, so the hook reports not applicable.
        if (!((MessageType2.FEATURE_ENABLED.asBoolean() && MessageType2.PROMPT_ENABLED.asBoolean() && !MessageType2.PROMPT_BYPASS.asBoolean()))) {
            return fallbackAllow != 0;
        }

        ConfigurableStringSource source = spec.getStringSource();
        // A token source whose value is null decides the result from allowWhenAuthenticated, also
        // zero, before player state is looked at.
        if (source instanceof AuthToken) {
            Object authTokenValue = ((AuthToken) source).getValue();
            if (authTokenValue == null) {
                return allowWhenAuthenticated != 0;
            }
        }

        Player3 player = context.getPlayer();
        // An active player who is confirmed or has nothing pending gets preferredFlag's low bit;
        // an inactive player, or one with an unconfirmed pending action, gets defaultBlockFlag's
        // low bit.
        if (player.isActive() && (player.isConfirmed() || !player.hasPending())) {
            return (preferredFlag & 1) != 0;
        } else {
            return (defaultBlockFlag & 1) != 0;
        }
    }

    @Override
    public HookRegistry[] promptOptions(CommandSpec spec, Player2 sender, PlayerContext context) {
        MessageBus.sendMessage(sender, MessageKeys.CHOOSE_OPTION, new Object[noArgCount]);
        // secondIndex is Integer.reverse(Integer.MIN_VALUE), which is 1, so this array needs at
        // least two slots for both writes to succeed.
        LoginMode2[] modes = new LoginMode2[singleArgArraySize];
        modes[firstIndex] = LoginMode2.CONFIRM;
        modes[secondIndex] = LoginMode2.SKIP;
        return HookRegistry.of(sender, modes);
    }

    /**
     * Integer.reverse(0) is zero, so each field set this way reads as false or as an empty array
     * length.
     */
    private static int allowWhenAuthenticated = Integer.reverse(0);
    private static int defaultBlockFlag = (33554432 >>> 185 | 33554432 << ~185 + 1) & ~0;

    private static int preferredFlag = Integer.reverse(0);
    private static int enabledFlag = 0x80 >>> 39 | 0x80 << -39;

    private static int hasStateFlag = 0x100 >>> 40 | 0x100 << ~40 + 1;

    private static int timeoutMillis = 1572864000 >>> 116 | 1572864000 << -116;

    private static int oneArgCount = Integer.reverse(0);
    private static int loginArraySize = (0x3000 >>> 12 | 0x3000 << ~12 + 1) & ~0;

    /**
     * Never assigned, so it keeps the default 0 and indexes the first slot.
     */
    private static int firstHookIndex;
    private static int singleArgArraySize = (0x10 >>> 0xC3 | 0x10 << -0xC3) & ~0;
    private static int twoArgCount = 0 >>> 158 | 0 << -158;

    private static int superArrayLength;

    private static int noArgCount = Integer.reverse(0);

    private static int zeroArgCount;
    private static int hookArraySize = 0x400 >>> 170 | 0x400 << -170;

    private static int secondIndex = Integer.reverse(Integer.MIN_VALUE);

    private static int fallbackAllow = Integer.reverse(0);

    private static int superHookIndex;

    private static int firstIndex = 0 >>> 133 | 0 << -133;

    static {
        // Runs after the field initializers declared above it, in textual order.
        zeroArgCount = 0 >>> 249 | 0 << -249;
        superArrayLength = (0x40000 >>> 114 | 0x40000 << -114) & ~0;
    }

    @Override
    public void handle(CommandSpec spec, Player2 sender, PlayerContext context, LoginMode2 method) {
        switch (method) {
            case CONFIRM -> {
                Player3 player = context.getPlayer();
                // A player who is already confirmed gets an already-done message and a failure
                // key, and nothing else changes.
                if (player.isConfirmed()) {
                    MessageBus.sendMessage(sender, MessageKeys.ALREADY_DONE, new Object[oneArgCount]);
                    MessageBus.sendMessage(sender, MessageKey.FAILURE);
                    return;
                }

                // The checker receives the spec, the context's mode and loginArraySize; a false
                // result returns before any pending command is replayed or the done attribute is
                // set.
                if (!AuthChecker.check(spec, context.getMode(), loginArraySize)) {
                    MessageBus.sendMessage(sender, MessageKeys.CHECK_FAILED, new Object[twoArgCount]);
                    MessageBus.sendMessage(sender, MessageKey.FAILURE);
                    return;
                }

                if (player.hasPending()) {
                    // Cleared before the pending command is executed, so the pending flag is
                    // already off while it runs.
                    player.clearPending();
                    CommandContext context0 = spec.getCommandContext();
                    ArgSpec[] args = new ArgSpec[hookArraySize];
                    args[firstHookIndex] = ArgSpec.PENDING;
                    context0.execute(player, args);
                }

                // Set only after the check passed and any pending command ran.
                context.setAttribute(LoginAttribute.DONE);
                sender.sendMessage(MessageBus.format(MessageKeys.COMPLETED, sender, new Object[zeroArgCount]));
            }
            case SKIP -> {
                Player3 player = context.getPlayer();
                if (player.hasPending()) {
                    player.clearPending();
                    CommandContext context0 = spec.getCommandContext();
                    ArgSpec[] args = new ArgSpec[superArrayLength];
                    args[superHookIndex] = ArgSpec.PENDING;
                    context0.execute(player, args);
                }
                // Skip replays pending work like confirm but without the check, then hands over to
                // the interface's default handling.
                LoginHook.super.handle(spec, sender, context, method);
            }
            // Any other mode does nothing.
            default -> {
            }
        }
    }

    @Override
    public LoginContext getLoginContext() {
        return authState;
    }

    public LoginInterceptor(LoginContext authState) {
        this.authState = authState;
    }

}
