package com.prisarel.login;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.event.player.PlayerEvent;

/**
 * What 005's protection listeners ask before they cancel an action: whether it is done by (or to) a
 * player who has not logged in yet. No part of the first commit declares it; written from those
 * callers (ProtectionListener, EntityProtectionListener, AirChangeListener, EntityInteractListener,
 * and SwapHandItemsListener, which calls it AuthManager).
 * A player counts as logged in as the build's AccountManager.isAuthed says; other entities are
 * never restricted. Nothing of it is hidden.
 */
public class ProtectionService {

    public boolean isRestrictedPlayer(Player player) {
        return !AccountManager.isAuthed(player);
    }

    public boolean isRestricted(Player player) {
        return isRestrictedPlayer(player);
    }

    public boolean isRestricted(Entity entity) {
        return entity instanceof Player && isRestrictedPlayer((Player) entity);
    }

    /** The entity the event is about. */
    public boolean isRestricted(EntityEvent event) {
        return isRestricted(event.getEntity());
    }

    /** The same check for the air-change listener. */
    public boolean test(EntityEvent event) {
        return isRestricted(event);
    }

    /** Neither side of a fight may be a player who has not logged in. */
    public boolean shouldCancel(EntityDamageByEntityEvent event) {
        return isRestricted(event.getDamager()) || isRestricted(event.getEntity());
    }

    /** The player the event is about (interacting with an entity, swapping hand items). */
    public boolean shouldCancel(PlayerEvent event) {
        return isRestrictedPlayer(event.getPlayer());
    }
}
