// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.protocol.dialog.button;

import net.kyori.adventure.text.Component;

/** A button's label, tooltip and width. */
public class CommonButtonData {
    private final Component label;
    private final Component tooltip;
    private final int width;

    public CommonButtonData(Component label, Component tooltip, int width) {
        this.label = label;
        this.tooltip = tooltip;
        this.width = width;
    }

    public Component getLabel() {
        return label;
    }
}
