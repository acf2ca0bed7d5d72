package com.prisarel.login.api.events;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

/**
 * Raised, off the server thread, when a premium challenge byte is cached for a player name
 * (PremiumCache.putChallenge). No part of the first commit declares it; written from its callers,
 * which create it with the name and the challenge.
 */
public class AsyncPremiumChallengeEvent extends AbstractCustomEvent {

    public final String playerName;
    public final byte challenge;

    public AsyncPremiumChallengeEvent(String playerName, byte challenge) {
        super(true);
        this.playerName = playerName;
        this.challenge = challenge;
    }
}
