/*
 * Pairs a target server with a raw byte array, kept by reference.
 */
package com.prisarel.login;

class ByteChunk extends AbstractSessionHolder {

    final byte[] data;

    public ByteChunk(TargetServer target, byte[] data) {
        super(target);
        this.data = data;
    }
}
