/*
 * A named message target whose default methods send several lines in order and classify the sender
 * as a player or not.
 */
package com.prisarel.login;

public interface CommandSender5 extends CommandSource {
    java.lang.String getName();

    void sendMessage(java.lang.String message);

    boolean checkName(java.lang.String name);

    default void sendLines(java.lang.String first, java.lang.String... lines) {
        ((MessageReceiver) this).sendMessage(first);
        for (java.lang.String line : lines) {
            ((MessageReceiver) this).sendMessage(line);
        }

    }

    default SenderKind getKind() {
        return (this instanceof PlayerSender) ? SenderKind.PLAYER : SenderKind.OTHER;
    }

}
