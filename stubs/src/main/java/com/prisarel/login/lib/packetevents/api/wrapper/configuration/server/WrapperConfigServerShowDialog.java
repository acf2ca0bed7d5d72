// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.wrapper.configuration.server;

import com.prisarel.login.lib.packetevents.api.protocol.dialog.Dialog;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;

/** Shows the client a dialog. */
public class WrapperConfigServerShowDialog extends PacketWrapper<WrapperConfigServerShowDialog> {
    private final Dialog dialog;

    public WrapperConfigServerShowDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog getDialog() {
        return dialog;
    }
}
