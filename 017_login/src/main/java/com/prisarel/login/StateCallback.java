package com.prisarel.login;

/**
 * Pairs a completion hook with an error hook; neither takes arguments.
 */
public interface StateCallback {
    void onComplete();
    void onError();
}
