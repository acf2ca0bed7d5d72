package com.prisarel.login;

public class ServiceHolder {
   private static SoftwareType primaryService;
   private static LoginPlugin8 secondaryService;

   public static void setServices(SoftwareType plugin, LoginPlugin8 server) {
      primaryService = plugin;
      secondaryService = server;
   }

   /**
    * owner is ignored; this throws NullPointerException until setServices has run.
    */
   public static MessageCallback getService(Object owner) {
      return secondaryService.getSettings();
   }
}
