/*
 * Holds a player, a name and a two-factor type for a custom event; loading the class runs
 * AsyncTwoFactorRequestEvent.initConstants, and getType reads the type field through a cast to
 * AsyncTwoFactorRequestEvent.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorRequestEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

public class TwoFactorRequestEvent5 extends AbstractCustomEvent {

    private Player p;
    private String name;
    private TwoFactorType type;
    private static int[] constants;

    static {
        AsyncTwoFactorRequestEvent.initConstants();
    }

    /**
     * Writes a one-entry array holding a decoded string's length into
     * AsyncTwoFactorRequestEvent.constants, not into this class's own constants field.
     */
    private static void initConstants() {
        AsyncTwoFactorRequestEvent.constants = new int[1];
        AsyncTwoFactorRequestEvent.constants[0] = EventStringDecoder.decode("", (byte) 24, 65).length();
    }

    /**
     * Gets the two factor type.
     *
     * @return the two factor type.
     */
    public TwoFactorType getType() {
        return ((AsyncTwoFactorRequestEvent) (Object) this).type;
    }
}
