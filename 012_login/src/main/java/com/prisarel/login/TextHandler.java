/*
 * Extends CommandSender3 with one method that accepts a single text string.
 */
package com.prisarel.login;

public interface TextHandler extends CommandSender3 {
    void acceptText(String string);
}
