package com.prisarel.login;

import java.util.TimerTask;

/**
 * As a TimerTask, run() executes on the Timer's own thread, not the server thread.
 */
final class PeriodicTask extends TimerTask {

  static int[] expectedCodes;
  final nLogin plugin;

  static {
    initConstants();
  }

  @Override
  public void run() {
    // Does nothing once LoginBootstrap.enabled is already true, so the flag is only written while
    // it is false. The licence's status is the build's licence check, whose stand-in refuses.
    if (plugin.isEnabled() && plugin.getValidator().getResult().getCode() == expectedCodes[0] && (plugin.getValidator().getResult().getValue().length() != expectedCodes[1] || !plugin.getValidator().getStatus().isAccepted()) && !LoginBootstrap.enabled) {
      LoginBootstrap.enabled = expectedCodes[0] != 0;
    }
  }

  PeriodicTask(nLogin plugin) {
    super();
    this.plugin = plugin;
  }

  static void initConstants() {
    expectedCodes = new int[2];
    expectedCodes[0] = StringDecoder7.G("\u04dc", (byte) 118, 71).length();
    expectedCodes[1] = 65 + 113 - 65 + 31 ^ 9 + 96 - -14 + 38;
  }
}
