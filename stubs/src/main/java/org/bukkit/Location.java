// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit;

/** A place in a world. */
public class Location {
    private World world;
    private double x;
    private double y;
    private double z;

    /** The location's world, or null when it has none. */
    public World getWorld() {
        return world;
    }

    /** Moves this location by the given amounts and returns it. */
    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }
}
