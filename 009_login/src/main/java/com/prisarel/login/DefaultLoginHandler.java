package com.prisarel.login;

public class DefaultLoginHandler extends AbstractTwoFactorHandler {
   public DefaultLoginHandler(PluginHost2 authPlugin) {
      // Passes a fixed string set and the default login option upward.
      super(authPlugin, AuthPlayer2.encodedStrings2, Messages.defaultLoginOption);
   }
}
