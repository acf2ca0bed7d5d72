/*
 * Static shortcuts to the shared OnlinePlayers.instance: one returns it as a ProxyApi, the other
 * converts an object through its toPlayer.
 */
package com.prisarel.login;

public class ServiceLocator4 {
   public static PlayerSender forObject(Object object) {
      return OnlinePlayers.instance.toPlayer(object);
   }

   public static ProxyApi instance() {
      return OnlinePlayers.instance;
   }
}
