package com.prisarel.login;

/**
 * The result kept for a player's name and address (ConnectionLogger): 019's SessionPolicy, a login
 * check, asks while an APPROVED one is kept and records REJECTED or FORWARDED by his answer. No
 * part of the first commit declares it; written from those callers, one constant for each it names.
 */
public enum AuthResultType {
    APPROVED,
    REJECTED,
    FORWARDED,
    // 019's SessionLoginCheck, another login check: asked while a VALID one is kept, its answer
    // records ACTIVE
    VALID,
    ACTIVE
}
