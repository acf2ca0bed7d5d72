/*
 * Session check used during login. isAllowed tests three config switches and then the player's
 * account state, returning a preset static flag at each early exit. Otherwise it asks the
 * connection log about this name and address. handle sends a two-choice prompt, while the
 * six-argument handle and handleFallback log a REJECTED or FORWARDED outcome before kicking or
 * deferring to the interface default.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

@RequiredArgsConstructor
public class SessionPolicy implements LoginMarker3 {

    @Getter(onMethod_ = @Override)
    private final int id;

    /**
     * These values are assigned only once, in the static initializer below. The methods read them
     * only as nonzero tests, array sizes or array indexes.
     */
    private static int activeFlag;
    private static int cachedFlag;
    private static int allowFlag;
    private static int denyFlag;
    private static int limitFlag;
    private static int trackFlag;
    private static int readMask;
    private static int writeMask;
    private static int zeroCount;
    private static int sizeLimit;
    private static int firstIndex;
    private static int secondIndex;
    private static int argCount;

    static {
        activeFlag = (512 >>> 9 | 512 << ~9 + 1) & ~0;
        cachedFlag = Integer.reverse(Integer.MIN_VALUE);
        allowFlag = Integer.reverse(0);
        denyFlag = (0 >>> 254 | 0 << -254) & ~0;
        limitFlag = 0 >>> 133 | 0 << ~133 + 1;
        trackFlag = Integer.reverse(0);
        readMask = (8388608 >>> 23 | 8388608 << -23) & ~0;
        writeMask = 0 >>> 102 | 0 << ~102 + 1;
        zeroCount = Integer.reverse(0);
        sizeLimit = Integer.reverse(1073741824);
        firstIndex = Integer.reverse(0);
        secondIndex = Integer.reverse(Integer.MIN_VALUE);
        argCount = Integer.reverse(0);
    }

    public boolean isEnabled() {
        return activeFlag != 0;
    }

    public boolean accepts(nLogin plugin) {
        return cachedFlag != 0;
    }

    @Override
    public boolean isAllowed(nLogin plugin, AuthPlayer target, Player player, PlayerCache type) {
        if (!ConfigSetting.SESSION_ENABLED.asBoolean()) {
            return allowFlag != 0;
        }

        if (!ConfigSetting.SESSION_REQUIRED.asBoolean()) {
            return denyFlag != 0;
        }

        if (!ConfigSetting.SESSION_TRACKING.asBoolean()) {
            return limitFlag != 0;
        }

        AccountRecord state = type.getAccount();
        // A missing account, an unregistered one, or one that already reports valid skips the
        // logged-connection lookup entirely.
        if (state == null || !state.isRegistered() || state.isValid()) {
            return trackFlag != 0;
        }

        // The lookup passes both the target's name and the player's IP address. Only an APPROVED
        // answer selects readMask; every other answer, including null, selects writeMask.
        AuthResultType result = ConnectionLogger.lookup(target.getName(), player.getAddress().getAddress());
        // Only the lowest bit of the chosen mask decides the answer.
        return result == AuthResultType.APPROVED ? (readMask & 1) != 0 : (writeMask & 1) != 0;
    }

    @Override
    public void handle(nLogin plugin, AuthPlayer target, Player player, PlayerCache type) {
        MessageService.send(player, MessageKey.SESSION_PROMPT, new Object[zeroCount]);
        // The array must be large enough to hold both firstIndex and secondIndex, or the stores
        // below throw ArrayIndexOutOfBoundsException.
        PromptOption[] phases = new PromptOption[sizeLimit];
        phases[firstIndex] = PromptOption.FIRST;
        phases[secondIndex] = PromptOption.SECOND;
        // The two option labels are passed in slot order, each followed by a null argument.
        showAnswers(player, phases[firstIndex].label(), null, phases[secondIndex].label(), null);
    }

    @Override
    public void handle(nLogin plugin, AuthPlayer target, Player player, PlayerCache type, ArrayIterator pending,
                       int level) {
        // DISCONNECT records REJECTED before kicking; the checks end there.
        ConnectionLogger.record(plugin, target.getName(), player.getAddress().getAddress(), AuthResultType.REJECTED);
        // PENDING is evicted from the player's cache before the kick is issued. The kick message
        // is formatted with an argument array of argCount entries.
        type.evict(AuthFlag.PENDING);
        BukkitPlayers.kickPlayer(player, MessageService.format(MessageKey.SESSION_KICK, new Object[argCount]));
    }

    @Override
    public void handleFallback(nLogin plugin, AuthPlayer target, Player player, PlayerCache type,
                               ArrayIterator pending, int level) {
        // PROCEED records FORWARDED, then runs the default handling.
        ConnectionLogger.record(plugin, target.getName(), player.getAddress().getAddress(), AuthResultType.FORWARDED);
        // Calls the interface's default six-argument handle with the same pending iterator and
        // level, bypassing this class's own override of that method.
        LoginMarker3.super.handle(plugin, target, player, type, pending, level);
    }
}
