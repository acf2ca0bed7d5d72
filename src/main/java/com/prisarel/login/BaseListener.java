package com.prisarel.login;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * A check of the player's login that, once it matched, waits for the player's choice (LoginCommand
 * takes the answer: the pending chain of checks is an ArrayIterator in the player's cache). No part
 * of the first commit declares it for this release; written from its callers, LoginCommand,
 * ArrayIterator and LoginAuthenticator (which runs the checks), and from the checks that override
 * its members (AuthPhase). The callers spell one member several ways (the id is getId and
 * getLevel, the match matches and isAllowed, the run process and handle): one is declared, the
 * other hands to it. The default members do what 015's LoginStageHandler (this class under another
 * name and other member names, which does not compile against the build) does.
 */
public interface BaseListener {

    /** The check's number, fixed when LoginAuthenticator makes it; the player's answer names it. */
    int getId();

    /** The check's level; the player's answer names it (LoginCommand's name of getId). */
    default int getLevel() {
        return getId();
    }

    /** Whether the check applies to the player now. */
    boolean isAllowed(nLogin plugin, AuthPlayer player, Player bukkitPlayer, PlayerCache cache);

    /** LoginAuthenticator's name of isAllowed. */
    default boolean matches(nLogin plugin, AuthPlayer player, Player bukkitPlayer, PlayerCache cache) {
        return isAllowed(plugin, player, bukkitPlayer, cache);
    }

    /** Runs the check: puts its question to the player. */
    void handle(nLogin plugin, AuthPlayer player, Player bukkitPlayer, PlayerCache cache);

    /** LoginAuthenticator's name of handle. */
    default void process(nLogin plugin, AuthPlayer player, Player bukkitPlayer, PlayerCache cache) {
        handle(plugin, player, bukkitPlayer, cache);
    }

    /** Whether the player is shown the check's status line (its id) after it ran. */
    default boolean isActive() {
        return StringDecoder7.E("\u051b", (byte) 63, 69).length() != 0;
    }

    /**
     * Runs the check's first answer: the time of the answer is kept under the check's level (the
     * checks answered lately are not asked again, LoginAuthenticator); then the next pending check
     * runs and its status line is shown, or, with none left, the pending chain is dropped and the
     * login completes.
     */
    default void handle(nLogin plugin, AuthPlayer player, Player bukkitPlayer, PlayerCache cache, ArrayIterator pending,
            int level) {
        Object answered = cache.get(AuthFlag.ATTEMPTS);
        if (answered == null) {
            answered = new HashMap();
            cache.store(AuthFlag.ATTEMPTS, answered);
        }
        // Read before the put, so FIRST_ATTEMPT is sent only when no answer was kept yet.
        boolean empty = ((Map) answered).isEmpty();
        ((Map) answered).put((byte) level, System.currentTimeMillis());
        if (empty) {
            Object[] args = new Object[StringDecoder7.C("\u0453", (byte) 42, 67).length()];
            args[0] = 15;
            MessageService.send(bukkitPlayer, MessageKey.FIRST_ATTEMPT, args);
        }
        if (!pending.hasNext()) {
            cache.evict(AuthFlag.PENDING);
            if (!empty) {
                MessageService.send(bukkitPlayer, MessageKey.REPEAT_ATTEMPT,
                        new Object[14 & (14 ^ -StringDecoder7.E("\u0506", (byte) 42, 69).length())]);
            }
            completeLogin(plugin, bukkitPlayer, cache);
            return;
        }
        BaseListener next = pending.nextItem();
        next.process(plugin, player, bukkitPlayer, cache);
        SessionFactory.of(bukkitPlayer).sendStatus(next.getLevel());
    }

    /** Runs the check's other answer: the checks go on as after the first (LoginScreenHandler's). */
    default void handleFallback(nLogin plugin, AuthPlayer player, Player bukkitPlayer, PlayerCache cache,
            ArrayIterator pending, int level) {
        handle(plugin, player, bukkitPlayer, cache, pending, level);
    }

    /**
     * Whether the player is still to answer this check: his pending chain of checks is kept and
     * its current check is this one (the reminder of 004's LoginCacheManager, a login check, runs
     * while it is; the chain's current check is the one LoginCommand takes the answer for).
     */
    default boolean isPending(PlayerCache cache) {
        Object pending = cache.get(AuthFlag.PENDING);
        if (!(pending instanceof ArrayIterator)) {
            return false;
        }
        ArrayIterator chain = (ArrayIterator) pending;
        return chain.index > 0 && chain.items[chain.index - 1] == this;
    }

    /**
     * Shows the player the check's two answers as two buttons (SessionFactory.sendPairs), each
     * running the answer command (LoginCommand.answerLine) with this check's level and the first or
     * the second answer; the labels and the details over them are the check's. Written for the
     * checks whose answers their release's runner showed (013's AuthMessageDecoder).
     */
    default void showAnswers(Player player, String firstLabel, String firstDetail, String secondLabel,
            String secondDetail) {
        SessionFactory.of(player).sendPairs(LoginCommand.answerLine(getLevel(), true),
                LoginCommand.answerLine(getLevel(), false), firstLabel, secondLabel, firstDetail, secondDetail);
    }

    /**
     * The end of the checks: for a player still online, the login's last step, held while the
     * checks were pending, runs (the player's saved state restored, PlayerStateManager).
     */
    static void completeLogin(nLogin plugin, Player player, PlayerCache cache) {
        if (player != null && player.isOnline()) {
            plugin.getController().getStateManager().restoreState(cache);
        }
    }
}
