/*
 * Defines a cancellable event for a player whose login is handled as a session. callEvent queues a
 * SessionEvent on the plugin scheduler before dispatching this event, so the follow-up is queued
 * whatever the listeners decide. The flags in constants5 are set once at class load.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;
import com.prisarel.login.nLogin;

import org.bukkit.entity.Player;

public class AsyncSessionEvent extends CancellableEvent {

    public final Player player;

    public AsyncSessionEvent(Player player) {
        super(constants5[0] != 0);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void callEvent(nLogin plugin) {
        plugin.getScheduler().schedule(constants5[1] != 0, () -> new SessionEvent(player).callEvt());
        plugin.getBukkitServer().getPluginManager().callEvent(this);
    }

    public static int[] constants5;

    public static void initConstants5() {
        constants5 = new int[2];
        constants5[0] = StringDecoder7.F("", (byte) 37, 70).length();
        // Both XOR chains give 94, so the value is 94 masked with 94 XOR the negated decoder
        // length.
        constants5[1] = (0x46 ^ 0x59 ^ (0x63 ^ 0x1d)) & (123 + 111 - 60 + 23 ^ 9 + 99 - 100 + 156 ^ -StringDecoder7.F("", (byte) 37, 70).length());
    }

    static {
        initConstants5();
    }

}
