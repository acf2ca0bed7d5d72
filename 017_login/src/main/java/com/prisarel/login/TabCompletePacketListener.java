/*
 * Uses ProtocolLib to subscribe the nLoginBukkit plugin, at normal priority, to client
 * tab-complete packets. The packet type array is sized and indexed from
 * TabCompleteBlocker.constants. Class initialization runs the static block, which calls
 * TabCompleteBlocker's init methods, before any constructor can call createTypes and read that
 * table. initLengthTable fills a 27-entry integer table, partly from constant expressions and
 * partly from the lengths of decoded strings.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.prisarel.login.bukkit.nLoginBukkit;

public class TabCompletePacketListener
extends PacketAdapter
implements BlockedNameChecker {
    private static int[] constants;
    private static String[] parts;
    private static String[] messages;

    static {
        TabCompleteBlocker.initConstants();
        TabCompleteBlocker.initParts();
        TabCompleteBlocker.initMessages();
    }

    public TabCompletePacketListener(nLoginBukkit plugin) {
        // ProtocolLib delivers to this adapter only packets whose types appear in the array built
        // by createTypes.
        super(plugin, ListenerPriority.NORMAL, TabCompletePacketListener.createTypes());
    }

    private static PacketType[] createTypes() {
        // The array length is constants[0] and TAB_COMPLETE goes in slot constants[1], so
        // constants[1] must be below constants[0]; any other slots stay null.
        PacketType[] packetTypeArr = new PacketType[TabCompleteBlocker.constants[0]];
        packetTypeArr[TabCompleteBlocker.constants[1]] = PacketType.Play.Client.TAB_COMPLETE;
        return packetTypeArr;
    }

    private static void initLengthTable() {
        // Replaces the whole table with a new 27-slot array, so each entry from 0 to 26 has to be
        // assigned below.
        TabCompleteBlocker.constants = new int[27];
        // Some entries, such as this one, take their value from the length of a decoded string
        // rather than from a literal expression.
        TabCompleteBlocker.constants[0] = ShiftDecoder.decodeHigh("\u04dc", (byte) 55, 70).length();
        TabCompleteBlocker.constants[1] = (0xC2 ^ 0x9C) & ~(0x14 ^ 0x4A);
        TabCompleteBlocker.constants[2] = 0x43 ^ 8 ^ 0x68 ^ 0x2B;
        TabCompleteBlocker.constants[3] = 0x32 ^ 0x18 ^ 0xB1 ^ 0x9E;
        TabCompleteBlocker.constants[4] = 0x54 ^ 0x3D;
        TabCompleteBlocker.constants[5] = StringDecoder14.decodeOffset1212("\u04dc\u04dd\u04de", (byte) 55, 71).length();
        TabCompleteBlocker.constants[6] = 0x95 ^ 0xA2 ^ 0xF2 ^ 0xB2;
        TabCompleteBlocker.constants[7] = 0x51 ^ 0x24 ^ 0x7D ^ 0xC;
        TabCompleteBlocker.constants[8] = 0xC4 ^ 0xA5 ^ 0xC0 ^ 0xC7;
        TabCompleteBlocker.constants[9] = 0x5E ^ 0x58 ^ 0xF6 ^ 0xB4;
        TabCompleteBlocker.constants[10] = StringDecoder19.shiftBack127("\u009f\u00a0", (byte) 55, 67).length();
        TabCompleteBlocker.constants[11] = 0x40 ^ 0x4E ^ 0xA1 ^ 0x9A;
        TabCompleteBlocker.constants[12] = 83 + 8 - 16 + 107 ^ 10 + 32 - -8 + 126;
        TabCompleteBlocker.constants[13] = 0x66 ^ 0x74 ^ 0x4F ^ 0x2E;
        TabCompleteBlocker.constants[14] = 114 + 133 - 218 + 128 ^ 113 + 144 - 131 + 28;
        TabCompleteBlocker.constants[15] = 0xBE ^ 0x82 ^ 0x93 ^ 0xC7;
        TabCompleteBlocker.constants[16] = 0x3E ^ 0x5D ^ 0x28 ^ 6;
        TabCompleteBlocker.constants[17] = 9 ^ 0x65;
        TabCompleteBlocker.constants[18] = 0x78 ^ 0x3A;
        TabCompleteBlocker.constants[19] = 189 + 175 - 240 + 81 ^ 72 + 124 - 150 + 116;
        TabCompleteBlocker.constants[20] = 0x27 ^ 0x15;
        TabCompleteBlocker.constants[21] = 0x1B ^ 0x22;
        TabCompleteBlocker.constants[22] = 0xA3 ^ 0x94;
        TabCompleteBlocker.constants[23] = -StringDecoderB.decodeLow("\u03d5", (byte) 55, 68).length();
        TabCompleteBlocker.constants[24] = 177 + 91 - 154 + 77 ^ 12 + 100 - -10 + 9;
        TabCompleteBlocker.constants[25] = 110 + 140 - 113 + 38 ^ 88 + 93 - 23 + 7;
        TabCompleteBlocker.constants[26] = 0xC9 ^ 0xC0;
    }
}
