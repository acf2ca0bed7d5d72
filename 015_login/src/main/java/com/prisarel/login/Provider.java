/*
 * Contract for checking loadability against nLogin, loading an AvailabilityProvider, and reporting
 * availability.
 */
package com.prisarel.login;

public interface Provider {

    boolean canLoad(nLogin login);

    AvailabilityProvider load(boolean async);

    boolean isAvailable();
}
