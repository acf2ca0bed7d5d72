package com.prisarel.login;

/**
 * The choice that 015's SelectionModeCommand hands the plugin's ModeSelector: PRESET for the word its
 * first subcommand takes as the preset, else the choice named by the argument; SPECIAL is the one
 * it gives its own notice. No part of the first commit declares it (the file calls it
 * CommandSender4, a name 022 gives a sender interface); written from that caller, with the
 * constants it names. What each choice stands for is hidden with the command's texts.
 */
public enum SelectionMode {
    PRESET,
    SPECIAL;

    /** The choice of that name, case aside; null when none has it (the command then refuses). */
    public static SelectionMode byName(String name) {
        for (SelectionMode mode : values()) {
            if (mode.name().equalsIgnoreCase(name)) {
                return mode;
            }
        }
        return null;
    }
}
