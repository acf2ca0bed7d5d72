/*
 * Static access to the ProxyApi stored in ProviderHolder.instance; setProvider must run first,
 * because both lookups dereference that instance.
 */
package com.prisarel.login;

public class ServiceLocator {
   private static ProxyApi provider;

   public static void setProvider(ProxyApi newProvider) {
      ProviderHolder.instance = newProvider;
   }

   public static AuthPlayer getCache(Object player) {
      return ProviderHolder.instance.toPlayer(player);
   }

   public static MessageSender4 getLoginService(Object player) {
      return ProviderHolder.instance.getProxy();
   }
}
