/*
 * Carries the player's name as a String rather than a Player, so it can be raised without a Player
 * object. callEvent queues an UnregisterEvent for that name on the plugin scheduler, then
 * dispatches this event through the plugin manager. Its two boolean flags come from constants6,
 * filled once when the class loads.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;
import com.prisarel.login.nLogin;

/**
 * This event is triggered when a player is unregistered
 */
public class AsyncUnregisterEvent extends CancellableEvent {

    public final String playerName;

    public AsyncUnregisterEvent(String playerName) {
        super(constants6[0] != 0);
        this.playerName = playerName;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void callEvent(nLogin plugin) {
        // The UnregisterEvent is queued before listeners run and is never withdrawn if this event
        // is cancelled.
        plugin.getScheduler().schedule(constants6[1] != 0, () -> new UnregisterEvent(playerName).callEvt());
        plugin.getBukkitServer().getPluginManager().callEvent(this);
    }

    public static int[] constants6;

    public static void initConstants6() {
        constants6 = new int[2];
        constants6[0] = StringDecoder7.D("", (byte) 24, 68).length();
        // Each bracketed XOR chain comes to 94, so the result is 94 masked with 94 XOR the negated
        // decoder length.
        constants6[1] = (167 + 115 - 110 + 50 ^ 30 + 72 - 76 + 162) &
                (0xa ^ 0x6e ^ (0x6d ^ 0x6b) ^ -StringDecoder7.D("", (byte) 24, 68).length());
    }

    static {
        initConstants6();
    }

}
