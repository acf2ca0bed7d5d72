/*
 * Describes one login stage, with a stage number, an attempt hook and a completion hook. The
 * default logAttempt records each attempt's time in the player's cache and messages the player on
 * the first attempt. It then either hands control to the next stage from the iterator or, when
 * none remain, finishes the login.
 */
package com.prisarel.login;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public interface LoginStageHandler {

    /**
     * Passes the player to the player handler and runs post-login only when the player exists, is
     * still online and has a tracked name.
     */
    private static void call(final Player player, final nLogin nLogin, final PlayerCache playerCache2) {
        if (player != null && player.isOnline() && PlayerNames.isTracked(player.getName())) {
            nLogin.getPlayerHandler().handlePlayer(player, playerCache2);
            ServerListener.performPostLogin(nLogin, player, playerCache2);
        }
    }

    int getStage();

    boolean onAttempt(final nLogin p0, final AuthPlayer p1, final Player p2, final PlayerCache p3);

    void onAttemptFinished(final nLogin p0, final AuthPlayer p1, final Player p2, final PlayerCache p3);

    default void logAttempt(final nLogin nLogin, final AuthPlayer authPlayer, final Player player, final PlayerCache playerCache, final ArrayIterator arrayIterator, final int n) {
        Object o = playerCache.get(AuthFlag.ATTEMPTS);
        if (o == null) {
            o = new HashMap();
            playerCache.put(AuthFlag.ATTEMPTS, o);
        }
        // Emptiness is read before the put, so it tells whether an earlier attempt was recorded.
        // Because n is cast to a byte, stage 200 is stored under key -56, and a repeated n
        // overwrites its older time.
        final boolean empty = ((Map)o).isEmpty();
        ((Map)o).put((byte)n, System.currentTimeMillis());
        if (empty) {
            final Object[] args = new Object[StringDecoder7.C("\u0453", (byte)42, 67).length()];
            args[0] = 15;
            MessageFormatter2.send(player, MessageKey.FIRST_ATTEMPT, args);
        }
        // With no stage left, the login window is evicted and the login completed; REPEAT_ATTEMPT
        // is sent only if an earlier attempt was recorded.
        if (!arrayIterator.hasNext()) {
            playerCache.evict(AuthFlag.WINDOW);
            if (!empty) {
                MessageFormatter2.send(player, MessageKey.REPEAT_ATTEMPT, new Object[14 & (14 ^ -StringDecoder7.E("\u0506", (byte)42, 69).length())]);
            }
            BaseListener.completeLogin(nLogin, player, playerCache);
            return;
        }
        // Move on to the next stage and show its status to the player
        final BaseListener baseListener = arrayIterator.nextItem();
        baseListener.onAttempt(nLogin, authPlayer, player, playerCache);
        TitleSender.of(player).sendStatus(baseListener.getStage());
    }

    default boolean isActive() {
        return StringDecoder7.E("\u051b", (byte)63, 69).length() != 0;
    }
}
