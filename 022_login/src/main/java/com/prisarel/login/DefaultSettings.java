package com.prisarel.login;

public class DefaultSettings extends AbstractTwoFactorHandler {

   public DefaultSettings(PluginContext ctx) {
      // Ties the base handler to the settings command and its message.
      super(ctx, CommandInfo.SETTINGS, Message2.SETTINGS_MESSAGE);
   }
}
