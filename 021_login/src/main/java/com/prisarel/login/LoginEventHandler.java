/*
 * Lets a player choose between enabling and disabling a mode, writes the choice to their account's
 * auth mode, and decides whether login is allowed from session state and settings. buildPackets
 * sends a selection prompt and returns entries for both modes, and handleStage applies the mode
 * that comes back.
 */
package com.prisarel.login;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginEventHandler implements EventListener, Lifecycle {

    private static int enabledMask = 1;
    private static int disabledMask = 0;
    private static int statusCode = 9;
    private static int firstIndex = 0;
    private static int secondIndex = 1;
    private static int argCount = 0;
    private static int arrayLength = 2;
    @Getter private final Config router;

    @Override
    public LoginEntry[] buildPackets(Session session, CommandTarget target, PlayerSession playerSession, Arguments arguments) {
        // Sends the mode-selection event with an empty argument array, since argCount is zero.
        Messenger.send(target, Event2.SELECT_MODE, new Object[argCount]);
        Mode[] modes = new Mode[arrayLength];
        modes[firstIndex] = Mode.ENABLE;
        modes[secondIndex] = Mode.DISABLE;
        return LoginEntry.of(target, modes);
    }

    @Override
    public void handleStage(Session session, CommandTarget target, PlayerSession playerSession, Arguments arguments, Mode eventType) {
        switch (eventType) {
            case ENABLE:
            case DISABLE: {
                getAccount(playerSession)
                        .setAuthMode(eventType == Mode.ENABLE ? AuthMode.ENABLED : AuthMode.DISABLED);
                EventListener.super.handleStage(session, target, playerSession, arguments, eventType);
                break;
            }
            // Other modes leave the account unchanged and skip the inherited handling.
            default:
                break;
        }
    }

    /**
     * Because && binds tighter than ?:, the masks give true only when the state code is 9 and
     * settings are enabled, and false otherwise.
     */
    @Override
    public boolean canLogin(Session session, CommandTarget target, PlayerSession playerSession) {
        // Allowed only in the expected state while the settings flag is on
        return session.getState().getCode() == statusCode
                && session.getSettings().isEnabled() ? (enabledMask & 1) != 0 : (disabledMask & 1) != 0;
    }
}
