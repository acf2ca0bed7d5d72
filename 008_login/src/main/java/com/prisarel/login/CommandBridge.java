/*
 * Extends Messenger2 with execute, which runs a command string.
 */
package com.prisarel.login;

public interface CommandBridge extends Messenger2 {

    void execute(String command);

}
