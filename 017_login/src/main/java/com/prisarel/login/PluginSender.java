package com.prisarel.login;

public interface PluginSender extends Unwrappable {

    String getName();

    default void sendMessages(String message, String ... messages) {
        ((MessageReceiver) this).sendMessage(message);
        for (String msg : messages) {
            ((MessageReceiver) this).sendMessage(msg);
        }
    }

    default SenderType getSenderType() {
        return this instanceof PlayerSender ? SenderType.PLAYER : SenderType.OTHER;
    }
}
