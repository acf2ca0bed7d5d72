/*
 * Adds one onMessage callback, taking a message string, to CommandSender3.
 */
package com.prisarel.login;

public interface MessageCallback extends CommandSender3 {

    void onMessage(String originalMessage);

}
