/*
 * Defines a cancellable event for a premium player's login. callEvent queues a PremiumLoginEvent
 * on the plugin scheduler before dispatching this event, so later listeners cannot stop it. The
 * constructor's flag and the scheduler flag are fixed in constants3 when the class loads.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;
import com.prisarel.login.nLogin;

import org.bukkit.entity.Player;

public class AsyncPremiumLoginEvent extends CancellableEvent {

    public final Player player;

    public AsyncPremiumLoginEvent(Player player) {
        super(constants3[0] != 0);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void callEvent(nLogin plugin) {
        plugin.getScheduler().schedule(constants3[1] != 0, () -> new PremiumLoginEvent(player).callEvt());
        plugin.getBukkitServer().getPluginManager().callEvent(this);
    }

    public static int[] constants3;

    public static void initConstants3() {
        constants3 = new int[2];
        constants3[0] = StringDecoder7.G("", (byte) 22, 71).length();
        // Both bracketed XOR chains reduce to 94, so the result is 94 masked with 94 XOR the
        // negated decoder length.
        constants3[1] = (201 + 196 - 217 + 34 ^ 12 + 14 - -96 + 14) &
                (9 ^ 0x3e ^ (0xdd ^ 0xb4) ^ -StringDecoder7.D("", (byte) 22, 68).length());
    }

    static {
        initConstants3();
    }

}
