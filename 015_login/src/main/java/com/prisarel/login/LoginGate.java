/*
 * Contract to report availability, resolve a provider by platform presence and test a plugin
 * instance.
 */
package com.prisarel.login;

public interface LoginGate {

    boolean isAvailable();

    AvailabilityProvider resolve(boolean hasPlatform);

    boolean accepts(nLogin plugin);
}
