/*
 * An event base that holds a player name string, with a getter that reads the field through a cast
 * to BungeeAuthenticateEvent.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.bungee.BungeeAuthenticateEvent;
import com.prisarel.login.ncore.bungee.events.BaseEvent;

public class BungeeAuthenticateWrapper extends BaseEvent {

    private String player;

    public String getPlayer() {
        // If this instance is not a BungeeAuthenticateEvent, the cast throws ClassCastException.
        return ((BungeeAuthenticateEvent) (Object) this).player;
    }

}
