package com.prisarel.login;

public class SchedulerProvider {
   private static PlayerNotifier instance;

   static PlayerNotifier getProvider() {
      return instance;
   }

   // Falls back to the next implementation when one cannot be created.
   static {
      try {
         instance = new TitleSender();
      } catch (Throwable error) {
         try {
            instance = new PlayerTitleSender();
         } catch (Throwable fallbackError) {
            instance = new NoOpLoginListener();
         }
      }
   }
}
