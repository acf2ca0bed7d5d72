/*
 * Abstracts a message recipient with permissions and a name, and adds printf-style messages and a
 * player-or-console classification.
 */
package com.prisarel.login;

public interface CommandSender3 extends BaseLogger {

    void sendMessage3(String message);

    boolean hasPermission(String permission);

    String getName();

    default void sendFormatted(String key, Object... params) {
        sendMessage3(String.format(key, params));
    }

    default SenderType getSenderType() {
        // Only AuthPlayer instances count as players.
        return this instanceof AuthPlayer ? SenderType.PLAYER : SenderType.CONSOLE;
    }
}
