/*
 * Event carrying a response string and the sending player, both readable through generated
 * getters, plus an id with no getter.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;
import lombok.Getter;

public class ClickActionData extends AbstractCustomEvent {

    private String id;
    @Getter
    private String response;
    @Getter
    private PlayerSender player;

}
