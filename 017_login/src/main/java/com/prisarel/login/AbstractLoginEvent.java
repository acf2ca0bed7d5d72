package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.BaseEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class AbstractLoginEvent extends Event {
  private static HandlerList handlers;
  private static int[] results;

  // Fires the event and reports whether it went through uncancelled.
  public boolean callEvt() {
    Bukkit.getServer().getPluginManager().callEvent(this);
    int result;
    if (this instanceof Cancellable && ((Cancellable) this).isCancelled()) {
      result = BaseEvent.flags[1];
    } else {
      result = BaseEvent.flags[0];
      "".length();
      if (StringDecoder5.decodeOffset127("", (byte) 14, 67).length() < 0) {
        return ((0xa9 ^ 0x83) & ~(0x1a ^ 0x30) & 1) != 0;
      }
    }
    return (result & 1) != 0;
  }

  public static HandlerList getHandlerList() {
    return BaseEvent.handlerList;
  }

  @Override
  public HandlerList getHandlers() {
    return BaseEvent.handlerList;
  }

  private static void initHandlers() {
    int[] flags = new int[2];
    BaseEvent.flags = flags;
    BaseEvent.flags[0] = StringDecoderA.decodeLowAlt("", (byte) 98, 69).length();
    BaseEvent.flags[1] =
        (13 + 57 - 31 + 97 ^ 163 + 71 - 138 + 75)
            & (59 + 28 - 65 + 106 ^ 95 + 99 - 173 + 142
                ^ -StringDecoder17.decodeIndexed949("", (byte) 98, 68).length());
  }

  static {
    BaseEvent.initFlags();
    BaseEvent.handlerList = new HandlerList();
  }
}
