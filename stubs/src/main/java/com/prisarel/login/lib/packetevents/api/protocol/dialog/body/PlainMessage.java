// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.protocol.dialog.body;

import net.kyori.adventure.text.Component;

/** A text of a given width. */
public class PlainMessage {
    private final Component contents;
    private final int width;

    public PlainMessage(Component contents, int width) {
        this.contents = contents;
        this.width = width;
    }

    public Component getContents() {
        return contents;
    }
}
