package com.prisarel.login;

/**
 * A proxy login step's action (012's base for them): made with the plugin's core, it handles the
 * player at its step and then the step's result. No part of the first commit declares it; written
 * from its one subclass, 012's LoginStepAction (its DesStringDecoder, renamed: 019's class holds
 * that name), with the constructor it calls and the two methods it overrides.
 */
public abstract class CommandAction {
    protected final PlatformCore core;

    protected CommandAction(PlatformCore core) {
        this.core = core;
    }

    public abstract void handle(AuthPlayer player, SessionStore session);

    public abstract void handleResult(AuthPlayer player, SessionStore session, boolean result);
}
