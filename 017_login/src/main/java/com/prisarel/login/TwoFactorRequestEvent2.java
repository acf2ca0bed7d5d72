/*
 * Exposes the player, account and two-factor type of a request by reading them from the
 * AsyncTwoFactorRequestEvent view of the same object, not from this class's own fields.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorRequestEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

public class TwoFactorRequestEvent2 extends AbstractCustomEvent {

    private Player player;
    private String account;
    private TwoFactorType type;
    private static int[] eventIds;

    public TwoFactorType getType() {
        // Casting through Object lets this compile, but it works only when the runtime object is
        // an AsyncTwoFactorRequestEvent; otherwise it throws ClassCastException.
        return ((AsyncTwoFactorRequestEvent) (Object) this).type;
    }

    public String getAccount() {
        return ((AsyncTwoFactorRequestEvent) (Object) this).account;
    }

    @Override
    public Player getPlayer() {
        return ((AsyncTwoFactorRequestEvent) (Object) this).player;
    }

    private static void initEventIds() {
        // Writes a one-slot array into AsyncTwoFactorRequestEvent.ids rather than into this
        // class's eventIds.
        AsyncTwoFactorRequestEvent.ids = new int[1];
        AsyncTwoFactorRequestEvent.ids[0] = TextDecoder.decode1212("\u04dc", (byte) 25, 71).length();
    }
}
