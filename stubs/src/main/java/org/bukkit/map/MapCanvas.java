// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.map;

import java.awt.Image;

/** The pixels of a map that a renderer draws on. */
public interface MapCanvas {
    /** Draws the image with its top left corner at x, y. */
    void drawImage(int x, int y, Image image);
}
