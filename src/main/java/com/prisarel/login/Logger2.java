package com.prisarel.login;

/**
 * Written from its callers in 007_login (GeyserPlayerDetector, ChannelFinder, ChannelResolver): the
 * static logger of that release, which no part declares. Each call formats its message with its
 * arguments (String.format, as the part's own senders format) and hands it to the build's static
 * logger, LoginLogger; a call with a throwable logs it as an exception. The messages the callers pass
 * are hidden texts of the first commit, so at run time they are empty or null.
 */
public final class Logger2 {

    private Logger2() {
    }

    public static void log(String message, Object... args) {
        LoginLogger.logMessage(format(message, args));
    }

    public static void log(String message, Throwable throwable, Object... args) {
        LoginLogger.logException(format(message, args), throwable);
    }

    public static void logException(String message, Throwable throwable, Object... args) {
        LoginLogger.logException(format(message, args), throwable);
    }

    public static void error(String message, Throwable throwable, Object... args) {
        LoginLogger.logException(format(message, args), throwable);
    }

    private static String format(String message, Object... args) {
        if (message == null || args == null || args.length == 0) {
            return message;
        }
        return String.format(message, args);
    }
}
