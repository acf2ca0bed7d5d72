/*
 * Pairs a raw byte array with a player held by ContextHolder2.
 */
package com.prisarel.login;

class DelayedPacket extends ContextHolder2 {

    final byte[] bytes;

    public DelayedPacket(Player2 player, byte[] bytes) {
        super(player);
        this.bytes = bytes;
    }
}
