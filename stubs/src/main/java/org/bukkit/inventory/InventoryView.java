// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** An open inventory as a player sees it. */
public interface InventoryView {
    /** The player who has it open. */
    HumanEntity getPlayer();

    String getTitle();
}
