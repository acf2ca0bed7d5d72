/*
 * Static access point to the shared server held in SharedServerRegistry. setContext stores both
 * the software type and the server. The other methods read the server that setContext stored, so
 * setContext must be called before them.
 */
package com.prisarel.login;

public class ServerAccess {

   private static SoftwareType plugin;

   public static MessageCallback resolveDefault(Object object) {
      return SharedServerRegistry.server.getSettings();
   }

   public static PlayerSender resolve(Object object) {
      return SharedServerRegistry.server.getAccountByObject(object);
   }

   public static void setContext(SoftwareType software, LoginPlugin8 server) {
      SharedServerRegistry.plugin = software;
      SharedServerRegistry.server = server;
   }

   public static LoginPlugin8 getSharedServer() {
      return SharedServerRegistry.server;
   }
}
