/*
 * Abstracts anything that receives messages and holds permissions. getType reports PLAYER only
 * when the object also implements Player2, and formatted messages go through sendMessage2.
 */
package com.prisarel.login;

public interface CommandSender2 extends BaseLogger {
    default SenderType getType() {
        return this instanceof Player2 ? SenderType.PLAYER : SenderType.OTHER;
    }

    String getName();

    void sendMessage2(String message);

    default void sendFormattedMessage(String format, Object... arguments) {
        sendMessage2(String.format(format, arguments));
    }

    boolean hasPermission(String permission);
}
