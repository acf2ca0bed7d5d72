package com.prisarel.login;

import java.nio.charset.StandardCharsets;

/**
 * The stages of a player's way in, each with the name of its command: 004's AuthStage (renamed,
 * the build's AuthStage is the two-factor stages). No part of the first commit declares it;
 * written from its callers: the constants that 004's switch map names, and the command name that
 * CommandBlocker reads of each stage to build the plugin's own command names. The names are hidden
 * text, held as the code holds its other hidden names.
 */
public enum AuthCommandStage {
    LOGIN(new byte[] {}),
    REGISTER(new byte[] {}),
    AUTHENTICATED(new byte[] {});

    private final String commandName;

    AuthCommandStage(byte[] commandName) {
        this.commandName = new String(commandName, StandardCharsets.UTF_8);
    }

    public String getCommandName() {
        return commandName;
    }
}
