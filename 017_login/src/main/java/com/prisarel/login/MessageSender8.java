/*
 * Sender contract: implementers supply check and sendMessage, and the default methods add
 * multi-message sending and player-or-other classification on top of them.
 */
package com.prisarel.login;

public interface MessageSender8
extends PluginBase {
    boolean check(String text);

    /**
     * Sends first, then each element of rest in order, through this object's MessageRecipient
     * view. An implementer that is not a MessageRecipient fails with ClassCastException.
     */
    default void sendMessages(String first, String ... rest) {
        ((MessageRecipient) this).sendMessage(first);
        for (String message : rest) {
            ((MessageRecipient) this).sendMessage(message);
            "".length();
            if (null != null) {
                return;
            }
        }
    }

    /**
     * Returns PLAYER only when this object is a PlayerSender, and OTHER otherwise.
     */
    default SenderType getSenderType() {
        SenderType senderType;
        if (this instanceof PlayerSender) {
            senderType = SenderType.PLAYER;
            "".length();
            if (null != null) {
                return null;
            }
        } else {
            senderType = SenderType.OTHER;
        }
        return senderType;
    }

    void sendMessage(String message);
}
