package com.prisarel.login;

/**
 * The answer that the premium commands give to the pending choice of ClientType's check, in the
 * choice command they run as the player: COMMAND (008's RemoveMojangIdCommand: the password login)
 * and ONLINE (008's PremiumSwitchCommand, which names it LoginState.ONLINE, a name the build gives
 * another class: the premium login). No part of the first commit declares it; written from those
 * callers, with the constants they name. The numbers the release gave its constants are in no
 * part: a constant's number is its position.
 */
public enum RequestType {
    COMMAND,
    ONLINE;

    public int getId() {
        return ordinal();
    }
}
