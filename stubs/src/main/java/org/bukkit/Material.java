// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit;

/** A kind of block or item. */
public enum Material {
    AIR,
    GLASS;

    /** The material of exactly this name, or null. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
