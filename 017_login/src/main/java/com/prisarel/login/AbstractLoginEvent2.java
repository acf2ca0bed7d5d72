/*
 * Base Bukkit event for login events, sync or async; getHandlers returns the list held in
 * EventHandlers, so all subclasses share one handler list.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.EventHandlers;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class AbstractLoginEvent2 extends Event {

  private static HandlerList handlerList;

  public AbstractLoginEvent2() {
  }

  public AbstractLoginEvent2(boolean isAsync) {
    super(isAsync);
  }

  @Override
  public HandlerList getHandlers() {
    return EventHandlers.handlerList;
  }

  /**
   * Fills EventHandlers.constants with two values, each derived from a decoded string's length,
   * the second also passed through XOR and AND arithmetic.
   */
  private static void initLookupTables() {
    EventHandlers.constants = new int[2];
    EventHandlers.constants[0] = StringDecoder8
        .shiftBack949Alt("\u03d5", (byte) 102, 68).length();
    EventHandlers.constants[1] = ((13 + 57 - 31 + 97) ^ (163 + 71 - 138 + 75)) & ((59 + 28 - 65 + 106) ^ (95 + 99 - 173 + 142)
        ^ -StringDecoder5.decodeOffset1212Alt("\u04dc", (byte) 102, 71).length());
  }

}
