/*
 * Base for custom Bukkit events. The static block prepares constants and creates the single
 * HandlerList that getHandlerList returns, which Bukkit reads to register listeners for
 * subclasses.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class LoginEvent7 extends Event {
  static {
    AbstractCustomEvent.initConstants();
    AbstractCustomEvent.handlerList = new HandlerList();
  }

  /**
   * isAsync is passed up to Event so Bukkit knows whether the event fires off the main thread.
   */
  public LoginEvent7(boolean isAsync) {
    super(isAsync);
  }

  public static HandlerList getHandlerList() {
    return AbstractCustomEvent.handlerList;
  }

  public LoginEvent7() {}

  private static void initLengths() {
    AbstractCustomEvent.constants = new int[2];
    AbstractCustomEvent.constants[0] = StringProcessor.unmask("\u04dc", (byte) 97, 70).length();
    AbstractCustomEvent.constants[1] =
        (((13 + 57 - 31 + 97) ^ (163 + 71 - 138 + 75))
            & (59 + 28 - 65 + 106 ^ 95 + 99 - 173 + 142 ^ - TextDecoder.reveal("\u009f", (byte) 97, 65).length()));
  }
}
