// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.map;

import java.util.List;

/** A map: the area it shows and its renderers. */
public interface MapView {
    List<MapRenderer> getRenderers();

    void addRenderer(MapRenderer renderer);

    boolean removeRenderer(MapRenderer renderer);
}
