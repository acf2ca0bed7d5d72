/*
 * Extends CommandSender3 with a single sendMessage2 method that takes a message string.
 */
package com.prisarel.login;

public interface MessageSender2 extends CommandSender3 {

    void sendMessage2(String message);
}
