/*
 * Callback that receives a session together with a boolean result.
 */
package com.prisarel.login;

public interface ResultCallback2 {

    void onResult(Session session, boolean result);
}
