/*
 * A cancellable event fired when a player enters a wrong password. When the class loads,
 * initIndices fills the index table, AsyncWrongPasswordEvent sets up file name parts, and
 * initStrings decrypts one string from fileNameParts2 and then clears it. callEvent first hands a
 * WrongPasswordEvent for the player's name to plugin.runTask, then passes this event to Bukkit's
 * plugin manager.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncWrongPasswordEvent;
import com.prisarel.login.api.events.WrongPasswordEvent;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;

import org.bukkit.entity.Player;

public class WrongPasswordNotifier extends CancellableEvent {
    private static int[] intConstants2;
    private Player player;
    private static String[] decodedStrings2;
    private static String[] fileNameParts2;
    static {
        initIndices();
        AsyncWrongPasswordEvent.initFileNameParts2();
        initStrings();
    }

    /**
     * Returns the single decoded string, not a per-player value.
     */
    @Override
    @Deprecated
    public String getPassword() {
        return decodedStrings2[intConstants2[1]];
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    @Override
    public void callEvent(AbstractLoginPlugin plugin) {
        // The first argument is a boolean derived from intConstants2[1]. The scheduled event
        // carries only the player's name, so player must be set by the time the task runs.
        plugin.runTask(intConstants2[1] != 0, () -> {
            new WrongPasswordEvent(this.player.getName()).callEvt();
        });
        // Dispatched directly after runTask returns, so listeners of this event are called from
        // the thread that called callEvent.
        plugin.getServer().getPluginManager().callEvent(this);
    }

    /**
     * Fills the 12-slot table from XOR arithmetic and decoder lengths. initStrings relies on slots
     * 0 and 1, and callEvent relies on slot 1.
     */
    private static void initIndices() {
        intConstants2 = new int[12];
        intConstants2[0] = StringDecoder7.decodeShift127("", (byte) 0, 67).length();
        intConstants2[1] = (0xe2 ^ 0xb8) & ~(0x18 ^ 0x42);
        intConstants2[2] = StringDecoder17.decodeLegacyCharsMinus1212("", (byte) 0, 71).length();
        intConstants2[3] = 15 + 83 - -2 + 48 ^ 74 + 52 - -10 + 9;
        intConstants2[4] = -StringDecoder9.decodeOffsetLargeAlt("", (byte) 0, 69).length();
        intConstants2[5] = CharShiftCipher.unshiftTokens1212("", (byte) 0, 71).length();
        intConstants2[6] = 0xae ^ 0xbf ^ (0x33 ^ 0x66);
        intConstants2[7] = 123 + 4 - 14 + 65 ^ 31 + 53 - -35 + 16;
        intConstants2[8] = 61 + 55 - 21 + 124 ^ 96 + 9 - 81 + 126;
        intConstants2[9] = 30 + 152 - 118 + 166 ^ 55 + 55 - 45 + 116;
        intConstants2[10] = 0x4a ^ 0x38 ^ (0x54 ^ 0x63);
        intConstants2[11] = 0x29 ^ 0x21;
    }

    /**
     * Decrypts with AsyncWrongPasswordEvent's routine, using one file name part as the payload,
     * another as the salt, and a fixed long key. If fileNameParts2 is still null here, the class
     * fails to initialize.
     */
    private static void initStrings() {
        decodedStrings2 = new String[intConstants2[0]];
        decodedStrings2[intConstants2[1]] = AsyncWrongPasswordEvent.decryptString(fileNameParts2[intConstants2[1]],
                fileNameParts2[intConstants2[0]], -7726295948251498929L);
        // Cleared after the single use, so the parts cannot be decoded again.
        fileNameParts2 = null;
    }
}
