package com.prisarel.login;

public interface LoginService extends Handler2 {
   void start();

   AuthState2 getSettings();

   void stop();

   SecureMessageSender getMessages();
}
