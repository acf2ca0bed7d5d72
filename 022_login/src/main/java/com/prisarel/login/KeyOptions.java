package com.prisarel.login;

/**
 * Immutable holder: all three values are fixed at construction.
 */
class KeyOptions {

    final long key;
    final boolean caseSensitive;
    final boolean enabled;

    KeyOptions(long key, boolean caseSensitive, boolean enabled) {
        this.key = key;
        this.caseSensitive = caseSensitive;
        this.enabled = enabled;
    }
}
