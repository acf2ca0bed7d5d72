/*
 * Describes something that receives messages, checks permissions and reports a name.
 */
package com.prisarel.login;

public interface CommandSender3 extends ValueProvider3 {

    void sendMessage(String message);

    boolean hasPermission(String permission);

    String getName();
}
