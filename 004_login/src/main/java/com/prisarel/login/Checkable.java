/*
 * Login handler contract adding a check against an authentication context, active by default.
 */
package com.prisarel.login;

public interface Checkable extends LoginHandler {

    boolean isCheckable();

    default boolean isActive() {
        return true;
    }

    boolean check(AuthContext ctx);
}
