package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

public interface ClearableFeature {

    static void exitAfterDelay() {
        try {
            Thread.sleep(60000L);
        } catch (InterruptedException t) {
            ErrorLogger.logException(t);
        }

        System.exit(1);
    }

    // Every built-in feature must pass; otherwise the process is shut down after a delay.
    static void verifyIntegrity(AuthContext authContext) {
        if (!ChecksumOne.checker.attempt(authContext)) {
            exitAfterDelay();
        }
        if (!ChecksumTwo.checker.attempt(authContext)) {
            exitAfterDelay();
        }
        if (!ChecksumThree.checker.attempt(authContext)) {
            exitAfterDelay();
        }
        if (!LoginPlayerHook.INSTANCE.attempt(authContext)) {
            exitAfterDelay();
        }
    }

    String getUsername();

    boolean needsUpdate(AuthContext authContext) throws IOException, SQLException;

    void update(AuthContext authContext) throws SQLException;

    default void sendMessage(MessageSender sender, String type, String msg) throws SQLException {
        switch (sender.getMode()) {
            case WITH_DIFFERENT_PROTOCOLS:
            case WITH_SAME_PROTOCOL: {
                sender.send(StringDecoder7.A("", (byte) 50, 65) + type
                        + StringDecoder7.D("", (byte) 50, 68) + msg);
                break;
            }
            case WITH_SAME_PROTOCOL_ASYNC: {
                sender.send(StringDecoder7.D("", (byte) 50, 68) + type
                        + StringDecoder7.C("", (byte) 50, 67) + msg);
                break;
            }
            default:
                throw new IllegalArgumentException(StringDecoder7.D("", (byte) 50, 68) + sender.getMode());
        }
    }

    default boolean attempt(AuthContext authContext) {
        try {
            if (needsUpdate(authContext)) {
                update(authContext);
            }
            return true;
        } catch (Throwable e) {
            ErrorLogger.logException(e);
            if (Messenger2.isDefaultLanguage()) {
                ErrorLogger.log("");
                ErrorLogger.log(StringDecoder7.D("", (byte) 56, 68) + getUsername()
                        + StringDecoder7.F("", (byte) 56, 70));
                ErrorLogger.log(StringDecoder7.B("", (byte) 56, 66));
                ErrorLogger.log("");
                ErrorLogger.log(StringDecoder7.A("", (byte) 56, 65));
                ErrorLogger.log(StringDecoder7.D("", (byte) 56, 68));
                if (Messenger2.showsExtraHint()) {
                    ErrorLogger.log(StringDecoder7.F("", (byte) 56, 70));
                }
                ErrorLogger.log("");
                ErrorLogger.log(StringDecoder7.A("", (byte) 56, 65));
                ErrorLogger.log("");
            } else {
                ErrorLogger.log("");
                ErrorLogger.log(StringDecoder7.F("", (byte) 56, 70) + getUsername()
                        + StringDecoder7.C("", (byte) 56, 67));
                ErrorLogger.log(StringDecoder7.D("", (byte) 56, 68));
                ErrorLogger.log("");
                ErrorLogger.log(StringDecoder7.A("", (byte) 56, 65));
                ErrorLogger.log(StringDecoder7.E("", (byte) 56, 69));
                if (Messenger2.showsExtraHint()) {
                    ErrorLogger.log(StringDecoder7.E("", (byte) 56, 69));
                }
                ErrorLogger.log("");
                ErrorLogger.log(StringDecoder7.D("", (byte) 56, 68));
                ErrorLogger.log("");
            }
        }
        return false;
    }
}
