// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.entity;

/** The kinds of entity. */
public enum EntityType {
    ENDER_PEARL
}
