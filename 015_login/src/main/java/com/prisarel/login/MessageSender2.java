/*
 * Extends CommandSender3 with a method that takes a plain text message.
 */
package com.prisarel.login;

public interface MessageSender2 extends CommandSender3 {
    void send(String message);
}
