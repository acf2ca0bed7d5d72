/*
 * Declares a command sender with a name, a permission check and messaging. senderType reports
 * PLAYER only for PlayerSender instances.
 */
package com.prisarel.login;

public interface CommandSenderBridge extends PluginBase {
    String getName();

    default SenderType senderType() {
        return this instanceof PlayerSender ? SenderType.PLAYER : SenderType.OTHER;
    }

    boolean hasPermission(String perm);

    void sendMessage(String msg);

    /**
     * this is cast to MessageReceiver for every line, so an implementation that is not also a
     * MessageReceiver throws ClassCastException on the first send.
     */
    default void sendMessages(String firstLine, String... lines) {
        ((MessageReceiver) this).sendMessage(firstLine);
        for (String line : lines) {
            ((MessageReceiver) this).sendMessage(line);
        }
    }
}
