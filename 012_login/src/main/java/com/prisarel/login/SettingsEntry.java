/*
 * Premium-account sync for one player, fixed to the SETTINGS flag and the SOURCE and TARGET
 * database constants.
 */
package com.prisarel.login;

public class SettingsEntry extends SqlPremiumAccountSync {

  public SettingsEntry(Player2 player) {
    super(player,
        CallSiteFlags.SETTINGS,
        DatabaseConfig.SOURCE,
        DatabaseConfig.TARGET);
  }

}
