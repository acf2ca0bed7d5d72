/*
 * A Bukkit event for adding two-factor authentication. Its getters cast the instance to
 * AsyncTwoFactorAddEvent and return that class's type, playerName and account fields, so they work
 * only when the object is of that type.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorAddEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

public class TwoFactorAddBukkitEvent extends AbstractCustomEvent {

    private static int[] lengthValues;
    private TwoFactorType twoFactorType;
    private String secret;
    private String pendingAccount;

    public TwoFactorType getType() {
        return ((AsyncTwoFactorAddEvent) (Object) this).type;
    }

    public String getPlayerName() {
        return ((AsyncTwoFactorAddEvent) (Object) this).playerName;
    }

    /**
     * Replaces AsyncTwoFactorAddEvent.lengthTable with a one-entry array that holds the length of
     * a decoded string.
     */
    private static void initLengthTable() {
        AsyncTwoFactorAddEvent.lengthTable = new int[1];
        AsyncTwoFactorAddEvent.lengthTable[0] = StringDecoderE.decode("\u009f", (byte) 126, 67)
                .length();
    }

    public String getAccount() {
        return ((AsyncTwoFactorAddEvent) (Object) this).account;
    }
}
