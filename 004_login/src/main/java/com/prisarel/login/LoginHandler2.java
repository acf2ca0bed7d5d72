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
                ErrorLogger.println(StringDecoderF.decode("", (byte)49, 70) + getName() + DesStringDecoderE.decode("", (byte)49, 70));
                ErrorLogger.println(StringDecoderB2.decode("", (byte)49, 70));
                ErrorLogger.println("");
                ErrorLogger.println(ErrorMessages.decode("", (byte)49, 70));
                ErrorLogger.println(DesStringDecoderE.decodeEntry("", (byte)49, 67));
                if (Messages.isTraceEnabled()) {
                    ErrorLogger.println(StringDecoderK.decode("", (byte)49, 69));
                }

                ErrorLogger.println("");
                ErrorLogger.println(StringDecoder10.decode("", (byte)49, 69));
                ErrorLogger.println("");
            } else {
                ErrorLogger.println("");
                ErrorLogger.println(StringDecoderNine.decodeText("", (byte)49, 68) + getName() + StringDecoderNine.decode("", (byte)49, 70));
                ErrorLogger.println(StringDecoder15.decode("", (byte)49, 69));
                ErrorLogger.println("");
                ErrorLogger.println(ErrorMessages.decodeText("", (byte)49, 68));
                ErrorLogger.println(DecoderOne.decode("", (byte)49, 68));
                if (Messages.isTraceEnabled()) {
                    ErrorLogger.println(StringDecoder2.decode("", (byte)49, 69));
                }

                ErrorLogger.println("");
                ErrorLogger.println(ClassDescriptorDecoder.decode("", (byte)49, 70));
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
                session.execute(ButtonTable.decode("", (byte)13, 70) + playerName + StringDecoder12.decode("", (byte)13, 68) + message);
                break;
            case MS:
                session.execute(MessageStrings.decode("", (byte)13, 69) + playerName + StringDecoderE.decode("", (byte)13, 70) + message);
                break;
            default:
                throw new IllegalArgumentException(EncodedTextE.decode("", (byte)13, 68) + session.getProvider());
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
