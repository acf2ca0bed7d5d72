package com.prisarel.login;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Written from its callers in 007_login (GeyserPlayerDetector, ChannelFinder, ChannelResolver),
 * 011_login (PendingConnectionUuidPatcher, which calls it AuditLogger) and 012_login
 * (ClassLoaderHelper, EncryptedStringLogFilter) and 004_login (SpawnListener, ConfigureJoinListener,
 * which call it ErrorLogger; its error without a throwable is logged as severe): the static logger of those releases, which no part
 * declares (the parts' own copies of it are 015's LoginLogger, in the build). Each call formats its
 * message with its arguments (String.format, as the part's own senders format) and hands it to
 * LoginLogger; a call with a throwable logs it as an exception. The message filters are the ones
 * LoginLogger holds (its handlers), asked about the message. The messages the callers pass are
 * hidden texts of the first commit, so at run time they are empty or null.
 */
public final class FormattingLogger {

    private FormattingLogger() {
    }

    public static void log(String message, Object... args) {
        LoginLogger.logMessage(format(message, args));
    }

    public static void log(String message, Throwable throwable, Object... args) {
        LoginLogger.logException(format(message, args), throwable);
    }

    /** Logs a throwable on its own, as an exception. */
    public static void log(Throwable throwable) {
        LoginLogger.logException(String.valueOf(throwable), throwable);
    }

    /**
     * The message filters: each of LoginLogger's handlers, asked whether it holds back the message
     * (the logger's name and the message's arguments aside).
     */
    public static Set<ArgumentFilter> filters() {
        Set<ArgumentFilter> filters = new LinkedHashSet<>();
        for (LogLineFilter handler : LoginLogger.getHandlers()) {
            filters.add((sender, message, args) -> handler.filter(message));
        }
        return filters;
    }

    public static void logException(String message, Throwable throwable, Object... args) {
        LoginLogger.logException(format(message, args), throwable);
    }

    /** A warning (012's SecureStringTable2). */
    public static void warning(String message, Object... args) {
        LoginLogger.logWarning(format(message, args));
    }

    /** An error without a throwable (004's ErrorLogger.error), logged as severe. */
    public static void error(String message, Object... args) {
        LoginLogger.logSevere(format(message, args));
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
