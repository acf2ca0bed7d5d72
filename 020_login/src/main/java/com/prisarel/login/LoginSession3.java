/*
 * Session type that receives auth events and exposes logout and disconnect.
 */
package com.prisarel.login;

public interface LoginSession3 extends AuthEventListener {
    PacketSender2 getAccount();
    void logout();
    void disconnect();
    SessionChecker getPlayer();
}
