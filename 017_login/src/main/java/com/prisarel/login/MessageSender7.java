package com.prisarel.login;

/**
 * Adds one method, sendMessage9, to the CommandSender3 contract.
 */
public interface MessageSender7 extends CommandSender3 {
    void sendMessage9(String message);
}
