package com.prisarel.login;

import java.io.IOException;
import java.sql.SQLException;

public interface IntegrityGuard {
  boolean verify(ConnectionSettings settings) throws IOException, SQLException;

  String getPlayerName();

  void store(ConnectionSettings settings) throws SQLException;

  // Waits one minute, then terminates the process.
  static void shutdownAfterDelay() {
    try {
      Thread.sleep(60000L);
    } catch (InterruptedException ex) {
      ErrorLogger.logError(ex);
    }
    System.exit(1);
  }

  // Runs every guard in turn; any failing guard schedules a shutdown.
  static void checkEnvironment(ConnectionSettings host) {
    if (!PrimaryIntegrityGuard.INSTANCE.tryVerify(host)) {
      shutdownAfterDelay();
    }
    if (!SecondaryIntegrityGuard.INSTANCE.tryVerify(host)) {
      shutdownAfterDelay();
    }
    if (!TertiaryIntegrityGuard.INSTANCE.tryVerify(host)) {
      shutdownAfterDelay();
    }
    if (!FinalIntegrityGuard.INSTANCE.tryVerify(host)) {
      shutdownAfterDelay();
    }
  }

  default boolean tryVerify(ConnectionSettings host) {
    try {
      if (verify(host)) {
        store(host);
      }
    } catch (Throwable ex) {
      ErrorLogger.logError(ex);
      if (LocaleMessageSender.isFlagSetB()) {
        ErrorLogger.log("");
        ErrorLogger.log(StringDecoder7.B("", (byte)37, 66) + getPlayerName() + StringDecoder7.B("", (byte)37, 66));
        ErrorLogger.log(StringDecoder7.F("", (byte)37, 70));
        ErrorLogger.log("");
        ErrorLogger.log(StringDecoder7.F("", (byte)37, 70));
        ErrorLogger.log(StringDecoder7.D("", (byte)37, 68));
        if (LocaleMessageSender.isFlagSetC()) {
          ErrorLogger.log(StringDecoder7.D("", (byte)37, 68));
        }
        ErrorLogger.log("");
        ErrorLogger.log(StringDecoder7.D("", (byte)37, 68));
        ErrorLogger.log("");
      } else {
        ErrorLogger.log("");
        ErrorLogger.log(StringDecoder7.A("", (byte)37, 65) + getPlayerName() + StringDecoder7.C("", (byte)37, 67));
        ErrorLogger.log(StringDecoder7.F("", (byte)37, 70));
        ErrorLogger.log("");
        ErrorLogger.log(StringDecoder7.A("", (byte)37, 65));
        ErrorLogger.log(StringDecoder7.C("", (byte)37, 67));
        if (LocaleMessageSender.isFlagSetC()) {
          ErrorLogger.log(StringDecoder7.D("", (byte)37, 68));
        }
        ErrorLogger.log("");
        ErrorLogger.log(StringDecoder7.E("", (byte)37, 69));
        ErrorLogger.log("");
      }
      return false;
    }
    return true;
  }

  default void logMessage(DatabaseSession connection, String name, String message) throws SQLException {
    switch (connection.getType()) {
      case SLF4J:
      case LOG4J:
        connection.execute(StringDecoder7.C("", (byte)98, 67) + name + StringDecoder7.D("", (byte)98, 68) + message);
        return;

      case DIRECT:
        connection.execute(StringDecoder7.F("", (byte)98, 70) + name + StringDecoder7.A("", (byte)98, 65) + message);
        return;
    }

    throw new IllegalArgumentException(StringDecoder7.D("", (byte)98, 68) + connection.getType());
  }
}
