package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

public interface DatabaseAction {

    String getName();

    void execute(LoginPlugin2 loginPlugin) throws SQLException;

    // Runs the bundled actions and shuts the process down after a delay if any of them fails.
    static void verifyEnvironment(LoginPlugin2 loginPlugin) {
        if (!PluginCheckDatabase.INSTANCE.runSafely(loginPlugin)) exitAfterDelay();
        if (!PluginCheckItemHook.INSTANCE.runSafely(loginPlugin)) exitAfterDelay();
        if (!PluginCheckLocationHook.INSTANCE.runSafely(loginPlugin)) exitAfterDelay();
        if (!ProtectedPlugin.INSTANCE.runSafely(loginPlugin)) exitAfterDelay();
    }

    default boolean runSafely(LoginPlugin2 loginPlugin) {
        try {
            if (isApplicable(loginPlugin)) execute(loginPlugin);
            return true;
        } catch (Throwable t) {
            Logger2.logException(t);
            if (MessageSender.isFlagSet()) {
                Logger2.logLine("");
                Logger2.logLine(StringDecoder7.E("", (byte) 79, 69) + getName() + StringDecoder7.E("", (byte) 79, 69));
                Logger2.logLine(StringDecoder7.D("", (byte) 79, 68));
                Logger2.logLine("");
                Logger2.logLine(StringDecoder7.F("", (byte) 79, 70));
                Logger2.logLine(StringDecoder7.F("", (byte) 79, 70));
                if (MessageSender.isVerbose()) Logger2.logLine(StringDecoder7.E("", (byte) 79, 69));
                Logger2.logLine("");
                Logger2.logLine(StringDecoder7.B("", (byte) 79, 66));
                Logger2.logLine("");
            } else {
                Logger2.logLine("");
                Logger2.logLine(StringDecoder7.F("", (byte) 79, 70) + getName() + StringDecoder7.E("", (byte) 79, 69));
                Logger2.logLine(StringDecoder7.A("", (byte) 79, 65));
                Logger2.logLine("");
                Logger2.logLine(StringDecoder7.C("", (byte) 79, 67));
                Logger2.logLine(StringDecoder7.D("", (byte) 79, 68));
                if (MessageSender.isVerbose()) Logger2.logLine(StringDecoder7.B("", (byte) 79, 66));
                Logger2.logLine("");
                Logger2.logLine(StringDecoder7.B("", (byte) 79, 66));
                Logger2.logLine("");
            }
            return false;
        }
    }

    // Builds the statement in the syntax of the database's policy and writes it.
    default void sendMessage(Database database, String name, String value) throws SQLException {
        switch (database.getPolicy()) {
            case MYSQL:
            case MARIADB:
                database.write(StringDecoder7.C("", (byte) 126, 67) + name + StringDecoder7.B("", (byte) 126, 66) + value);
                break;
            case SQLITE:
                database.write(StringDecoder7.A("", (byte) 126, 65) + name + StringDecoder7.D("", (byte) 126, 68) + value);
                break;
            default:
                throw new IllegalArgumentException(StringDecoder7.B("", (byte) 126, 66) + database.getPolicy());
        }
    }

    boolean isApplicable(LoginPlugin2 loginPlugin) throws IOException, SQLException;

    static void exitAfterDelay() {
        try {
            Thread.sleep(60000L);
        } catch (InterruptedException e) {
            Logger2.logException(e);
        }
        System.exit(1);
    }
}
