/*
 * Reports whether an entity is an NPC by querying the Citizens API's NPC registry.
 */
package com.prisarel.login;

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

public class NpcChecker2 {

    public static boolean citizensEnabled = false;

    /**
     * This method does not read citizensEnabled, so callers must check that Citizens is available.
     */
    public static boolean isNpc(Entity e) {
        return CitizensAPI.getNPCRegistry().isNPC(e);
    }
}
