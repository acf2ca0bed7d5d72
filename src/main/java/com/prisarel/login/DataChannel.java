package com.prisarel.login;

/** Where a plugin message goes: to the player's client, or to the server the player is on. */
public enum DataChannel {
    PLAYER,
    SERVER
}
