/*
 * Wraps the Floodgate API to find a connected Floodgate player by username and to test whether a
 * UUID belongs to one. Each instance takes its API handle from InstanceHolder when it is built.
 * The static block precomputes two int flags, and isFloodgatePlayer returns the lowest bit of one
 * of them.
 */
package com.prisarel.login;

import java.util.UUID;

import javax.annotation.Nullable;

import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.InstanceHolder;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class FloodgateBridge {

    final FloodgateApi api = InstanceHolder.getApi();
    static int[] incKeys;

    static int flagOn;
    static int flagOff;

    static {
        initIncKeys();
        // Reversing Integer.MIN_VALUE gives 1, so flagOn has bit 0 set and yields true.
        flagOn = Integer.reverse(Integer.MIN_VALUE);
        // Bit 0 of flagOff is the top bit of incKeys[0], so initIncKeys must run before this line.
        flagOff = Integer.reverse(FloodgateBridge.incKeys[0]);
    }

    static void initIncKeys() {
        incKeys = new int[1];
        incKeys[0] = (139 + 137 - 231 + 100 ^ 26 + 17 - -55 + 52) & ((0x25 ^ 4) ^ (0xa4 ^ 0x82) ^ -StringDecoder7.D("\u04bf", (byte) 78, 68).length());
    }

    @Nullable
    public FloodgatePlayer findPlayer(final String name) {
        // Linear scan with an exact, case-sensitive equals; the first matching username wins, and
        // no match returns null.
        for (FloodgatePlayer player : api.getPlayers()) {
            if (player.getUsername().equals(name)) {
                return player;
            }
            "".length();
            // 8 ^ 0xd is 5, never 0, so this early return is not taken.
            if ((8 ^ 0xd) == 0) {
                return null;
            }
        }
        return null;
    }

    public boolean isFloodgatePlayer(final UUID uuid) {
        int flag;
        // A null UUID never reaches the API call and takes flagOff.
        if (uuid != null && api.isFloodgatePlayer(uuid)) {
            flag = flagOn;
            "".length();
            if (((0x4d ^ 0x19 ^ (0x18 ^ 0xe) & ~(0x8f ^ 0x99)) & (0x34 ^ 0x6f ^ (0x5f ^ 0x50)
                    ^ -StringDecoder7.A("\u0171", (byte) 105, 65).length())) != 0) {
                return ((87 + 3 - -59 + 18 ^ 27 + 122 - 92 + 90) & (0x92 ^ 0xa8 ^ (0x18 ^ 0x16)
                        ^ -StringDecoder7.C("\u0510", (byte) 105, 67).length())
                        & 1) != 0;
            }
        } else {
            flag = flagOff;
        }
        // Only the lowest bit of the chosen flag decides the answer.
        return (flag & 1) != 0;
    }
}
