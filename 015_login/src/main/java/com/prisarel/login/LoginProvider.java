/*
 * Declares a provider contract whose default accepts method returns false for any plugin.
 */
package com.prisarel.login;

public interface LoginProvider {

    AvailabilityProvider prepare(boolean success);

    boolean handle(nLogin plugin);

    boolean isAvailable();

    default boolean accepts(nLogin plugin) {
        return false;
    }
}
