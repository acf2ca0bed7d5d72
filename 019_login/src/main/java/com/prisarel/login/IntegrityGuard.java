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
      if (MessageSender.isFlagSetB()) {
        ErrorLogger.log("");
        ErrorLogger.log(ByteText.decrypt("", (byte)37, 66) + getPlayerName() + EncryptedStrings09.decrypt("", (byte)37, 66));
        ErrorLogger.log(EncryptedStrings22.reveal("", (byte)37, 70));
        ErrorLogger.log("");
        ErrorLogger.log(BlockTextDecoder.reveal("", (byte)37, 70));
        ErrorLogger.log(ByteText.unscramble("", (byte)37, 68));
        if (MessageSender.isFlagSetC()) {
          ErrorLogger.log(EncryptedStrings05.unscramble("", (byte)37, 68));
        }
        ErrorLogger.log("");
        ErrorLogger.log(DesTextDecryptor.unscramble("", (byte)37, 68));
        ErrorLogger.log("");
      } else {
        ErrorLogger.log("");
        ErrorLogger.log(EncryptedStrings01.decode("", (byte)37, 65) + getPlayerName() + EncryptedStrings14.decipher("", (byte)37, 67));
        ErrorLogger.log(EncryptedStrings18.reveal("", (byte)37, 70));
        ErrorLogger.log("");
        ErrorLogger.log(HintTextDecoder.decode("", (byte)37, 65));
        ErrorLogger.log(EncryptedStrings16.decipher("", (byte)37, 67));
        if (MessageSender.isFlagSetC()) {
          ErrorLogger.log(ConsoleTextDecoder.unscramble("", (byte)37, 68));
        }
        ErrorLogger.log("");
        ErrorLogger.log(EncryptedStrings01.unmask("", (byte)37, 69));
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
        connection.execute(EncryptedStrings25.decipher("", (byte)98, 67) + name + EncryptedStrings06.unscramble("", (byte)98, 68) + message);
        return;

      case DIRECT:
        connection.execute(ExceptionTextDecoder.reveal("", (byte)98, 70) + name + EncryptedStrings14.decode("", (byte)98, 65) + message);
        return;
    }

    throw new IllegalArgumentException(ByteText.unscramble("", (byte)98, 68) + connection.getType());
  }
}
