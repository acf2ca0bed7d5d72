/*
 * Checks whether a Bukkit entity is an NPC through the Citizens registry.
 */
package com.prisarel.login;

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

public class NpcChecker3 {

    public static boolean enabled;

    /**
     * The answer comes from the Citizens registry alone; the enabled flag is not consulted.
     */
    public static boolean isNpc(Entity entity) {
        return CitizensAPI.getNPCRegistry().isNPC(entity);
    }
}
