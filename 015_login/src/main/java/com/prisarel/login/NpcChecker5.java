/*
 * Reports whether a Bukkit entity is an NPC in the Citizens registry, and holds a static enabled
 * flag.
 */
package com.prisarel.login;

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

public class NpcChecker5 {

    public static boolean enabled;

    public static boolean isNpc(Entity entity) {
        return CitizensAPI.getNPCRegistry().isNPC(entity);
    }

}
