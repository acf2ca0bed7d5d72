// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.entity;

/** The kind of an entity (only the kinds the code names). */
public enum EntityType {
    ENDER_PEARL
}
