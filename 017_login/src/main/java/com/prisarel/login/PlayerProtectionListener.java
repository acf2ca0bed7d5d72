/*
 * Keeps entities and players matched by EventFilter from taking damage, dealing damage, regaining
 * health, losing food, interacting, shooting bows, launching projectiles or being targeted. Every
 * handler skips events that are already cancelled. All of them run at the lowest priority except
 * the bow handler, which runs at normal priority. The cancel decision in each handler reads the
 * shared ProtectionListener.protectionValues[1], where non-zero means cancel. Slot 0 supplies the
 * fire ticks that are set on damage. initProtectionValues fills both slots.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;
import org.bukkit.entity.Player;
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

                public class PlayerProtectionListener implements ListenerRegistrar {

                    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
                    public void onFoodLevelChange(FoodLevelChangeEvent e) {
                        if (EventFilter.matches(e)) {
                            // A zero flag passes false, so the hunger change goes through.
                            e.setCancelled(ProtectionListener.protectionValues[1] != 0);
                        }
                    }

                    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
                    public void onEntityInteract(EntityInteractEvent e) {
                        if (EventFilter.matches(e)) {
                            e.setCancelled(ProtectionListener.protectionValues[1] != 0);
                        }
                    }

                    /**
                     * Unlike the others, this runs at NORMAL priority, so listeners at LOWEST and
                     * LOW see the shot before this decision.
                     */
                    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
                    public void onEntityShootBow(EntityShootBowEvent e) {
                        if (EventFilter.matches(e)) {
                            e.setCancelled(ProtectionListener.protectionValues[1] != 0);
                        }
                    }

                    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
                    public void onEntityTarget(EntityTargetEvent e) {
                        // The filter is applied to the target, not to the attacker. A creature
                        // aiming at a matched entity loses its target instead of the event being
                        // cancelled.
                        if (EventFilter.matches(e.getTarget())) {
                            e.setTarget(null);
                        }
                    }

                    private static void initProtectionValues() {
                        ProtectionListener.protectionValues = new int[2];
                        // 0x7a^0x5b is 0x21 and 0xe1^0xc0 is 0x21, so 0x21 & ~0x21 gives 0 fire
                        // ticks.
                        ProtectionListener.protectionValues[0] = (0x7a ^ 0x5b) & ~(0xe1 ^ 0xc0);
                        // The length of the SymbolDecoder result becomes the cancel flag, and any
                        // non-zero length cancels.
                        ProtectionListener.protectionValues[1] = SymbolDecoder.decode("\u04dc",
                                (byte) 98, 70).length();
                    }

                    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
                    public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
                        // Here the damager is checked, so this stops a matched entity from dealing
                        // damage. Damage it receives is handled by onEntityDamage.
                        if (EventFilter.matches(e.getDamager())) {
                            e.setCancelled(ProtectionListener.protectionValues[1] != 0);
                        }
                    }

                    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
                    public void onEntityRegainHealth(EntityRegainHealthEvent e) {
                        if (EventFilter.matches(e)) {
                            // The amount is zeroed before the cancel decision, so no health is
                            // restored even when the flag is zero and the event goes through.
                            e.setAmount(0.0);
                            e.setCancelled(ProtectionListener.protectionValues[1] != 0);
                        }
                    }

                    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
                    public void onEntityDamage(EntityDamageEvent e) {
                        if (EventFilter.matches(e)) {
                            // Setting fire ticks from slot 0 (0) puts out burning, and zero damage
                            // means an uncancelled event still hurts nothing.
                            e.getEntity().setFireTicks(ProtectionListener.protectionValues[0]);
                            e.setDamage(0.0);
                            e.setCancelled(ProtectionListener.protectionValues[1] != 0);
                        }
                    }

                    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
                    public void onProjectileLaunch(ProjectileLaunchEvent e) {
                        // The shooter may be a non-player source such as a dispenser or a mob.
                        // instanceof is false for those and for null, so only players reach
                        // matchesPlayer.
                        ProjectileSource s = e.getEntity().getShooter();
                        if (s instanceof Player && EventFilter.matchesPlayer((Player) s)) {
                            e.setCancelled(ProtectionListener.protectionValues[1] != 0);
                        }
                    }

                }
