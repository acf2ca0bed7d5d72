/*
 * Adds a deliver method for text messages to CommandSender3.
 */
package com.prisarel.login;

public interface MessageListener extends CommandSender3 {
    void deliver(String message);
}
