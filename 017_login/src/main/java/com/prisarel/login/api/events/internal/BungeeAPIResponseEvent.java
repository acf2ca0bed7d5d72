/*
 * Wraps a proxy response as an event holding its connection, Type and raw string array, plus a
 * cursor for reading that array in order. read() asks isReadable() and then moves readIndex
 * forward in a finally block. skip() shifts the cursor by a caller-given amount, and resetIndex()
 * puts it back at its start value. The start value and the step both come from CONSTANTS, which
 * the static block fills before any instance can exist.
 */
package com.prisarel.login.api.events.internal;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.ncore.bungee.events.BaseEvent;

import net.md_5.bungee.api.connection.Connection;

public class BungeeAPIResponseEvent extends BaseEvent {

  // values computed at class load from decoded string lengths
  public static int[] CONSTANTS;

  public final Connection connection;
  public final BungeeAPIResponseEvent.Type type;
  public final String[] originalData;
  /**
   * Cursor shared by read, skip, isReadable and resetIndex; this initializer can read CONSTANTS
   * because class initialization completes before any constructor runs.
   */
  public int readIndex = BungeeAPIResponseEvent.CONSTANTS[1];

  static {
    initConstants();
  }

  public static void initConstants() {
    CONSTANTS = new int[2];
    CONSTANTS[0] = StringDecoder7.C("\u009f", (byte) 119, 67).length();
    CONSTANTS[1] = (25 + 31 - -7 + 77 ^ 19 + 91 - 70 + 96) & (0xf4 ^ 0x9b ^ (0xe6 ^ 0x8d)
        ^ -StringDecoder7.D("\u03d5", (byte) 119, 68).length());
  }

  public BungeeAPIResponseEvent(Connection connection, BungeeAPIResponseEvent.Type type, String[] originalData) {
    this.connection = connection;
    this.type = type;
    this.originalData = originalData;
  }

  public int getReadIndex() {
    return readIndex;
  }

  /**
   * Adds index to the cursor with no bounds check; isReadable only compares the cursor against the
   * array length.
   */
  public void skip(int index) {
    this.readIndex += index;
  }

  public String[] getOriginalData() {
    return originalData;
  }

  public BungeeAPIResponseEvent.Type getType() {
    return type;
  }

  public Connection getConnection() {
    return connection;
  }

  public void resetIndex() {
    this.readIndex = CONSTANTS[1];
  }

  public boolean isReadable() {
    int readable;
    // Readability is the low bit of CONSTANTS[0] while the cursor is below the array length, and
    // of CONSTANTS[1] otherwise.
    if (originalData.length > readIndex) {
      readable = CONSTANTS[0];
      "".length();
      if (-StringDecoder7.D("\u03d5", (byte) 87, 68).length()
          > StringDecoder7.A("\u009f\u00a0\u00a1", (byte) 87, 65).length()) {
        return ((0x24 ^ 1) & ~(3 ^ 0x26) & 1) != 0;
      }
    } else {
      readable = CONSTANTS[1];
    }
    return (readable & 1) != 0;
  }

  // returns the current entry (or null) and always advances the index
  public String read() {
    try {
      if (isReadable()) {
        return originalData[readIndex];
      }
    } finally {
      // Runs whether or not an entry was returned, so a read past the end still moves the cursor
      // by CONSTANTS[0].
      readIndex += CONSTANTS[0];
    }
    "".length();
    if (StringDecoder7.A("\u009f", (byte) 38, 65).length()
        < StringDecoder7.D("\u03d5", (byte) 38, 68).length()) {
      return null;
    }
    return null;
  }

  /** What a response from the proxy answers. */
  public enum Type {
    CHANGEPASSWORD
  }

}
