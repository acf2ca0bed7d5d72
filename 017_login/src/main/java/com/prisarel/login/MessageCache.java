/*
 * Sets FlagHolder's one-slot lengths table to the length of a decoded string when initLengths
 * runs.
 */
package com.prisarel.login;

public class MessageCache implements com.prisarel.login.ncore.bukkit.events.ListenerRegistrar {

  private static int[] lengths;

  private static void initLengths() {
    FlagHolder.lengths = new int[1];
    FlagHolder.lengths[0] = StringDecryptor9.decryptShift949("\u03d5",
      (byte) 34, 68).length();
  }
}
