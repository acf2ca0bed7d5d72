/*
 * Extends PlayerLookup with a single method for sending a text message.
 */
package com.prisarel.login;

public interface Notifier extends PlayerLookup {

    void sendMessage(String message);

}
