/*
 * A cancellable event tied to a player. Firing it asks the host's runTask to run a task that
 * creates and calls a SessionEvent for that player, with a flag taken from
 * AsyncSessionEvent.constants. It then dispatches itself through the server's plugin manager. The
 * static initializer fills the constants table before any instance can read it.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncSessionEvent;
import com.prisarel.login.api.events.SessionEvent;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;

import org.bukkit.entity.Player;

public class CancellableSessionEvent extends CancellableEvent {

    private Player player;
    private static int[] cachedConstants;

    static {
        AsyncSessionEvent.initConstants();
    }

    @Override
    public void callEvent(LoginPluginHost nLogin) {
        // The flag passed to runTask is whether constants[1] is nonzero. The SessionEvent is built
        // inside the lambda, so it is created only when the host runs the task.
        nLogin.runTask(AsyncSessionEvent.constants[1] != 0,
                () -> new SessionEvent(((AsyncSessionEvent) (Object) this).player).callEvt());
        nLogin.getServer().getPluginManager().callEvent(this);
    }

    private static void initConstants() {
        AsyncSessionEvent.constants = new int[2];
        AsyncSessionEvent.constants[0] = EventStringDecoder.decode("\u04dc", (byte) 72, 70)
                .length();
        AsyncSessionEvent.constants[1] = (0x46 ^ 0x59 ^ (0x63 ^ 0x1d)) & (123 + 111 - 60 + 23 ^ 9 + 99 - 100 + 156
                ^ -EventStringDecoder.decodeAlternate("\u009f", (byte) 72, 65).length());
    }

    @Override
    public Player getPlayer() {
        return ((AsyncSessionEvent) (Object) this).player;
    }
}
