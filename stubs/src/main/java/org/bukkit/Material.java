// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit;

/** A kind of block or item. */
public enum Material {
    AIR
}
