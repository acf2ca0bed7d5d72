/*
 * Keeps the process-wide SqlDatabase2 handle in static state on DatabaseManager. The static block
 * fills an int table, then splits an encoded string table out of a source file name, then builds
 * the strings. That order matters because each step reads what the previous one wrote.
 */
package com.prisarel.login;

import java.sql.SQLException;

import lombok.NonNull;

public final class ManagerHolder {
  private static SqlDatabase2 handle;

  private static String[] labels;

  private static int[] codes;

  private static String[] keys;

  static {
    DatabaseManager.initInts();
    DatabaseManager.loadFileParts();
    DatabaseManager.initStrings();
  }

  public static SqlDatabase2 getInstance() {
    return DatabaseManager.connection;
  }

  public static void setInstance(@NonNull SqlDatabase2 database) throws SQLException {
    // A null argument throws NullPointerException before initialize is called, and the message
    // text comes from the string table built at class load.
    if (database == null) throw new NullPointerException(DatabaseManager.strings[DatabaseManager.ints[0]]);
    // If initialize throws SQLException, the assignment below never runs and the previous handle
    // stays in place.
    database.initialize();
    DatabaseManager.connection = database;
  }

  private static void initStrings() {
    // The array is sized by ints[1], so the int table must be filled before this runs.
    DatabaseManager.strings = new String[DatabaseManager.ints[1]];
    DatabaseManager.strings[DatabaseManager.ints[0]] = DatabaseManager.decrypt(DatabaseManager.fileParts[DatabaseManager.ints[0]], DatabaseManager.fileParts[DatabaseManager.ints[1]], 2722833512764035314L);
    // fileParts is dropped once decoded, so a second call would fail on the null reference.
    DatabaseManager.fileParts = null;
  }

  private static void initIndices() {
    DatabaseManager.ints = new int[12];
    DatabaseManager.ints[0] = (193 ^ 198) & ~(78 ^ 73);
    DatabaseManager.ints[1] = StringMapper.decode("\u009f", (byte) 56, 67).length();
    DatabaseManager.ints[2] = StringTransformer.unmask("\u04dc\u04dd", (byte) 56, 70).length();
    DatabaseManager.ints[3] = 173 ^ 186 ^ (66 ^ 80);
    DatabaseManager.ints[4] = - DataConverter.restore("\u04dc", (byte) 56, 71).length();
    DatabaseManager.ints[5] = StringMapper.unscramble("\u03d5\u03d6\u03d7", (byte) 56, 69).length();
    DatabaseManager.ints[6] = (151 + 107 - 155 + 99) ^ (46 + 59 - 98 + 135);
    DatabaseManager.ints[7] = 40 ^ 29;
    DatabaseManager.ints[8] = (146 + 38 - 41 + 80) ^ (28 + 13 - -99 + 6);
    DatabaseManager.ints[9] = 60 ^ 1 ^ (32 ^ 78);
    DatabaseManager.ints[10] = 76 ^ 9;
    DatabaseManager.ints[11] = (27 + 57 - -55 + 23) ^ (117 + 131 - 227 + 149);
  }

  private static void initFileParts() {
    // The encrypted string table is packed into the source file name seen in the stack trace.
    String fileName = (new Exception()).getStackTrace()[DatabaseManager.ints[0]].getFileName();
    // Takes the text from just past the first occurrence of one marker up to the last occurrence
    // of another, then splits it on a separator. If a marker is missing, indexOf or lastIndexOf
    // returns -1 and substring can throw.
    DatabaseManager.fileParts =
        fileName
        .substring(
            fileName.indexOf(StringUtils.unmask("\u05a0", (byte) 120, 70)) + DatabaseManager.ints[1],
            fileName.lastIndexOf(StringCodec.reveal("\u017b", (byte) 120, 65)))
        .split(TextConverter.unscramble("\u04ab", (byte) 120, 69));
  }

  public static void close() throws SQLException {
    // Does nothing when no database has been set.
    if (DatabaseManager.connection != null) {
      DatabaseManager.connection.connect();
      DatabaseManager.connection = null;
    }
  }
}
