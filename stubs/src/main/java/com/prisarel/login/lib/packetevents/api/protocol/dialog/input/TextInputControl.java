// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.protocol.dialog.input;

import net.kyori.adventure.text.Component;

/** A text field: width, label (shown or not), initial text, longest text, and its multiline options. */
public class TextInputControl implements InputControl {
    private final int width;
    private final Component label;
    private final boolean labelVisible;
    private final String initial;
    private final int maxLength;
    private final Object multiline;

    public TextInputControl(int width, Component label, boolean labelVisible, String initial, int maxLength, Object multiline) {
        this.width = width;
        this.label = label;
        this.labelVisible = labelVisible;
        this.initial = initial;
        this.maxLength = maxLength;
        this.multiline = multiline;
    }

    public Component getLabel() {
        return label;
    }
}
