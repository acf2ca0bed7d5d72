package com.prisarel.login;

import java.util.HashSet;
import java.util.Set;

/**
 * The ids of the clickable confirmations that players have answered (017's ClickCommand.clickedNames:
 * the command adds an answered id, ClickActionListener clears them). 017's ClickCommand is out of
 * the build, so the set is held here; written from the listener, with only the member it calls.
 */
public final class ClickedNames {
    public static final Set<String> names = new HashSet<>();

    private ClickedNames() {
    }
}
