/*
 * Extends CommandSender3 with one method that sends a message string.
 */
package com.prisarel.login;

public interface Notifier extends CommandSender3 {

    void sendMessage4(String message);
}
