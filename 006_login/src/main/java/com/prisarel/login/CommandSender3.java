/*
 * Declares a message recipient with a name and a permission check; default methods classify
 * Player2 instances as players and all others as console, and format messages through
 * String.format.
 */
package com.prisarel.login;

public interface CommandSender3
extends Sender {
    public void sendMessage(String message);

    public String getName();

    default public SenderKind getKind() {
        return this instanceof Player2 ? SenderKind.PLAYER : SenderKind.CONSOLE;
    }

    default public void sendFormatted(String pattern, Object ... args) {
        this.sendMessage(String.format(pattern, args));
    }

    public boolean hasPermission(String permission);
}
