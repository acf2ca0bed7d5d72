package com.prisarel.login;

/**
 * The state of a name and address's premium session check that 009's HostCache keeps and the
 * release's other instances publish over Redis (JsonMessageDispatcher reads it by its constant's
 * name). 009 calls it LoginResult, a name the build gives 001's result class; no part declares it.
 * Written from its callers, with the constants that 009's files name (HostCache, the premium login
 * listeners).
 */
public enum PremiumSessionState {
    NONE,
    REQUESTED,
    REQUESTED_AGAIN,
    FAILED,
    REJECTED,
    ACCEPTED
}
