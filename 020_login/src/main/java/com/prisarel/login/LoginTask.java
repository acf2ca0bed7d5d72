/*
 * Defines a named task run against a PluginHost: shouldPerform decides, perform does the work, and
 * execute wraps both so any failure is logged and reported as false. sendMessage picks a statement
 * prefix by the session's statement provider and runs the joined text. Static helpers end the
 * process with status 1, after a one-minute wait, when a verify call on the plugin fails.
 */
package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

public interface LoginTask {
    String getName();

    boolean shouldPerform(PluginHost plugin) throws IOException, SQLException;

    void perform(PluginHost plugin) throws SQLException;

    /**
     * Returns true both when shouldPerform says skip and when perform completes; catching
     * Throwable means Errors are also logged and turned into false rather than thrown.
     */
    default boolean execute(PluginHost plugin) {
        try {
            if (this.shouldPerform(plugin)) {
                this.perform(plugin);
            }
            return true;
        } catch (Throwable t) {
            Logger2.logError(t);
            // Which block of lines is logged depends on the secondary flag, and the primary flag
            // adds one more line in either block; the task name sits inside a header line.
            if (Messages.isSecondaryFlagSet()) {
                Logger2.log("");
                Logger2.log(StringDecoder7.B("", (byte)83, 66) + this.getName() + StringDecoder7.D("", (byte)83, 68));
                Logger2.log(StringDecoder7.A("", (byte)83, 65));
                Logger2.log("");
                Logger2.log(StringDecoder7.F("", (byte)83, 70));
                Logger2.log(StringDecoder7.A("", (byte)83, 65));
                if (Messages.isPrimaryFlagSet()) {
                    Logger2.log(StringDecoder7.A("", (byte)83, 65));
                }
                Logger2.log("");
                Logger2.log(StringDecoder7.B("", (byte)83, 66));
                Logger2.log("");
            } else {
                Logger2.log("");
                Logger2.log(StringDecoder7.B("", (byte)83, 66) + this.getName() + StringDecoder7.B("", (byte)83, 66));
                Logger2.log(StringDecoder7.D("", (byte)83, 68));
                Logger2.log("");
                Logger2.log(StringDecoder7.C("", (byte)83, 67));
                Logger2.log(StringDecoder7.E("", (byte)83, 69));
                if (Messages.isPrimaryFlagSet()) {
                    Logger2.log(StringDecoder7.C("", (byte)83, 67));
                }
                Logger2.log("");
                Logger2.log(StringDecoder7.B("", (byte)83, 66));
                Logger2.log("");
            }
            return false;
        }
    }

    default void sendMessage(SqlDatabase session, String a, String b) throws SQLException {
        // ANSI and SQLITE share one prefix, MYSQL uses another; any other provider throws
        // IllegalArgumentException naming it. The two strings are joined into the statement text
        // as given.
        switch (session.getStatementProvider()) {
            case ANSI: 
            case SQLITE: {
                session.execute(StringDecoder7.A("", (byte)104, 65) + a + StringDecoder7.A("", (byte)104, 65) + b);
                break;
            }
            case MYSQL: {
                session.execute(StringDecoder7.E("", (byte)104, 69) + a + StringDecoder7.A("", (byte)104, 65) + b);
                break;
            }
            default: {
                throw new IllegalArgumentException(StringDecoder7.D("", (byte)104, 68) + session.getStatementProvider());
            }
        }
    }

    /**
     * Sleeps 60000 ms, one minute, then exits; an interrupt is only logged, so exit still follows
     * and the method never returns.
     */
    static void exitAfterDelay() {
        try {
            Thread.sleep(60000);
        } catch (InterruptedException e) {
            Logger2.logError(e);
        }
        System.exit(1);
    }

    // Shuts the process down (after a delay) if any of the checks fails.
    static void checkIntegrity(PluginHost plugin) {
        // A failed check exits before any later check runs.
        if (!StringDecoder09.instance.verify(plugin)) exitAfterDelay();
        if (!StringDecoder14.instance.verify(plugin)) exitAfterDelay();
        if (!StringDecoder10.instance.verify(plugin)) exitAfterDelay();
        if (!LoginTextRewriter.instance.verify(plugin)) exitAfterDelay();
    }
}
