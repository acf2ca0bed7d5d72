/*
 * Asks the Citizens NPC registry whether an entity is an NPC; isNpc never reads the
 * citizensEnabled flag.
 */
package com.prisarel.login;

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

public class CitizensHelper {
    public static boolean citizensEnabled;

    public static boolean isNpc(final Entity entity) {
        return CitizensAPI.getNPCRegistry().isNPC(entity);
    }
}
