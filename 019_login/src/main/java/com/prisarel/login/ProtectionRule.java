/*
 * Login step handler that can be switched off, checks connection settings, and allows by default.
 */
package com.prisarel.login;

public interface ProtectionRule extends LoginStepHandler {

    boolean isEnabled();

    default boolean isAllowed() {
        return true;
    }

    boolean accepts(ConnectionSettings settings);
}
