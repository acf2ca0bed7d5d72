/*
 * Offers a session an accept or decline choice and records the answer in the session's cached
 * state. buildPackets sends a prompt event and returns entries for the two modes, canLogin admits
 * a session only while settings are enabled and its recorded action is still NONE, and handleStage
 * stores ACCEPTED or DECLINED before passing on to the interface's default handling.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

/**
 * Offers two choices to a session and stores the chosen one in its state.
 */
@RequiredArgsConstructor
public class SessionStateListener implements EventListener, Lifecycle {

    private static int flagSet = 1;
    private static int flagUnset = 0;
    private static int noArgCount;
    private static int slotCount;
    private static int firstSlot;
    private static int secondSlot;

    static {
        // These values give a two-element mode array with ACCEPT at index 0 and DECLINE at index
        // 1, plus a zero-length argument array for the prompt.
        noArgCount = 0;
        slotCount = 2;
        firstSlot = 0;
        secondSlot = 1;
    }

    private final Config router;

    @Override
    public LoginEntry[] buildPackets(PluginHost pluginHost, ClientSession clientSession, LoginSessionCache loginSessionCache, MessageSender messageSender) {
        Messenger2.send(clientSession, Event2.PROMPT, new Object[noArgCount]);
        LoginMode[] modes = new LoginMode[slotCount];
        modes[firstSlot] = LoginMode.ACCEPT;
        modes[secondSlot] = LoginMode.DECLINE;
        return LoginEntry.build(clientSession, modes);
    }

    @Override
    public Config getRouter() {
        return router;
    }

    /**
     * flagSet & 1 is 1, giving true, and flagUnset & 1 is 0, giving false, so the result equals
     * the condition itself.
     */
    @Override
    public boolean canLogin(PluginHost host, ClientSession session, LoginSessionCache cache) {
        // allowed only while the feature is on and no choice has been recorded yet
        return host.getSettings().isEnabled() && getState(cache).getAction() == Action.NONE
                ? (flagSet & 1) != 0 : (flagUnset & 1) != 0;
    }

    @Override
    public void handleStage(PluginHost host, ClientSession session, LoginSessionCache cache, MessageSender ms, LoginMode mode) {
        switch (mode) {
            case ACCEPT:
            case DECLINE:
                // Once recorded, the action is no longer NONE, so canLogin returns false for this
                // session afterwards.
                getState(cache).setAction(mode == LoginMode.ACCEPT ? Action.ACCEPTED : Action.DECLINED);
                EventListener.super.handleStage(host, session, cache, ms, mode);
                break;
            // Any other mode is ignored and skips the default handleStage.
            default:
                break;
        }
    }

}
