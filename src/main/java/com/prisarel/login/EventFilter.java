package com.prisarel.login;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.event.player.PlayerEvent;

/**
 * Which events the Bukkit protection listeners hold back: those of a player who has not logged in
 * (AccountManager.isAuthed). A Citizens NPC is no player here (CitizensHelper, once PluginHooks has
 * found Citizens). No part of the first commit declares the class; the listeners of 015 call it
 * under this name (and as ChatFilter, LoginGuard), written from those callers. Nothing of it is
 * hidden.
 */
public final class EventFilter {

    private EventFilter() {
    }

    /** A player who has not logged in, and no NPC. */
    public static boolean isRestrictedPlayer(Player player) {
        if (player == null || CitizensHelper.citizensEnabled && CitizensHelper.isNpc(player)) {
            return false;
        }
        return !AccountManager.isAuthed(player);
    }

    /** The entity is a player who has not logged in. */
    public static boolean isRestrictedEntity(Entity entity) {
        return entity instanceof Player && isRestrictedPlayer((Player) entity);
    }

    /** The event's entity is a player who has not logged in. */
    public static boolean isRestricted(EntityEvent event) {
        return isRestrictedEntity(event.getEntity());
    }

    /** The event's player has not logged in. */
    public static boolean shouldCancel(PlayerEvent event) {
        return isRestrictedPlayer(event.getPlayer());
    }

    /** The damage is dealt by a player who has not logged in. */
    public static boolean shouldCancel(EntityDamageByEntityEvent event) {
        return isRestrictedEntity(event.getDamager());
    }
}
