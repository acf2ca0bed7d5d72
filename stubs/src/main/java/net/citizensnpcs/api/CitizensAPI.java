// Stand-in for the Citizens plugin API (not served by any registry reached here): called members only.
package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;

/** The Citizens plugin's entry point. */
public final class CitizensAPI {
    private static NPCRegistry npcRegistry;

    private CitizensAPI() {
    }

    public static NPCRegistry getNPCRegistry() {
        return npcRegistry;
    }
}
