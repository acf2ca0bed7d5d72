/*
 * Carries the id and response of a clicked action for an AuthPlayer as a custom event. The
 * constructor reads CONSTANTS, which the static block fills when the class loads, before any
 * instance exists.
 */
package com.prisarel.login.api.events.internal;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.AuthPlayer;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

public class ClickActionEvent extends AbstractCustomEvent {

  public final AuthPlayer player;
  public final String id, response;
  // values computed at class load from decoded string lengths
  public static int[] CONSTANTS;

  static {
    initConstants();
  }

  public static void initConstants() {
    CONSTANTS = new int[1];
    CONSTANTS[0] = StringDecoder7.G("\u04dc", (byte) 119, 71).length();
  }

  public ClickActionEvent(AuthPlayer player, String id, String response) {
    // The superclass receives true only when the decoded string in CONSTANTS[0] has a nonzero
    // length.
    super(CONSTANTS[0] != 0);
    this.player = player;
    this.id = id;
    this.response = response;
  }

  public AuthPlayer getLoginPlayer() {
    return player;
  }

  public String getId() {
    return id;
  }

  public String getResponse() {
    return response;
  }

}
