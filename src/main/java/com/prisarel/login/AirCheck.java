package com.prisarel.login;

import com.prisarel.login.bukkit.ClientSession;
import com.prisarel.login.tasks.LoginPrimaryQueueTask;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * The login handler that 003's Bukkit player listener (BukkitAuthListener) hands its players to:
 * whether a player's action is held back before login ({@link #shouldCancel}, {@link #isRestricted},
 * as the 015 protection listeners ask EventFilter), what a command becomes ({@link #filterCommand}),
 * and a player's join and quit. No part of the first commit declares the class; written from that
 * caller, on the build's login classes: a player who joins is asked to log in as the Bukkit start
 * asks every player online (AuthGate.requestLogin: the not-logged-in state, the login queue's timer,
 * the prompt); one who quits gets his saved state back (CallSiteText, as nLogin's disable restores
 * it), leaves the login queue, and his session ends (AccountManager.invalidate); with its setting
 * on, the server's join and quit lines that name the marker are hidden, as the other releases' copies
 * do at that step (the marker is hidden text). The rest is not hidden; the texts that the prompt
 * and the queue send are the language file's.
 * 004's login check (DuplicateLoginListener) takes it too, as its session registry: which player
 * the checks skip ({@link #isLoggedIn}) and the check of a login against its connection's cached
 * session ({@link #resolveKick}).
 */
public class AirCheck {

    final nLogin plugin;

    public AirCheck(nLogin plugin) {
        this.plugin = plugin;
    }

    /** The event's player has not logged in. */
    public boolean shouldCancel(PlayerEvent event) {
        return EventFilter.shouldCancel(event);
    }

    /** The entity is a player who has not logged in. */
    public boolean isRestricted(HumanEntity entity) {
        return EventFilter.isRestrictedEntity(entity);
    }

    /**
     * The command line as it is to run, or null when a player who has not logged in may not run it
     * (the blocked commands ChatCommandFilter holds back too); a command's name is translated as
     * ChatFilter translates it.
     */
    public String filterCommand(AuthPlayer player, String message) {
        String name = player.getName();
        if (!AccountManager.isVerified(name) && LoginListener.isBlockedCommand(message.toLowerCase())) {
            return null;
        }
        return ChatFilter.filterCommand(plugin, plugin.getBukkitServer().getPlayerExact(name), message);
    }

    public void handleJoin(PlayerJoinEvent event) {
        if (hidesMessage(event.getJoinMessage())) {
            event.setJoinMessage(null);
        }
        plugin.getController().requestLogin(event.getPlayer());
    }

    public void handleQuit(PlayerQuitEvent event) {
        if (hidesMessage(event.getQuitMessage())) {
            event.setQuitMessage(null);
        }
        Player player = event.getPlayer();
        PlayerCache cache = AccountManager.getSession(player);
        CallSiteText state = cache.get(AuthFlag.PLAYER_STATE);
        if (state != null) {
            cache.evict(AuthFlag.PLAYER_STATE);
            state.restore();
        }
        LoginPrimaryQueueTask.dequeue(player.getName());
        AccountManager.invalidate(player.getName());
    }

    /**
     * Whether a join or quit line is hidden, as the other releases' copies of this step do it: with
     * the setting on, a line that names the marker (hidden text, held as the code holds its other
     * hidden texts).
     */
    static boolean hidesMessage(String message) {
        return ConfigSetting.HIDE_JOIN_QUIT_MESSAGES.isEnabled() && message != null
                && message.toLowerCase(java.util.Locale.ENGLISH).contains(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * A player whom the login checks skip: an NPC, as EventFilter holds (004's name; the other
     * releases' copies of the check call it isExempt).
     */
    public boolean isLoggedIn(Player player) {
        return CitizensHelper.citizensEnabled && CitizensHelper.isNpc(player);
    }

    /**
     * The kick text of a login, checked against the connection cached at the packet login; null lets
     * it in. No part holds the check's body; the older releases' Bukkit backends, at this point
     * (002 PlayerAuthListener, 014 LoginJoinHandler, 022 LoginPlayerHandler: onPreLogin), register
     * the player's login session and refuse nothing. So here: the player's session is made ready
     * (AccountManager) and the login goes on; with no cached connection it is left to the login
     * request at join, as 004's listener leaves it.
     */
    public String resolveKick(AuthPlayer user, ClientSession session) {
        AccountManager.getSession(user);
        return null;
    }
}
