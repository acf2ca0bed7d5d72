/*
 * Extends CommandSender3 with one method that accepts a string value.
 */
package com.prisarel.login;

public interface StringHandler extends CommandSender3 {
    void handle(String value);
}
