/*
 * Sender contract with permission checks, messages, a type classifier and multi-line sending.
 */
package com.prisarel.login;

public interface ReplyableSender extends PluginBase {
    boolean hasPermission(String string);

    void sendMessage(String string);

    default SenderType getSenderType() {
        return (this instanceof PlayerSender ? SenderType.PLAYER : SenderType.CONSOLE);
    }

    /**
     * Sends lines in order; throws ClassCastException unless this also implements MessageReceiver.
     */
    default void sendMessages(String string, String ... strings) {
        ((MessageReceiver) this).sendMessage(string);
        for (String string2 : strings) {
            ((MessageReceiver) this).sendMessage(string2);
        }
    }
}
