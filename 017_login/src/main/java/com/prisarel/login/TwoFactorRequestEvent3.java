/*
 * Custom Bukkit event describing a two-factor request: its TwoFactorType, the Player and an
 * account string.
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
     * Reads the account through a cast of this object to AsyncTwoFactorRequestEvent, so it works
     * only when this instance is of that type.
     */
    public String getAccount() {
        return ((AsyncTwoFactorRequestEvent) (Object) this).account;
    }

    public TwoFactorType getType() {
        return ((AsyncTwoFactorRequestEvent) (Object) this).twoFactorType;
    }

    /**
     * Fills the one-entry lookupTable of AsyncTwoFactorRequestEvent from the length of a decoded
     * string.
     */
    private static void initLookupCodes() {
        AsyncTwoFactorRequestEvent.lookupTable = new int[1];
        AsyncTwoFactorRequestEvent.lookupTable[0] = ByteStringDecoderC.decodeValue("\u009f", (byte)34, 67).length();
    }
}
