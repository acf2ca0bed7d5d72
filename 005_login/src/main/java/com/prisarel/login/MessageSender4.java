/*
 * Describes a message target with permission checks and a name. sendFormatted runs String.format
 * and then send2, and getSenderType reports PLAYER only when the instance is an AuthPlayer.
 */
package com.prisarel.login;

public interface MessageSender4 extends AccountStore2 {

    boolean isAllowed(String permission);

    default SenderType getSenderType() {
        return this instanceof AuthPlayer ? SenderType.PLAYER : SenderType.OTHER;
    }

    default void sendFormatted(String format, Object... arg) {
        send2(String.format(format, arg));
    }

    void send2(String message);

    String getName();
}
