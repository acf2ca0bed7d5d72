package com.prisarel.login;

import lombok.Generated;

/**
 * A name with its first and last recorded times.
 */
public class NameTimeout {
    /**
     * The name this entry belongs to.
     */
    final String playerName;

    /**
     * The first recorded time.
     */
    final long firstTime;

    /**
     * The most recent recorded time.
     */
    final long lastTime;

    @Generated
    NameTimeout(String playerName, long firstTime, long lastTime) {
        this.playerName = playerName;
        this.firstTime = firstTime;
        this.lastTime = lastTime;
    }
}
