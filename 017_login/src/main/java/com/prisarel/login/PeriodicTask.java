/*
 * A TimerTask that checks the plugin's status and state each time it runs and may set the shared
 * LoginBootstrap2.enabled flag.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.util.TimerTask;

final class PeriodicTask extends TimerTask {

  static int[] expectedCodes;
  final nLoginBukkit plugin;

  static {
    initConstants();
  }

  @Override
  public void run() {
    // Acts only while the plugin is enabled and its status code equals expectedCodes[0], and only
    // when the status value's length differs from expectedCodes[1] or the state is invalid. A flag
    // that is already set is left alone.
    if (plugin.isEnabled() && plugin.getNplugin().getStatus().getCode() == expectedCodes[0] && (plugin.getNplugin().getStatus().getValue().length() != expectedCodes[1] || !plugin.getNplugin().getState().isValid()) && !LoginBootstrap2.enabled) {
      LoginBootstrap2.enabled = expectedCodes[0] != 0;
    }
  }

  PeriodicTask(nLoginBukkit plugin) {
    super();
    this.plugin = plugin;
  }

  static void initConstants() {
    // The static block fills this, so both codes exist before run is ever called.
    expectedCodes = new int[2];
    expectedCodes[0] = StringDecoder13.decodeIndexed1212("\u04dc", (byte) 118, 71).length();
    expectedCodes[1] = 65 + 113 - 65 + 31 ^ 9 + 96 - -14 + 38;
  }
}
