package com.prisarel.login;

public interface CommandSender2 extends PluginBase {

    void sendMessage(String msg);

    default void sendMessages(String msg, String... otherMessages) {
        sendMessage(msg);

        for (String message : otherMessages) {
            sendMessage(message);
        }
    }

    default SenderType getSenderType() {
        return this instanceof PlayerSender ? SenderType.PLAYER : SenderType.CONSOLE;
    }

    boolean hasPermission(String permission);

    String getName();
}
