/*
 * Asks the Citizens NPC registry whether a Bukkit entity is an NPC, beside a shared static
 * citizensEnabled flag.
 */
package com.prisarel.login;

import net.citizensnpcs.api.CitizensAPI;

import org.bukkit.entity.Entity;

public class CitizensHook {
    public static boolean citizensEnabled;

    public static boolean isNpc(Entity entity) {
        return CitizensAPI.getNPCRegistry().isNPC(entity);
    }
}
