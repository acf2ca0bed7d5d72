// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.inventory.meta;

/** The extra data of a head item: its owner. */
public interface SkullMeta extends ItemMeta {
}
