package com.prisarel.login;

/**
 * The state of a name and address's premium attempt that 009's HostCache keeps and the release's
 * other instances publish over Redis (JsonMessageDispatcher reads it by its constant's name). No
 * part declares it; written from its callers, with the constants that 009's files name (HostCache,
 * ActionPolicy).
 */
public enum AttemptState {
    NONE,
    PENDING,
    TRUSTED,
    DENIED
}
