// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.protocol.dialog;

import com.prisarel.login.lib.packetevents.api.protocol.dialog.button.ActionButton;

/** A dialog with a yes and a no button. */
public class ConfirmationDialog implements Dialog {
    private final CommonDialogData common;
    private final ActionButton yesButton;
    private final ActionButton noButton;

    public ConfirmationDialog(CommonDialogData common, ActionButton yesButton, ActionButton noButton) {
        this.common = common;
        this.yesButton = yesButton;
        this.noButton = noButton;
    }

    public CommonDialogData getCommon() {
        return common;
    }

    public ActionButton getYesButton() {
        return yesButton;
    }

    public ActionButton getNoButton() {
        return noButton;
    }
}
