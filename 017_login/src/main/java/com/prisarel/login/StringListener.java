/*
 * Extends CommandSender3 with a callback that receives one string.
 */
package com.prisarel.login;

public interface StringListener extends CommandSender3 {

    void accept(String data);
}
