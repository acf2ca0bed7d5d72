/*
 * Declares what an authentication handler offers: password checks, login and register screens,
 * clearing, disconnecting, closing and saving, plus state, settings, session, profile and config
 * accessors.
 */
package com.prisarel.login;

public interface AuthHandler2 {
   boolean verifyPassword(String password);

   AccountRepository getState();

   void showLoginScreen();

   void showRegisterScreen();

   void clear();

   PluginDescriptor2[] getHandlers();

   void disconnect();

   void close();

   TaskScheduler toggle(boolean enabled);

   ObjectListener getSettings();

   PayloadCodec getSession();

   ObjectListener getProfile();

   void save();

   AuthMessages getConfig();
}
