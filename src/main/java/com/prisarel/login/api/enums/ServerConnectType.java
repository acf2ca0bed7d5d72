package com.prisarel.login.api.enums;

/**
 * Which server a player who has logged in automatically is sent to first, as the BungeeCord server
 * router (019's ServerRouter) tells the listeners of ServerPreConnectEvent: the server he left last,
 * one of the configured servers, or the one the proxy chose. No part of the first commit declares
 * it; written from its caller, one constant for each it names.
 */
public enum ServerConnectType {
    WITH_LAST_SERVER,
    WITH_CONFIGURED_SERVER,
    WITH_PLATFORM_SERVER
}
