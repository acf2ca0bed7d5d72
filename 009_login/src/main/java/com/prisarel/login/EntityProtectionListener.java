/*
 * Cancels or neutralises entity events for whatever the AccessGuard reports as guarded: hunger
 * changes, damage taken, healing, bow shots, interactions and damage dealt are cancelled, mob
 * targeting of a guarded entity is cleared, and projectiles launched by guarded players are
 * cancelled except ender pearls. Every handler but the bow one runs at LOWEST priority, so it acts
 * before other listeners see the event, and ignoreCancelled skips events that are already
 * cancelled.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.projectiles.ProjectileSource;

@AllArgsConstructor
public class EntityProtectionListener implements ListenerRegistrar {

	/**
	 * Decides per event or entity whether protection applies; it is passed in through the Lombok
	 * all-args constructor.
	 */
	private final AccessGuard guard;

	/**
	 * Under Java's int shift masking only the low five bits of a shift count are used, so each
	 * cancel flag below works out to 1 (for example 1 << 32 >> 32 is 1, and 65536 >>> 176 shifts
	 * by 16 to give 1), every != 0 test is true, and fireTicks is 0.
	 */
	private static int fireTicks = Integer.reverse(0);
	private static int cancelFoodChange = 1 << 32 >> 32;
	private static int cancelEntityDamageByEntity = (1 << 1) >> 1;
	private static int cancelHealthRegain = 1 >>> 64;
	private static int cancelDamage = (1 << 1) >> 1;
	private static int cancelProjectileLaunch = Integer.reverse(-2147483648);
	private static int cancelInteract = (1 >>> 32) << ~32 + 1;
	private static int cancelShootBow = (65536 >>> 176) & ~0;

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onFoodLevelChange(FoodLevelChangeEvent e) {
		if (guard.isGuarded(e)) {
			e.setCancelled(cancelFoodChange != 0);
		}
	}

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onEntityDamage(EntityDamageEvent e) {
		if (guard.isGuarded(e)) {
			// Clears burning and zeroes the damage before cancelling, so a later listener that
			// uncancels the event still applies no damage or fire.
			e.getEntity().setFireTicks(fireTicks);
			e.setDamage(0);
			e.setCancelled(cancelDamage != 0);
		}
	}

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onProjectileLaunch(ProjectileLaunchEvent e) {
		Projectile entity = e.getEntity();
		if (entity.getType() == EntityType.ENDER_PEARL) {
			// we should allow
			return;
		}

		// A shooter that is not a Player, including a null one, fails the instanceof test and
		// never reaches the guard check.
		ProjectileSource shooter = entity.getShooter();
		if (!(shooter instanceof Player)) {
			return;
		}

		Player player = (Player) shooter;
		if (guard.isPlayerGuarded(player)) {
			e.setCancelled(cancelProjectileLaunch != 0);
		}
	}

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onHealthRegain(EntityRegainHealthEvent e) {
		if (guard.isGuarded(e)) {
			// Zeroing the amount as well as cancelling keeps the heal at nothing even if a later
			// listener uncancels the event.
			e.setAmount(0);
			e.setCancelled(cancelHealthRegain != 0);
		}
	}

	/**
	 * Unlike the other handlers this runs at NORMAL, so LOWEST listeners see bow shots before this
	 * cancel.
	 */
	@EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
	public void onEntityShootBow(EntityShootBowEvent event) {
		if (guard.isGuarded(event)) {
			event.setCancelled(cancelShootBow != 0);
		}
	}

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onEntityInteract(EntityInteractEvent e) {
		if (guard.isGuarded(e)) {
			e.setCancelled(cancelInteract != 0);
		}
	}

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onEntityTarget(EntityTargetEvent e) {
		if (guard.isGuarded(e.getTarget())) {
			// Clears the target instead of cancelling the event, so the mob just loses its target;
			// the guard gets getTarget() as it is, which can be null in Bukkit.
			e.setTarget(null);
		}
	}

	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
		// Checks the damager, not the victim, so this handler stops a guarded entity from hurting
		// others.
		if (guard.isGuarded(e.getDamager())) {
			e.setCancelled(cancelEntityDamageByEntity != 0);
		}
	}

}
