/*
 * Adds a single method for sending text to CommandSender3.
 */
package com.prisarel.login;

public interface MessageSender extends CommandSender3 {
    void send(String str);
}
