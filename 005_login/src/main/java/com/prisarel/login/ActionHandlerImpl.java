package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ActionHandlerImpl implements ActionHandler, ActionHandler2 {

    @Getter
    private final PluginContext handler;

    @Override
    public DesStringCipher[] execute(PluginHost2 session, AuthRequest request, EventArgs args, MessageSender3 sender) {
        Messenger2.send(request, LogLevel.INFO);
        return DesStringCipher.resolveAll(request, new AccessSlot[] { AccessSlot.PRIMARY });
    }

    @Override
    public boolean isAvailable(PluginHost2 session, AuthRequest request, EventArgs args) {
        final int mode = session.getSettings().getMode();
        // only available in mode 9 while the state is active
        if (mode == 9 && session.getState().isActive()) {
            // 0xFF & 1 is 1, so this branch returns true.
            return (0XFF & 1) != 0;
        }
        // Anything ANDed with 0 is 0, so every other case returns false.
        return (0 & 0XFF & 1) != 0;
    }
}
