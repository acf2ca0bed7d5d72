package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;

/**
 * Listens for login START at HIGH priority. Stopping detaches it from the protocol manager.
 */
public class LoginStartListener4 extends PacketAdapter implements ModuleLifecycle {

    private static int[] constantTable;
    private static int packetTypeCount;
    private static int zeroIndex;
    private static int profileIndex;
    private static int minNameLength;
    private static int charIndex;
    private static int underscoreChar;
    private static int trueFlag;
    private static int zeroLength;
    private static int falseFlag;

    static {
        // Must come first: every derived field below reads constantTable, which is null until this
        // call.
        initConstants();
        packetTypeCount = constantTable[0] >>> constantTable[1] | constantTable[0] << -constantTable[1];
        zeroIndex = constantTable[2] >>> constantTable[3] | constantTable[2] << (constantTable[3] ^ constantTable[4]) + constantTable[5];
        profileIndex = constantTable[2] >>> constantTable[6] | constantTable[2] << -constantTable[6];
        minNameLength = constantTable[7] >>> constantTable[8] | constantTable[7] << -constantTable[8];
        charIndex = (constantTable[2] >>> constantTable[9] | constantTable[2] << (constantTable[9] ^ constantTable[4]) + constantTable[5]) & constantTable[4];
        underscoreChar = constantTable[10] >>> constantTable[11] | constantTable[10] << (constantTable[11] ^ constantTable[4]) + constantTable[5];
        trueFlag = Integer.reverse(0x80000000);
        zeroLength = constantTable[2] >>> constantTable[12] | constantTable[2] << (constantTable[12] ^ constantTable[4]) + constantTable[5];
        falseFlag = Integer.reverse(0x80000000);
    }

    public LoginStartListener4(nLogin plugin) {
        // With HIGH priority, this listener sees the packet after lower-priority listeners have
        // had their turn. The plugin reference is used only for its loader and is not kept.
        super(plugin.getLoader(), ListenerPriority.HIGH, PacketType.Login.Client.START);
    }

    private static void initConstants() {
        constantTable = new int[13];
        constantTable[0] = 37 + 81 - -10 + 0;
        constantTable[1] = 0x58 ^ 0x1f;
        constantTable[2] = (0xa3 ^ 0xb3) & ~(0x23 ^ 0x33);
        constantTable[3] = (0x83 ^ 0x89) + (99 + 84 - 57 + 30) - (0xca ^ 0x9a) + (0x66 ^ 0xb);
        constantTable[4] = -StringDecoder7.F("\u0546", (byte) 106, 70).length();
        constantTable[5] = StringDecoder7.E("\u0546", (byte) 106, 69).length();
        constantTable[6] = 0xda ^ 0xc5;
        constantTable[7] = ~0x5774 & 0x4005774;
        constantTable[8] = 0x61 ^ 0x7f ^ (0x78 ^ 0x7c);
        constantTable[9] = 0x37 ^ 0x46;
        constantTable[10] = ~0x229e & 0x27de;
        constantTable[11] = 19 + 34 - -2 + 78;
        constantTable[12] = 0xe1 ^ 0xaa;
    }

    @Override
    public void onStop() {
        // Removes this exact instance, so the object that was registered is the one that must be
        // stopped.
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }
}
