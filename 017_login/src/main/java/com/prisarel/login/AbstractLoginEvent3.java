package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.EventBase;
import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Represents an abstract implementation of a custom Bukkit event in the nLogin system.
 * This class gives abstract implementation for custom events, providing a handler list
 * for event registration and callback functionality.
 */
public abstract class AbstractLoginEvent3 extends Event {

  private static int[] eventConstants;
  private static HandlerList handlers;

  static {
    EventBase.initConstants();
    // Bukkit finds handlers through the static getHandlerList(), so it and getHandlers() must
    // return this same list.
    EventBase.handlerList = new HandlerList();
  }

  /**
   * Required by Bukkit for listener registration; one list shared by every instance.
   */
  public static HandlerList getHandlerList() {
    return EventBase.handlerList;
  }

  /**
   * Pass true only when firing off the main server thread, as Bukkit requires.
   */
  public AbstractLoginEvent3(boolean async) {
    super(async);
  }

  @Override
  public HandlerList getHandlers() {
    return EventBase.handlerList;
  }

  private static void initEventConstants() {
    EventBase.constants = new int[2];
    EventBase.constants[0] = StringDecoder7.decodeOffset1212("\u04dc", (byte) 103, 70).length();
    EventBase.constants[1] = (13 + 57 - 31 + 97 ^ 163 + 71 - 138 + 75) & (59 + 28 - 65 + 106 ^ 95 + 99 - 173 + 142
        ^ -StringDecoder9.shiftBack949("\u03d5", (byte) 103, 68).length());
  }

  public AbstractLoginEvent3() {}

  /**
   * Triggers the event and reports the outcome, which depends on whether
   * the event implements the Cancellable interface and was cancelled.
   *
   * @return the outcome of calling the event.
   */
  public boolean callEvt() {
    // Dispatch is synchronous, so the cancel state read below already reflects every listener.
    Bukkit.getServer().getPluginManager().callEvent(this);
    int result;
    // Events that do not implement Cancellable always take the not-cancelled path.
    if (this instanceof Cancellable && ((Cancellable) this).isCancelled()) {
      result = EventBase.constants[1];
    } else {
      result = EventBase.constants[0];
      "".length();
      if (StringDecoder10.decodeSimple("\u009f\u00a0", (byte) 101, 65).length() < 0) {
        return ((0xa9 ^ 0x83) & ~(0x1a ^ 0x30) & 1) != 0;
      }
    }
    // Only the low bit of the chosen constant decides the result.
    return (result & 1) != 0;
  }
}
