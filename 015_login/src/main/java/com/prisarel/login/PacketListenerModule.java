/*
 * Hooks into ProtocolLib's packet pipeline as a PacketAdapter whose registration follows the
 * module lifecycle. onStart adds this adapter to the global ProtocolManager and onStop removes it,
 * so the two calls must be paired to avoid leaving a stale listener registered. A static helper
 * fills the thirteen-entry LoginPacketListener7.constants table.
 */
package com.prisarel.login;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;

public class PacketListenerModule extends PacketAdapter implements ModuleLifecycle {
	private static int packetFlagA;
	private static int packetFlagB;
	private static int packetFlagC;
	private static int packetFlagD;
	private static int packetFlagE;
	private static int packetFlagF;
	private static int packetFlagG;

	private static int[] packetTable;

	private static int packetFlagH;

	private static void initPacketTable() {
        LoginPacketListener7.constants = new int[13];
        LoginPacketListener7.constants[0] = 37 + 81 - -10 + 0;
        LoginPacketListener7.constants[1] = 0x58 ^ 0x1f;
        LoginPacketListener7.constants[2] = (0x37 ^ 0x3f) & (0x1c & -0x29 ^ 0xb8 & -0x28 ^ 0x9f & -0x18);
        LoginPacketListener7.constants[3] = (0x83 ^ 0x89) + (99 + 84 - 57 + 30) - (0xca ^ 0x9a) + (0x66 ^ 0xb);
        String decodedD = StringDecoder7.E("\u054d", (byte) 113, 69);
        LoginPacketListener7.constants[4] = -decodedD.length();
        // Entries 4 and 5 depend only on the lengths of StringDecoder7 results, with entry 4
        // negated.
        LoginPacketListener7.constants[5] = StringDecoder7.A("\u0181", (byte) 113, 65).length();
        LoginPacketListener7.constants[6] = 0xda ^ 0xc5;
        LoginPacketListener7.constants[7] = ~0x5774 & 0x4005774;
        LoginPacketListener7.constants[8] = 0x61 ^ 0x7f ^ (0x78 ^ 0x7c);
        LoginPacketListener7.constants[9] = 0x37 ^ 0x46;
        LoginPacketListener7.constants[10] = ~0x229e & 0x27de;
        LoginPacketListener7.constants[11] = 19 + 34 - -2 + 78;
        LoginPacketListener7.constants[12] = 0xe1 ^ 0xaa;
	}

	@Override
	public void onStart() {
		// The same adapter instance is registered here and removed in onStop, so removal matches
		// this registration.
		ProtocolLibrary.getProtocolManager().addPacketListener(this);
	}

	@Override
	public void onStop() {
		ProtocolLibrary.getProtocolManager().removePacketListener(this);
	}
}
