package com.prisarel.login;

/**
 * The login check whose pending choice the premium commands answer for the player (the question
 * whether he plays premium): its number goes into the choice command that they run as the player,
 * which answers the pending check only when its number names it (015's LoginCommand, which 008's
 * LoginCommand5 repeats). 008's RemoveMojangIdCommand names it ClientType.PRIMARY; 008's
 * PremiumSwitchCommand, which runs the same command with it in the same place, names it
 * AuthState2.ACTIVE, a name the build gives another class. No part of the first commit declares
 * it; written from those callers, with the constant they name. The numbers the release gave its
 * constants are in no part: a constant's number is its position.
 */
public enum ClientType {
    PRIMARY;

    public int getId() {
        return ordinal();
    }
}
