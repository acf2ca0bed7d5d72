/*
 * Asks the Citizens NPC registry whether an entity is an NPC. citizensEnabled is a public flag
 * that this class never reads.
 */
package com.prisarel.login;

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

public class NpcChecker {

    public static boolean citizensEnabled;

    public static boolean isNpc(Entity entity) {
        return CitizensAPI.getNPCRegistry().isNPC(entity);
    }

}
