/*
 * Static shortcuts to OnlinePlayers.instance and its console; sessionOf ignores its argument.
 */
package com.prisarel.login;

public class ContextAccess {
   public static ProxyApi getContext() {
      return OnlinePlayers.instance;
   }

   public static PlatformConsole sessionOf(Object what) {
      return OnlinePlayers.instance.getConsole();
   }
}
