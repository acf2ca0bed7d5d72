package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

public class CountHolder implements ListenerRegistrar {
  private static int[] counts;
  
  static {
    initCounts();
  }
  
  private static void initCounts() {
    counts = new int[1];
    counts[0] = KeyStringDecoder.decodeAsciiA("", (byte)27, 67).length();
  }
}
