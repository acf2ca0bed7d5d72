/*
 * Holds an account together with a byte payload and a handler that can be attached after
 * construction.
 */
package com.prisarel.login;

public class PlayerData {

    final AccountData player;
    final byte[] data;

    /**
     * Stays null until setHandler is called.
     */
    StringPair3 handler;

    public PlayerData(AccountData player, byte[] data) {
        this.player = player;
        // Cloned so later changes to the caller's array do not alter this copy; a null array
        // throws NullPointerException here.
        this.data = data.clone();
    }

    public void setHandler(StringPair3 handler) {
        this.handler = handler;
    }

    public String getName() {
        return this.player.getRealname();
    }

    public byte[] getData() {
        return this.data;
    }

    public AccountData getPlayer() {
        return this.player;
    }

    public StringPair3 getHandler() {
        return this.handler;
    }
}
