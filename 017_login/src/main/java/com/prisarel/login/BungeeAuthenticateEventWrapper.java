/*
 * Bungee-side event type whose getter reads the player string by casting itself to the
 * authenticate event type.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.bungee.BungeeAuthenticateEvent;

public class BungeeAuthenticateEventWrapper
        extends com.prisarel.login.ncore.bungee.events.BaseEvent {
    private String player;

    public String getPlayer() {
        return ((BungeeAuthenticateEvent) (Object) this).player;
    }
}
