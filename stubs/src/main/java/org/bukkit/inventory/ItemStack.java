// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.inventory;

import org.bukkit.Material;

/** A stack of items of one kind. */
public class ItemStack {
    private final Material type;

    public ItemStack(Material type) {
        this.type = type;
    }
}
