package com.prisarel.login;

/**
 * Fixes the mode to Mode.H; callers only choose the connection settings.
 */
public class FixedModeCommand extends BaseCommand {

    public FixedModeCommand(ConnectionSettings cs) {
        super(cs, Mode.H);
    }

}
