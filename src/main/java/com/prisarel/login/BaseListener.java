package com.prisarel.login;

import org.bukkit.entity.Player;

/**
 * A check of the player's login that, once it matched, waits for the player's choice (LoginCommand
 * takes the answer: the pending chain of checks is an ArrayIterator in the player's cache). No part
 * of the first commit declares it for this release; written from its callers, LoginCommand and
 * ArrayIterator, with the methods they call.
 */
public interface BaseListener {

    /** The check's level; the player's answer names it. */
    int getLevel();

    /** Runs the check's first answer. */
    void handle(nLogin plugin, AuthPlayer player, Player bukkitPlayer, PlayerCache cache, ArrayIterator pending,
            int level);

    /** Runs the check's other answer. */
    void handleFallback(nLogin plugin, AuthPlayer player, Player bukkitPlayer, PlayerCache cache,
            ArrayIterator pending, int level);
}
