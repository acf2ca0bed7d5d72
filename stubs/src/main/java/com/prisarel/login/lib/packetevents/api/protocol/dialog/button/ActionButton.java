// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.protocol.dialog.button;

import com.prisarel.login.lib.packetevents.api.protocol.dialog.action.Action;

/** A button and what it does. */
public class ActionButton {
    private final CommonButtonData data;
    private final Action action;

    public ActionButton(CommonButtonData data, Action action) {
        this.data = data;
        this.action = action;
    }

    public CommonButtonData getData() {
        return data;
    }

    public Action getAction() {
        return action;
    }
}
