package com.prisarel.login;

public class BungeeLoginEvent3 extends com.prisarel.login.ncore.bungee.events.BaseEvent {

    private String username;

    public String getPlayer() {
        return username;
    }
}
