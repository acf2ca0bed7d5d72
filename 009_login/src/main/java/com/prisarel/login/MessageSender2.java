/*
 * Command sender that can also be handed a plain text message through send.
 */
package com.prisarel.login;

public interface MessageSender2 extends CommandSender2 {

    void send(String message);
}
