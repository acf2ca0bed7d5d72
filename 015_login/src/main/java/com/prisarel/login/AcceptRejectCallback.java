/*
 * Two-outcome callback; implementers react separately to acceptance or rejection.
 */
package com.prisarel.login;

public interface AcceptRejectCallback {

    void onAccept();

    void onReject();
}
