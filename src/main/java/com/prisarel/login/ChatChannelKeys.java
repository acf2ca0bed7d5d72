package com.prisarel.login;

/**
 * What the BungeeCord server router (019's ServerRouter) keeps in a player's ChannelRegistry: that
 * this is the player's first connection, the server he asked for before he was sent to a login
 * server, and that login server. No part of the first commit declares it; written from its caller,
 * one constant for each it names.
 */
public enum ChatChannelKeys {
    FIRST_CONNECTION,
    PREVIOUS_SERVER,
    AUTH_SERVER
}
