// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.protocol.dialog;

import com.prisarel.login.lib.packetevents.api.protocol.dialog.body.DialogBody;
import com.prisarel.login.lib.packetevents.api.protocol.dialog.input.Input;
import java.util.List;
import net.kyori.adventure.text.Component;

/** What every dialog has: its title, escape and pause rules, the action after it, its body and inputs. */
public class CommonDialogData {
    private final Component title;
    private final Component externalTitle;
    private final boolean canCloseWithEscape;
    private final boolean pause;
    private final DialogAction afterAction;
    private final List<DialogBody> body;
    private final List<Input> inputs;

    public CommonDialogData(Component title, Component externalTitle, boolean canCloseWithEscape, boolean pause,
            DialogAction afterAction, List<DialogBody> body, List<Input> inputs) {
        this.title = title;
        this.externalTitle = externalTitle;
        this.canCloseWithEscape = canCloseWithEscape;
        this.pause = pause;
        this.afterAction = afterAction;
        this.body = body;
        this.inputs = inputs;
    }

    public Component getTitle() {
        return title;
    }

    public List<Input> getInputs() {
        return inputs;
    }
}
