/*
 * Custom event for removing a two-factor method. It carries the account name, the removed
 * TwoFactorType and the Player involved, and exposes each of them through a getter.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorRemoveEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

public class TwoFactorRemoveEvent extends AbstractCustomEvent {

    private String account;
    private TwoFactorType type;
    private Player player;

    static {
        // This runs once, when the class is first initialized, so AsyncTwoFactorRemoveEvent's
        // constants are loaded before any instance exists.
        AsyncTwoFactorRemoveEvent.loadConstants();
    }

    public String getAccount() {
        return ((AsyncTwoFactorRemoveEvent) (Object) this).account;
    }

    @Override
    public Player getPlayer() {
        return ((AsyncTwoFactorRemoveEvent) (Object) this).player;
    }

    public TwoFactorType getType() {
        return ((AsyncTwoFactorRemoveEvent) (Object) this).type;
    }

}
