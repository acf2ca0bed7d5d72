package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

public interface LoginHandler2 {

    void performLogin(AuthContext context) throws SQLException;

    default boolean attemptLogin(AuthContext context) {
        try {
            if (checkCredentials(context)) {
                performLogin(context);
            }
            return true;
        } catch (Throwable e) {
            ErrorLogger.log(e);
            if (Messages.isDebug()) {
                ErrorLogger.println("");
                ErrorLogger.println(StringDecoder7.F("", (byte)49, 70) + getName() + StringDecoder7.F("", (byte)49, 70));
                ErrorLogger.println(StringDecoder7.F("", (byte)49, 70));
                ErrorLogger.println("");
                ErrorLogger.println(StringDecoder7.F("", (byte)49, 70));
                ErrorLogger.println(StringDecoder7.C("", (byte)49, 67));
                if (Messages.isTraceEnabled()) {
                    ErrorLogger.println(StringDecoder7.E("", (byte)49, 69));
                }

                ErrorLogger.println("");
                ErrorLogger.println(StringDecoder7.E("", (byte)49, 69));
                ErrorLogger.println("");
            } else {
                ErrorLogger.println("");
                ErrorLogger.println(StringDecoder7.D("", (byte)49, 68) + getName() + StringDecoder7.F("", (byte)49, 70));
                ErrorLogger.println(StringDecoder7.E("", (byte)49, 69));
                ErrorLogger.println("");
                ErrorLogger.println(StringDecoder7.D("", (byte)49, 68));
                ErrorLogger.println(StringDecoder7.D("", (byte)49, 68));
                if (Messages.isTraceEnabled()) {
                    ErrorLogger.println(StringDecoder7.E("", (byte)49, 69));
                }

                ErrorLogger.println("");
                ErrorLogger.println(StringDecoder7.F("", (byte)49, 70));
                ErrorLogger.println("");
            }

            return false;
        }
    }

    // Runs a provider-specific statement built from the two arguments.
    default void sendFormattedMessage(SqlExecutor session, String playerName, String message) throws SQLException {
        switch (session.getProvider()) {
            case DB2:
            case PG:
                session.execute(StringDecoder7.F("", (byte)13, 70) + playerName + StringDecoder7.D("", (byte)13, 68) + message);
                break;
            case MS:
                session.execute(StringDecoder7.E("", (byte)13, 69) + playerName + StringDecoder7.F("", (byte)13, 70) + message);
                break;
            default:
                throw new IllegalArgumentException(StringDecoder7.D("", (byte)13, 68) + session.getProvider());
        }

    }

    String getName();

    boolean checkCredentials(AuthContext context) throws IOException, SQLException;

    static void shutdownAfterDelay() {
        try {
            Thread.sleep(60000L);
        } catch (InterruptedException e) {
            ErrorLogger.log(e);
        }

        System.exit(1);
    }

    // Each failed check terminates the process after a delay.
    static void checkRequirements(AuthContext context) {
        if (!AccessGuardA.guard.attemptLogin(context)) {
            shutdownAfterDelay();
        }

        if (!AccessGuardB.guard.attemptLogin(context)) {
            shutdownAfterDelay();
        }

        if (!AccessGuardC.guard.attemptLogin(context)) {
            shutdownAfterDelay();
        }

        if (!FloodgateLoginHandler.instance.attemptLogin(context)) {
            shutdownAfterDelay();
        }

    }
}
