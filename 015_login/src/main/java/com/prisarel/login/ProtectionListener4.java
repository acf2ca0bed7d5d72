/*
 * Stops restricted players and entities, as reported by LoginGuard, from losing hunger,
 * interacting, launching projectiles, taking or dealing damage, or being targeted. Every handler
 * runs at LOWEST priority and skips events that are already cancelled. Most handlers cancel by
 * passing a static int flag compared with != 0 to setCancelled, while onEntityTarget clears the
 * target instead. The static initializer derives those flags from the constants table once
 * initConstants has filled it.
 */
package com.prisarel.login;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.projectiles.ProjectileSource;

public class ProtectionListener4 implements EventRegistrar6 {

    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onFoodLevelChange(FoodLevelChangeEvent e) {
        if (!LoginGuard.isRestricted(e)) return;
        // cancelFoodChange is Integer.reverse(Integer.MIN_VALUE), which is 1, so this cancels the
        // event.
        e.setCancelled(cancelFoodChange != 0);
    }

    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onEntityInteract(EntityInteractEvent e) {
        if (!LoginGuard.isRestricted(e)) return;
        e.setCancelled(cancelInteract != 0);
    }

    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onProjectileLaunch(ProjectileLaunchEvent e) {
        // Only Player shooters are checked. A null or non-player source fails the instanceof test
        // and the launch goes ahead.
        ProjectileSource projectileSource = e.getEntity().getShooter();
        if (!(projectileSource instanceof Player) || !LoginGuard.isRestrictedPlayer(((Player) projectileSource))) return;
        e.setCancelled(cancelProjectile != 0);
    }

    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onEntityDamage(EntityDamageEvent e) {
        if (!LoginGuard.isRestricted(e)) return;
        // The fire ticks are reset and the damage is zeroed before the event is cancelled. The
        // event therefore carries no damage even if another listener later undoes the
        // cancellation.
        e.getEntity().setFireTicks(fireTicks);
        e.setDamage(0.0);
        e.setCancelled(cancelDamage != 0);
    }

    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
        // This checks the damager rather than the victim, so restricted entities cannot hurt
        // others. onEntityDamage covers the case where the restricted entity is the victim.
        if (!LoginGuard.isRestrictedEntity(e.getDamager())) return;
        e.setCancelled(cancelDamageByEntity != 0);
    }

    @EventHandler(
        priority = EventPriority.LOWEST,
        ignoreCancelled = true
    )
    public void onEntityTarget(EntityTargetEvent e) {
        if (!LoginGuard.isRestrictedEntity(e.getTarget())) return;
        // A targeting event is not cancelled here. Instead the target is set to null, so the
        // attacker ends up with no target.
        e.setTarget(null);
    }

    // Fills the table the static fields below are derived from
    private static void initConstants() {
        // This must run before the static block reads constants, otherwise the derivations would
        // index a null array.
        constants = new int[9];
        constants[0] = (0xBE ^ 0x8D) & ~(0xBE ^ 0x8D);
        constants[1] = ~0xF98 & 12184;
        constants[2] = 178 + 56 - 232 + 203;
        constants[3] = -StringDecoder7.E("\u0501", (byte) 37, 69).length();
        constants[4] = ~0x6048 & 0x806048;
        constants[5] = 0xC ^ 0x5B;
        constants[6] = ~0x4DFB & 0x84DFB;
        constants[7] = 152 + 76 - 77 + 60;
        constants[8] = StringDecoder7.B("\u00e9", (byte) 37, 66).length();
    }

    private static int[] constants;
    private static int reservedValue;
    private static int cancelProjectile;
    private static int cancelInteract;
    private static int reservedFlag;
    private static int cancelFoodChange;
    private static int cancelDamageByEntity;
    private static int cancelDamage;
    private static int fireTicks;

    static {
        initConstants();
        // constants[0] is a value AND-ed with its own complement, so it is 0. Reversing 0 gives 0,
        // and setFireTicks(0) in onEntityDamage puts out the entity.
        fireTicks = Integer.reverse(constants[0]);
        // Reversing Integer.MIN_VALUE gives 1, so damage events on restricted entities are
        // cancelled, as are food, projectile and reserved flag below.
        cancelDamage = Integer.reverse(Integer.MIN_VALUE);
        // Right-shifted and left-shifted copies of constants[1] are OR-ed together, then masked
        // with constants[3].
        cancelDamageByEntity = (constants[1] >>>
            constants[2] | constants[1] << -constants[2]) &
            constants[3];
        cancelFoodChange = Integer.reverse(Integer.MIN_VALUE);
        reservedFlag = Integer.reverse(Integer.MIN_VALUE);
        // Right-shifted and left-shifted copies of constants[4] are combined, with the shift
        // counts taken from constants[5].
        cancelInteract = constants[4] >>>
            constants[5] | constants[4] << -constants[5];
        cancelProjectile = Integer.reverse(Integer.MIN_VALUE);
        reservedValue = constants[6] >>>
            constants[7] | constants[6] << (constants[7] ^ constants[3]) +
            constants[8];
    }

}
