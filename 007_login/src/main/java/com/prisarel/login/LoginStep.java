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
                connection.send(StringDecryptor.decode("", (byte) 74, 68) + target
                        + TextDecryptor.decode("", (byte) 74, 68) + message);
                break;
            case MYSQL:
                connection.send(StringDecoder2.decrypt("", (byte) 74, 69) + target
                        + StringDecryptor.decrypt("", (byte) 74, 67) + message);
                break;
            default:
                throw new IllegalArgumentException(LiteralDecryptor.decode("", (byte) 74, 68) + connection.getMode());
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
                Logger.info(KeyDecoder.decode("", (byte) 104, 70) + getName() + BootstrapErrorMessage.decode("", (byte) 104, 68));
                Logger.info(StringDecoderB2.decode("", (byte) 104, 70));
                Logger.info("");
                Logger.info(StringDecoder2.decode("", (byte) 104, 67));
                Logger.info(StringDecoderA5.decode("", (byte) 104, 68));
                if (MessageSender2.isModernPlatform()) {
                    Logger.info(StringDecoderA4.decode("", (byte) 104, 67));
                }
                Logger.info("");
                Logger.info(StringDecoder02.decode("", (byte) 104, 69));
                Logger.info("");
            } else {
                Logger.info("");
                Logger.info(MethodDescriptorDecoder2.decode("", (byte) 104, 69) + getName() + StringDecoderA4.decrypt("", (byte) 104, 66));
                Logger.info(KeyDecoder.decode("", (byte) 104, 70));
                Logger.info("");
                Logger.info(BootstrapErrorMessage.decode("", (byte) 104, 68));
                Logger.info(DescriptorDecoder.decode("", (byte) 104, 69));
                if (MessageSender2.isModernPlatform()) {
                    Logger.info(StringDecoderB2.decode("", (byte) 104, 70));
                }
                Logger.info("");
                Logger.info(ByteStringDecoder.decode("", (byte) 104, 65));
                Logger.info("");
            }
            return false;
        }
    }

    String getName();

    boolean validate(PluginContext2 ctx) throws IOException, SQLException;

    void process(PluginContext2 ctx) throws SQLException;
}
