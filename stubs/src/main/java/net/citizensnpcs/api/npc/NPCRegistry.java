// Stand-in for the Citizens plugin API (not served by any registry reached here): called members only.
package net.citizensnpcs.api.npc;

import org.bukkit.entity.Entity;

/** The non-player characters that Citizens keeps. */
public interface NPCRegistry {

    boolean isNPC(Entity entity);
}
