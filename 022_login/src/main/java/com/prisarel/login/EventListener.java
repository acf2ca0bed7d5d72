/*
 * Callback contract for receiving and handling a single PlatformCore event.
 */
package com.prisarel.login;

public interface EventListener {

    void handle(PlatformCore event);

}
