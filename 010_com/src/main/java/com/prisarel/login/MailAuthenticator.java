package com.prisarel.login;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

class MailAuthenticator extends Authenticator {
   final EmailSender config;

   @Override
   protected PasswordAuthentication getPasswordAuthentication() {
      // Reads the config fields on each request, so later changes to them are used.
      return new PasswordAuthentication(this.config.fromAddress, this.config.password);
   }

   MailAuthenticator(EmailSender config) {
      this.config = config;
   }
}
