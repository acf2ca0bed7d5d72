// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.inventory.meta;

import java.util.List;
import org.bukkit.inventory.ItemFlag;

/** An item's extra data: name, lore, flags. */
public interface ItemMeta {
    void setDisplayName(String name);

    void setLore(List<String> lore);

    void addItemFlags(ItemFlag... flags);
}
