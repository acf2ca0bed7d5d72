/*
 * Asks the Citizens NPC registry whether an entity is an NPC.
 */
package com.prisarel.login;

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

public class NpcUtil {

    public static boolean enabled = false;

    /**
     * This does not read enabled, so it queries Citizens whatever the flag says.
     */
    public static boolean isNpc(Entity entity) {
        return CitizensAPI.getNPCRegistry().isNPC(entity);
    }

}
