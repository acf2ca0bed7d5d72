package com.prisarel.login;

/**
 * Base for records tied to one player, fixed at construction.
 */
abstract class BaseRecord {

    final LoginPlayer player;

    public BaseRecord(LoginPlayer player) {
        this.player = player;
    }
}
