package com.prisarel.login.api.enums.event;

/**
 * The program's own events that the BungeeCord server router (019's ServerRouter) has made
 * (ConnectionSettings.createEvent) and fired. No part of the first commit declares it; written
 * from its caller, one constant for each it names.
 */
public enum EventEnum {
    SERVER_PRE_CONNECT,
    DEFINE_AUTH_SERVER
}
