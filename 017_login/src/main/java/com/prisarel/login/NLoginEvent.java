/*
 * Serves as the base for the plugin's Bukkit events, which Bukkit requires to expose a HandlerList
 * both statically and on each instance.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class NLoginEvent extends Event {

    private static int[] handlerIndexes;
    private static HandlerList handlers;

    public static HandlerList getHandlerList() {
        // Both this and getHandlers return AbstractCustomEvent.handlerList, so every subclass
        // shares that one list instead of the local handlers field.
        return AbstractCustomEvent.handlerList;
    }

    public NLoginEvent() {
    }

    public NLoginEvent(boolean async) {
        // The async flag goes to Event, where Bukkit uses it to mark events fired off the main
        // thread.
        super(async);
    }

    @Override
    public HandlerList getHandlers() {
        return AbstractCustomEvent.handlerList;
    }

    private static void initHandlerIndexes() {
        // Fills AbstractCustomEvent.constants with two ints built from decoded string lengths and
        // bit arithmetic.
        AbstractCustomEvent.constants = new int[2];
        AbstractCustomEvent.constants[0] = StringDecoderShift.shiftBack1212("\u04dc", (byte)58, 70).length();
        AbstractCustomEvent.constants[1] = (0x0D + 0x39 - 0x1F + 0x61 ^ 0xA3 + 0x47 - 0x8A + 0x4B) & (0x3B + 0x1C - 0x41 + 0x6A ^ 0x5F + 0x63 - 0xAD + 0x8E ^ -StringDecryptorAlt.decryptShift949Copy("\u03d5", (byte)58, 69).length());
    }
}
