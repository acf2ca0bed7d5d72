/*
 * Implements a login hook that shows a player a two-option prompt and then acts on the answer.
 * isAllowed decides from configuration settings and the cached account whether the hook applies.
 * The two-argument handle sends the prompt, and the chained handle records a challenge under the
 * player's name before clearing the pending flags in the PlayerCache. handleFallback clears the
 * pending flag and then defers to the interface default. Every flag, size and index these methods
 * use comes from static fields that all instances share.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;

import org.bukkit.entity.Player;

public class LoginInterceptor implements LoginHook {

    /**
     * Set once by the constructor and only read back through getId.
     */
    private final int id;

    @Override
    public int getId() {
        return id;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean isStateful() {
        // Each of these getters turns a static int into a boolean, so any nonzero value counts as
        // true.
        return hasStateFlag != 0;
    }

    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    @Override
    public boolean isAllowed(nLogin plugin, AuthPlayer authPlayer, Player bukkitPlayer, PlayerCache cache) {
        // When the feature or prompt is off, or bypass is set, the result is a fixed flag and
        // the account is not looked at.
        if (!((ConfigSetting.FEATURE_ENABLED.asBoolean() && ConfigSetting.PROMPT_ENABLED.asBoolean() && !ConfigSetting.PROMPT_BYPASS.asBoolean()))) {
            return fallbackAllow != 0;
        }

        AccountRecord account = cache.getAccount();
        // A registered account counts as settled when premium already or with nothing pending.
        if (account != null && account.isRegistered() && (account.isValid() || !cache.has(AuthFlag.PENDING_FLAG))) {
            // Only the lowest bit of the flag is tested, so an even value gives false whatever its
            // other bits are.
            return (preferredFlag & 1) != 0;
        } else {
            return (defaultBlockFlag & 1) != 0;
        }
    }

    @Override
    public void handle(nLogin plugin, AuthPlayer authPlayer, Player bukkitPlayer, PlayerCache cache) {
        // The argument array is sized by noArgCount. The options array must be longer than both
        // firstIndex and secondIndex, or the stores below throw ArrayIndexOutOfBoundsException.
        MessageService.send(bukkitPlayer, MessageKey.CHOOSE_OPTION, new Object[noArgCount]);
        PromptOption[] modes = new PromptOption[singleArgArraySize];
        modes[firstIndex] = PromptOption.FIRST;
        modes[secondIndex] = PromptOption.SECOND;
        showAnswers(bukkitPlayer, modes[firstIndex].label(), null, modes[secondIndex].label(), null);
    }

    /**
     * These fields are static and not final, so every hook instance reads the same values and a
     * change to one affects all of them.
     */
    private static int allowWhenAuthenticated = Integer.reverse(0);
    private static int defaultBlockFlag = (33554432 >>> 185 | 33554432 << ~185 + 1) & ~0;

    private static int preferredFlag = Integer.reverse(0);
    private static int enabledFlag = 0x80 >>> 39 | 0x80 << -39;

    private static int hasStateFlag = 0x100 >>> 40 | 0x100 << ~40 + 1;

    private static int timeoutMillis = 1572864000 >>> 116 | 1572864000 << -116;

    private static int oneArgCount = Integer.reverse(0);
    private static int loginArraySize = (0x3000 >>> 12 | 0x3000 << ~12 + 1) & ~0;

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
        // Static initializers run in textual order, so these two fields stay 0 until this block
        // runs.
        zeroArgCount = 0 >>> 249 | 0 << -249;
        superArrayLength = (0x40000 >>> 114 | 0x40000 << -114) & ~0;
    }

    @Override
    public void handle(nLogin plugin, AuthPlayer authPlayer, Player bukkitPlayer, PlayerCache cache, ArrayIterator pending,
            int level) {
        AccountRecord account = cache.getAccount();
        // A premium account is refused and no state changes.
        if (account != null && account.isValid()) {
            MessageService.send(bukkitPlayer, MessageKey.ALREADY_DONE, new Object[oneArgCount]);
            MessageService.playSound(authPlayer, Sounds.NOTE_BASS, 1.0f, 1.0f);
            return;
        }

        // The cast keeps only the low 8 bits of loginArraySize, so any larger value wraps before
        // it is stored.
        PremiumCache.putChallenge(plugin, authPlayer.getName(), (byte) loginArraySize);

        // Pending is cleared before the login is marked done.
        if (cache.has(AuthFlag.PENDING_FLAG)) {
            cache.evict(AuthFlag.PENDING_FLAG);
        }

        // The login's checks are done (the pending chain dropped) only after the challenge was
        // recorded and any pending flag cleared.
        cache.evict(AuthFlag.PENDING);
        bukkitPlayer.sendMessage(MessageService.format(MessageKey.COMPLETED, new Object[zeroArgCount]));
    }

    @Override
    public void handleFallback(nLogin plugin, AuthPlayer authPlayer, Player bukkitPlayer, PlayerCache cache,
            ArrayIterator pending, int level) {
        // The flag is evicted only when it is present, as the primary handle also does.
        if (cache.has(AuthFlag.PENDING_FLAG)) {
            cache.evict(AuthFlag.PENDING_FLAG);
        }
        // SKIP clears pending first, then defers to the interface default.
        LoginHook.super.handle(plugin, authPlayer, bukkitPlayer, cache, pending, level);
    }

    /**
     * Only the id is set per instance; every other setting comes from the shared static fields.
     */
    public LoginInterceptor(int id) {
        this.id = id;
    }

}
