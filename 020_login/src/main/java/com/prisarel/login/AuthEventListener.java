/*
 * Callback that receives a LoginPlugin and a boolean authentication state.
 */
package com.prisarel.login;

public interface AuthEventListener {
    void onStateChanged(LoginPlugin plugin, boolean authenticated);
}
