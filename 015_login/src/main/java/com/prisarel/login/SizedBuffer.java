package com.prisarel.login;

/**
 * Creates a LoginPermissionHandler with the given capacity, the BUFFERED stage and the
 * SIZED_BUFFER key.
 */
public class SizedBuffer extends LoginPermissionHandler {
    public SizedBuffer(int initialCapacity) {
        super(initialCapacity, AuthStage.BUFFERED, MessageKey.SIZED_BUFFER);
    }
}
