/*
 * Callback whose single method accepts a result of any type, with the type inferred at each call.
 */
package com.prisarel.login;

public interface ResultCallback {
    public <T> void onResult(T value);
}
