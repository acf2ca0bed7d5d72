/*
 * Custom event that carries a two-factor request, holding the two-factor type, a player and an
 * account name, with getters for the type and the account.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorRequestEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

public class TwoFactorRequestEvent3
extends AbstractCustomEvent {
    private static int[] lookupTable;
    private TwoFactorType twoFactorType;
    private Player player;
    private String account;

    /**
     * Returns the account name carried by this event.
     */
    public String getAccount() {
        return this.account;
    }

    public TwoFactorType getType() {
        return this.twoFactorType;
    }

    private static void initLookupCodes() {
        // Writes to AsyncTwoFactorRequestEvent's table, not this class's own lookupTable,
        // replacing it with a one-slot array.
        AsyncTwoFactorRequestEvent.lookupTable = new int[1];
        // The slot receives the length of the string that decodeValue returns for these arguments.
        AsyncTwoFactorRequestEvent.lookupTable[0] = ByteStringDecoderC.decodeValue("\u009f", (byte)34, 67).length();
    }
}
