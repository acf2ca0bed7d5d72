/*
 * Cancellable Bukkit event that carries the player of a premium login. getPlayer and the lambda
 * body both read that player through an AsyncPremiumLoginEvent view of this object. The lambda
 * body passes the same player to a new PremiumLoginEvent and fires it. At class load, the static
 * block fills a two-entry int table.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncPremiumLoginEvent;
import com.prisarel.login.api.events.PremiumLoginEvent;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;

import org.bukkit.entity.Player;

public class PremiumLoginEventHandler extends CancellableEvent {
    private Player player;

    private static int[] table;

    @Override
    public Player getPlayer() {
        return ((AsyncPremiumLoginEvent) (Object) this).player;
    }

    /**
     * Body of a lambda inside callEvent: builds a PremiumLoginEvent for the same player and fires
     * it with callEvt.
     */
    private void _lambda$callEvent$0() {
        new PremiumLoginEvent(((AsyncPremiumLoginEvent) (Object) this).player).callEvt();
    }

    static {
        AsyncPremiumLoginEvent.initTable();
    }

    private static void initTable() {
        AsyncPremiumLoginEvent.table = new int[2];
        // Both entries are computed once from fixed arguments, so repeated class use sees the same
        // values.
        AsyncPremiumLoginEvent.table[0] = StringDecoder12.decodeShift1212Alt("\u04dc", (byte) 0x75, 71).length();
        AsyncPremiumLoginEvent.table[1] =
                (201 + 196 - 217 + 34 ^
                        12 + 14 - -96 + 14) &
                        (9 ^ 0x3E ^ (0xdd ^ 0xB4) ^
                                -StringDecrypter2.decodeShift127B("\u009f", (byte) 0x75, 67).length())
        ;
    }
}
