/*
 * Single callback that receives a Player2 and a boolean registered flag on each notification.
 */
package com.prisarel.login;

public interface StateListener {

    void onStateChanged(Player2 player2, boolean registered);
}
