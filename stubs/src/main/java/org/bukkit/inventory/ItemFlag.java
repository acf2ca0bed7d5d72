// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.inventory;

/** A part of an item's tooltip that can be hidden. */
public enum ItemFlag {
    HIDE_ATTRIBUTES
}
