/*
 * Immutable holder that pairs a long key with two separate boolean flags, all fixed by the
 * constructor.
 */
package com.prisarel.login;

class FlaggedKey {

    final boolean secondary;
    final boolean primary;
    final long key;

    FlaggedKey(long key, boolean primary, boolean secondary) {
        this.key = key;
        this.primary = primary;
        this.secondary = secondary;
    }

}
