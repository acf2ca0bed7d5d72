/*
 * A value provider that also reports whether a session is authenticated and registered, and can be
 * reset.
 */
package com.prisarel.login;

public interface SessionState extends ValueProvider3 {

    void reset();

    boolean isAuthenticated();

    boolean isRegistered();
}
