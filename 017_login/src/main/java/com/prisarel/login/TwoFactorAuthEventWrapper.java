/*
 * Gives access to the player and the two-factor type of an AsyncTwoFactorAuthEvent by casting this
 * object to that class and reading its fields. The static initializer sets
 * AsyncTwoFactorAuthEvent's flags when this class loads.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorAuthEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

public class TwoFactorAuthEventWrapper
extends AbstractCustomEvent {
    private String playerName;
    private static int[] eventFlags;
    private TwoFactorType authType;
    private Player player;

    /**
     * This works only when the runtime object is an AsyncTwoFactorAuthEvent; otherwise the cast
     * throws ClassCastException.
     */
    @Override
    public Player getPlayer() {
        return ((AsyncTwoFactorAuthEvent)(Object)this).player;
    }

    public TwoFactorType getType() {
        return ((AsyncTwoFactorAuthEvent)(Object)this).type;
    }

    static {
        AsyncTwoFactorAuthEvent.initFlags();
    }

    private static void initEventFlags() {
        AsyncTwoFactorAuthEvent.flags = new int[1];
        AsyncTwoFactorAuthEvent.flags[0] = EventStringDecoder.decode("\u03d5", (byte)29, 69).length();
    }
}
