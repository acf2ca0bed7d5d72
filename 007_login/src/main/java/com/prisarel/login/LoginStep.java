package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

public interface LoginStep {

    // Each failed check ends the process after a delay.
    static void verifyDependencies(PluginContext2 ctx) {
        if (!PluginChecker.INSTANCE.check(ctx)) {
            exitAfterDelay();
        }
        if (!ServerChecker.INSTANCE.check(ctx)) {
            exitAfterDelay();
        }
        if (!VersionChecker.INSTANCE.check(ctx)) {
            exitAfterDelay();
        }
        if (!ConfigChecker.INSTANCE.check(ctx)) {
            exitAfterDelay();
        }
    }

    static void exitAfterDelay() {
        try {
            Thread.sleep(60000L);
        } catch (InterruptedException e) {
            Logger.error(e);
        }
        System.exit(1);
    }

    default void sendMessage(ConnectionProvider connection, String target, String message) throws SQLException {
        switch (connection.getMode()) {
            case JDBC:
            case SQLITE:
                connection.send(StringDecoder7.D("", (byte) 74, 68) + target
                        + StringDecoder7.D("", (byte) 74, 68) + message);
                break;
            case MYSQL:
                connection.send(StringDecoder7.E("", (byte) 74, 69) + target
                        + StringDecoder7.C("", (byte) 74, 67) + message);
                break;
            default:
                throw new IllegalArgumentException(StringDecoder7.D("", (byte) 74, 68) + connection.getMode());
        }
    }

    default boolean execute(PluginContext2 ctx) {
        try {
            if (validate(ctx)) {
                process(ctx);
            }
            return true;
        } catch (Throwable t) {
            Logger.error(t);
            if (MessageSender2.isEnabled()) {
                Logger.info("");
                Logger.info(StringDecoder7.F("", (byte) 104, 70) + getName() + StringDecoder7.D("", (byte) 104, 68));
                Logger.info(StringDecoder7.F("", (byte) 104, 70));
                Logger.info("");
                Logger.info(StringDecoder7.C("", (byte) 104, 67));
                Logger.info(StringDecoder7.D("", (byte) 104, 68));
                if (MessageSender2.isModernPlatform()) {
                    Logger.info(StringDecoder7.C("", (byte) 104, 67));
                }
                Logger.info("");
                Logger.info(StringDecoder7.E("", (byte) 104, 69));
                Logger.info("");
            } else {
                Logger.info("");
                Logger.info(StringDecoder7.E("", (byte) 104, 69) + getName() + StringDecoder7.B("", (byte) 104, 66));
                Logger.info(StringDecoder7.F("", (byte) 104, 70));
                Logger.info("");
                Logger.info(StringDecoder7.D("", (byte) 104, 68));
                Logger.info(StringDecoder7.E("", (byte) 104, 69));
                if (MessageSender2.isModernPlatform()) {
                    Logger.info(StringDecoder7.F("", (byte) 104, 70));
                }
                Logger.info("");
                Logger.info(StringDecoder7.A("", (byte) 104, 65));
                Logger.info("");
            }
            return false;
        }
    }

    String getName();

    boolean validate(PluginContext2 ctx) throws IOException, SQLException;

    void process(PluginContext2 ctx) throws SQLException;
}
