/*
 * Callback taking a single String, declared as a CommandSender3 subtype.
 */
package com.prisarel.login;

public interface StringCallback extends CommandSender3
{
    void accept(String value);
}
