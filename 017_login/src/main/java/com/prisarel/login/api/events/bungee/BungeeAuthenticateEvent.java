package com.prisarel.login.api.events.bungee;

import com.prisarel.login.ncore.bungee.events.BaseEvent;

public class BungeeAuthenticateEvent extends BaseEvent {

    public final String player;

    public String getPlayer() {
        return this.player;
    }

    public BungeeAuthenticateEvent(String player) {
        this.player = player;
    }
}
