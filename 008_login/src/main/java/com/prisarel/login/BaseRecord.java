/*
 * Abstract base holding the PlatformPlayer a subclass record refers to, fixed at construction.
 */
package com.prisarel.login;

abstract class BaseRecord {

    final PlatformPlayer player;

    public BaseRecord(PlatformPlayer player) {
        this.player = player;
    }
}
