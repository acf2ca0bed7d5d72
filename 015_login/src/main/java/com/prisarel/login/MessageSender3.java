/*
 * Adds plain string message sending to the CommandSender3 contract.
 */
package com.prisarel.login;

public interface MessageSender3 extends CommandSender3 {

    public void sendMessage(String message);
}
