package com.prisarel.login.api.events.bungee;

import com.prisarel.login.api.BungeePremiumLoginResult;
import com.prisarel.login.ncore.bungee.events.BaseEvent;

/**
 * The BungeeCord API event fired when a backend server reports a player's premium login (010's
 * BackendReportListener): the player's name and how it ended. Written from that caller, in the
 * shape of its siblings in this package (017's BungeeLoginEvent, BungeeRegisterEvent); no part
 * declares it.
 */
public class BungeePremiumLoginEvent extends BaseEvent {

    public final String player;
    public final BungeePremiumLoginResult result;

    public BungeePremiumLoginEvent(String player, BungeePremiumLoginResult result) {
        this.player = player;
        this.result = result;
    }

    public String getPlayer() {
        return this.player;
    }

    public BungeePremiumLoginResult getResult() {
        return this.result;
    }
}
