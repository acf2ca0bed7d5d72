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
                Logger2.logLine(StringDecoderF2.unmask("", (byte) 79, 69) + getName() + StringDecoderF.unmask("", (byte) 79, 69));
                Logger2.logLine(StringDecoderI.unscramble("", (byte) 79, 68));
                Logger2.logLine("");
                Logger2.logLine(StringDecoderG2.reveal("", (byte) 79, 70));
                Logger2.logLine(StringDecoderB2.reveal("", (byte) 79, 70));
                if (MessageSender.isVerbose()) Logger2.logLine(StringDecoderF3.unmask("", (byte) 79, 69));
                Logger2.logLine("");
                Logger2.logLine(StringDecoderF3.decrypt("", (byte) 79, 66));
                Logger2.logLine("");
            } else {
                Logger2.logLine("");
                Logger2.logLine(CipherErrorFactory.reveal("", (byte) 79, 70) + getName() + DescriptorDecoder.unmask("", (byte) 79, 69));
                Logger2.logLine(StringDecoderF2.decode("", (byte) 79, 65));
                Logger2.logLine("");
                Logger2.logLine(StringDecoderB2.decipher("", (byte) 79, 67));
                Logger2.logLine(StringDecoderF.unscramble("", (byte) 79, 68));
                if (MessageSender.isVerbose()) Logger2.logLine(StringDecoderG2.decrypt("", (byte) 79, 66));
                Logger2.logLine("");
                Logger2.logLine(DescriptorDecoder.decrypt("", (byte) 79, 66));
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
                database.write(StringDecoderE2.decipher("", (byte) 126, 67) + name + DescriptorDecoder.decrypt("", (byte) 126, 66) + value);
                break;
            case SQLITE:
                database.write(StringDecoderA.decode("", (byte) 126, 65) + name + StringDecoder7.unscramble("", (byte) 126, 68) + value);
                break;
            default:
                throw new IllegalArgumentException(CatalogStrings.decrypt("", (byte) 126, 66) + database.getPolicy());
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
