package com.prisarel.login;

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

/**
 * Defines a class with a single boolean method that checks
 * if the specified entity is an NPC.
 */
public class NpcChecker4 {

    public static boolean enabled;

    /**
     * Calls the Citizens API directly, so Citizens must be loaded first.
     */
    public static boolean isNpc(Entity entity) {
        return CitizensAPI.getNPCRegistry().isNPC(entity);
    }
}
