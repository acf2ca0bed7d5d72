/*
 * A Bukkit custom event carrying a player, account and two-factor type; its getters cast this
 * object to AsyncTwoFactorRequestEvent and read that type's fields, not those declared here.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorRequestEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

public class TwoFactorRequestEvent extends AbstractCustomEvent {

    private TwoFactorType twoFactorType;
    private Player player;
    private String account;
    private static int[] constants;

    static {
        // Runs AsyncTwoFactorRequestEvent's constant setup once, when this class loads.
        AsyncTwoFactorRequestEvent.initConstants();
    }

    @Override
    public Player getPlayer() {
        return ((AsyncTwoFactorRequestEvent) (Object) this).player;
    }

    public String getAccount() {
        return ((AsyncTwoFactorRequestEvent) (Object) this).account;
    }

    public TwoFactorType getType() {
        return ((AsyncTwoFactorRequestEvent) (Object) this).type;
    }
}
