/*
 * An AuthHandler that handles an AuthContext and reports whether it is active; enabled unless
 * overridden.
 */
package com.prisarel.login;

public interface Checkable extends AuthHandler {
    default boolean isEnabled() {
        return true;
    }

    boolean handle(AuthContext context);

    boolean isActive();
}
