package com.prisarel.login;

import java.util.logging.Logger;

/**
 * The core library's debug trace: callers hand it a message and the value it concerns (a state
 * flag, a player name).
 */
public final class DebugLog {

    private static final Logger LOGGER = Logger.getLogger(DebugLog.class.getName());

    private DebugLog() {
    }

    public static void log(String message, Object value) {
        LOGGER.fine(() -> message + " " + value);
    }
}
