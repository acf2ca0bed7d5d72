package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

public interface IntegrityGuard {

    /**
     * Runs every check and terminates the process when one of them fails.
     *
     * @param self {@link CommandOwner} to be verified.
     */
    static void validate(final CommandOwner self) {
        if (!EnvironmentGuard.instance.verify(self)) exitAfterDelay();
        if (!Checker.instance.verify(self)) exitAfterDelay();
        if (!Updater.instance.verify(self)) exitAfterDelay();
        if (!LoginFileHandler.instance.verify(self)) exitAfterDelay();
    }

    /**
     * Waits one minute, then exits the JVM with status 1.
     */
    static void exitAfterDelay() {
        try {
            Thread.sleep(60000L);
        } catch (InterruptedException e) {
            Logger2.error(e);
        }
        System.exit(1);
    }

    /**
     * Runs {@link #isValid(CommandOwner)} and, when it returns true, {@link #update(CommandOwner)}.
     * On any failure the error and a notice are written to the console.
     *
     * @param instance {@link CommandOwner} to be verified.
     * @return true if no error was thrown, otherwise false.
     */
    default boolean verify(final CommandOwner instance) {
        try {
            if (isValid(instance)) update(instance);
            return true;
        } catch (Throwable e) {
            Logger2.error(e);
        }

        if (Messenger2.isLegacyMode()) {
            Logger2.log("");
            Logger2.log(StringDecoder7.C("", (byte) 66, 67) + getVersion() + StringDecoder7.E("", (byte) 66, 69));
            Logger2.log(StringDecoder7.A("", (byte) 66, 65));
            Logger2.log("");
            Logger2.log(StringDecoder7.E("", (byte) 66, 69));
            Logger2.log(StringDecoder7.F("", (byte) 66, 70));

            if (Messenger2.isFlagSet())
                Logger2.log(StringDecoder7.A("", (byte) 66, 65));

            Logger2.log("");
            Logger2.log(StringDecoder7.F("", (byte) 66, 70));
            Logger2.log("");
        } else {
            Logger2.log("");
            Logger2.log(StringDecoder7.D("", (byte) 66, 68) + getVersion() + StringDecoder7.D("", (byte) 66, 68));
            Logger2.log(StringDecoder7.F("", (byte) 66, 70));
            Logger2.log("");
            Logger2.log(StringDecoder7.A("", (byte) 66, 65));
            Logger2.log(StringDecoder7.E("", (byte) 66, 69));

            if (Messenger2.isFlagSet())
                Logger2.log(StringDecoder7.A("", (byte) 66, 65));

            Logger2.log("");
            Logger2.log(StringDecoder7.D("", (byte) 66, 68));
            Logger2.log("");
        }
        return false;
    }

    /**
     * Returns whether {@link #update(CommandOwner)} has to be run.
     *
     * @param instance to be verified.
     * @return true if the update has to be run, otherwise false.
     * @throws IOException  if the check fails while reading its data.
     * @throws SQLException if the check fails while reading its data.
     */
    boolean isValid(final CommandOwner instance) throws IOException, SQLException;

    /**
     * Updates some data.
     *
     * @param instance {@link CommandOwner} to be updated.
     * @throws SQLException if the update fails.
     */
    void update(final CommandOwner instance) throws SQLException;

    /**
     * Executes a statement built from both strings, in the form required by the connection's type.
     *
     * @param eventContext connection the statement is executed on.
     * @param target       first part inserted into the statement.
     * @param information  second part inserted into the statement.
     * @throws SQLException if the statement fails.
     */
    default void sendMessage(final DatabaseConnection eventContext, final String target, final String information) throws SQLException {
        switch (eventContext.getType()) {
            case CONSOLE:
            case SPONGE_CLI:
                eventContext.execute(StringDecoder7.C("", (byte) 110, 67) + target + StringDecoder7.F("", (byte) 110, 70) + information);
                break;

            case PLAYER:
                eventContext.execute(StringDecoder7.C("", (byte) 110, 67) + target + StringDecoder7.D("", (byte) 110, 68) + information);
                break;

            default:
                throw new IllegalArgumentException(StringDecoder7.E("", (byte) 110, 69) + eventContext.getType());
        }
    }

    String getVersion();
}
