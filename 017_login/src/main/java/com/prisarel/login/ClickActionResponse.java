/*
 * A custom event exposing a player sender, an id and a response string through getters. Loading
 * the class first runs ClickActionEvent's constant setup in the static block.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.internal.ClickActionEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

public class ClickActionResponse extends AbstractCustomEvent {

    private PlayerSender player;
    private static int[] constants;
    private String response;
    private String id;

    static {
        ClickActionEvent.initConstants();
    }

    public String getResponse() {
        return response;
    }

    public PlayerSender getPlayer() {
        return player;
    }

    public String getId() {
        return id;
    }
}
