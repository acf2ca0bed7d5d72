/*
 * Extends the command sender type with one method that accepts a text message.
 */
package com.prisarel.login;

public interface TextSender extends CommandSender3 {

    void sendMessage2(String message);
}
