/*
 * Declares login authentication results that can check themselves against an AuthPlugin.
 */
package com.prisarel.login;

public interface AuthResult extends LoginProcessor {

    default boolean isEnabledByDefault() {
        return true;
    }

    boolean isAuthenticated();

    boolean verify(AuthPlugin authPlugin);
}
