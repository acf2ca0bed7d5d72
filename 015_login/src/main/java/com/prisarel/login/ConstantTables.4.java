package com.prisarel.login;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;

/**
 * Holds the fill routine for CallSiteStrings2.numberTable and the invokedynamic bootstrap that
 * binds call sites to a fixed static method of CallSiteStrings2.
 */
public class ConstantTables {

    // Fills the shared integer table read by the other obfuscated members
    private static void initTables() {

        // The array is assigned to the shared field before any slot is filled. If a decoder call
        // below throws, readers see a table whose later slots are still 0. The size of 115 must
        // cover the highest index written (114), so adding an entry means growing the array.
        CallSiteStrings2.numberTable = new int[115];

        CallSiteStrings2.numberTable[0] = (0x36 ^ 0x72) & ~(0x54 ^ 0x10);

        // Unary minus and ~ apply before &, and all of this is 32-bit int arithmetic that wraps
        // silently. Changing a mask or dropping the parentheses around a negated term changes the
        // stored value without any error.
        CallSiteStrings2.numberTable[1] = -(~0x582 & 0x7fff) & (~2 & 0x7e7e);

        CallSiteStrings2.numberTable[2] = 114 + 4 - 83 + 102;

        CallSiteStrings2.numberTable[3] = -(~0x55ec & 0x400055ec);

        CallSiteStrings2.numberTable[4] = ~0x4a8 & 0x14a8;

        CallSiteStrings2.numberTable[5] = (0x60 ^ 0x11) + (0x3f ^ 0x1f) - (0xf1 ^ 0x84) + (0x10 ^ 0x7e);

        // This entry is minus the length of a decoded string, so it follows the decoder's output.
        // Changing what StringDecoder.decode returns for these arguments changes this slot.
        CallSiteStrings2.numberTable[6] = -StringDecoder.decode("\u050c", (byte) 48, 70).length();

        // These length-based entries run decoder code during table setup. Each decoder must work
        // before its numberTable slot is filled.
        CallSiteStrings2.numberTable[7] = KeyedStringDecoder.unmask("\u00ff", (byte) 48, 65).length();

        CallSiteStrings2.numberTable[8] = -(~0x433 & 0x7c77) & (~0x218 & 0x5007a5b);

        CallSiteStrings2.numberTable[9] = 0x7c ^ 0x5f ^ (0x1d ^ 0x26);

        CallSiteStrings2.numberTable[10] = ~0x20b1 & 0x600020b1;

        CallSiteStrings2.numberTable[11] = -(-(~0x6302 & 0x6ff7) & (~0x3200 & 0x20003ef4));

        CallSiteStrings2.numberTable[12] = 22 + 13 - 29 + 143;

        CallSiteStrings2.numberTable[13] = (0x1f ^ 0x21) + (0x94 ^ 0x8b) - -(0x49 ^ 0x69) + (0xb8 ^ 0x94);

        CallSiteStrings2.numberTable[14] = -(~0x6361 & 0x70006361);

        CallSiteStrings2.numberTable[15] = -(~0x426 & 0x1dfe) & (~0x220 & 0x7bf7);

        // In Java, + and - bind tighter than ^, so this reads as (89 + 67 - 98 + 145) ^ (178 + 62
        // - 87 + 45). Moving terms across the ^ changes the result.
        CallSiteStrings2.numberTable[16] = 89 + 67 - 98 + 145 ^ 178 + 62 - 87 + 45;

        CallSiteStrings2.numberTable[17] = 24 + 48 - -24 + 56 ^ 106 + 104 - 94 + 28;

        CallSiteStrings2.numberTable[18] = 24 + 32 - -47 + 63 + (0x63 ^ 0x6a) - (0x6e ^ 0x7c) + (0x67 ^ 0x22);

        CallSiteStrings2.numberTable[19] = ~0x5bb & 0xfbb;

        CallSiteStrings2.numberTable[20] = 0x42 ^ 8;

        CallSiteStrings2.numberTable[21] = 0x62 ^ 0x3a;

        CallSiteStrings2.numberTable[22] = 149 + 34 - 97 + 77;

        CallSiteStrings2.numberTable[23] = -(~0x85 & 0x37bd) & (~0x840 & 0x30003f77);

        CallSiteStrings2.numberTable[24] = -(~0x60bb & 0x500060bb);

        CallSiteStrings2.numberTable[25] = -(~0x4804 & 0x6fa7) & (~0x805 & 0x70002fa7);

        CallSiteStrings2.numberTable[26] = -(-(~0x70c & 0x3fef) & (~0x401 & 0x10003ce3));

        CallSiteStrings2.numberTable[27] = -(~0x6801 & 0x7f7f) & (~0 & 0x800177d);

        CallSiteStrings2.numberTable[28] = -(-(~0x2a00 & 0x3ff8) & (~0x4008 & 0x780055ff));

        CallSiteStrings2.numberTable[29] = ~0x64b0 & 0x6db0;

        CallSiteStrings2.numberTable[30] = 6 + 19 - -4 + 138;

        CallSiteStrings2.numberTable[31] = -(~0x909 & 0x7fbb) & (~8 & 0x600076bb);

        CallSiteStrings2.numberTable[32] = 57 + 62 - 31 + 51 ^ 100 + 47 - 21 + 24;

        CallSiteStrings2.numberTable[33] = 0x3a ^ 0x5c;

        CallSiteStrings2.numberTable[34] = ~0x6f4b & 0x28006f4b;

        CallSiteStrings2.numberTable[35] = -(-(~0x6002 & 0x639f) & (~0x5c21 & 0x58005fbd));

        CallSiteStrings2.numberTable[36] = 0xa4 ^ 0xa2;

        CallSiteStrings2.numberTable[37] = ~0x7e24 & 0x40007e24;

        CallSiteStrings2.numberTable[38] = ~0x115b & 0x1715b;

        CallSiteStrings2.numberTable[39] = 0x8e ^ 0xba ^ (0xb1 ^ 0x89);

        CallSiteStrings2.numberTable[40] = -(-(~0x4082 & 0x7eff) & (~0x103 & 0x18003f7f));

        CallSiteStrings2.numberTable[41] = -(~0x4002 & 0x54fa) & (~0x6b08 & 0xc07fff);

        CallSiteStrings2.numberTable[42] = 0x43 ^ 0x50;

        CallSiteStrings2.numberTable[43] = ~0x1539 & 0x4000153f;

        CallSiteStrings2.numberTable[44] = (0x3a ^ 0x17) + (0x22 ^ 0x45) - -(0xa4 ^ 0xb5) + (0x4e ^ 0x57);

        CallSiteStrings2.numberTable[45] = -(~0x419 & 0x74fd) & (~0xe04 & 0x58007ee7);

        CallSiteStrings2.numberTable[46] = 137 + 28 - 114 + 125;

        CallSiteStrings2.numberTable[47] = -(~0x440 & 0x6efb) & (~0x1540 & 0x36007ffa);

        CallSiteStrings2.numberTable[48] = 42 + 96 - 15 + 40 ^ 67 + 138 - 104 + 53;

        CallSiteStrings2.numberTable[49] = ~0x585 & 0xe00585;

        CallSiteStrings2.numberTable[50] = (0x12 ^ 0x58) + (0x19 ^ 0x6c) - (133 + 130 - 199 + 101) + (37 + 25 - -88 + 67);

        CallSiteStrings2.numberTable[51] = -(~0x5015 & 0x52bf) & (~0x840 & 0x7ee9);

        CallSiteStrings2.numberTable[52] = (0xf5 ^ 0x9d) + (0x6e ^ 0x10) - (132 + 76 - 115 + 83) + (62 + 65 - 109 + 130);

        CallSiteStrings2.numberTable[53] = -(~0x4d0 & 0x1cdc) & (~0x40e4 & 0x780058ef);

        CallSiteStrings2.numberTable[54] = -(-(~1 & 0x1551) & (~0x28a0 & 0x8003def));

        CallSiteStrings2.numberTable[55] = 0x4f ^ 0xf;

        CallSiteStrings2.numberTable[56] = 116 + 115 - 182 + 176;

        CallSiteStrings2.numberTable[57] = -(~0x220a & 0x77bf) & (~0x84a & 0x47dfe);

        CallSiteStrings2.numberTable[58] = (0x64 ^ 0x74) + (5 + 101 - 43 + 109) - (0xee ^ 0xba) + (0xe ^ 0x4b);

        // Like the other decoder-based entries, this slot changes if the decoder's output length
        // for these arguments changes.
        CallSiteStrings2.numberTable[59] = KeyedStringDecoder.decode("\u050c\u050d\u050e", (byte) 48, 70).length();

        CallSiteStrings2.numberTable[60] = 183 + 100 - 282 + 183 + (0x49 ^ 0x4f) - (47 + 84 - 27 + 34) + (16 + 152 - 106 + 110);

        CallSiteStrings2.numberTable[61] = 138 + 56 - 186 + 136 ^ 168 + 146 - 197 + 61;

        CallSiteStrings2.numberTable[62] = 0x57 ^ 0x77;

        CallSiteStrings2.numberTable[63] = ~0x271 & 0x11a71;

        CallSiteStrings2.numberTable[64] = 0xa5 ^ 0xae;

        CallSiteStrings2.numberTable[65] = -(~0x49 & 0x5deb) & (~0x21c & 0x24005fbd);

        CallSiteStrings2.numberTable[66] = -(~1 & 0x7fffffef);

        CallSiteStrings2.numberTable[67] = 0x71 ^ 0x2e;

        CallSiteStrings2.numberTable[68] = -(~0x2108 & 0x79ec) & (~0x110 & 0x7ff3);

        CallSiteStrings2.numberTable[69] = 4 + 36 - -44 + 71 + (0xca ^ 0xb8) - (60 + 75 - 57 + 118) + (9 + 143 - 3 + 10);

        CallSiteStrings2.numberTable[70] = -(~2 & 0x7fffffef);

        CallSiteStrings2.numberTable[71] = ~0x1226 & 0x1366;

        CallSiteStrings2.numberTable[72] = -(-(~0x4a68 & 0x7efb) & (~0x964 & 0x6c003df6));

        CallSiteStrings2.numberTable[73] = ~0x1b0 & 0x2a1b0;

        CallSiteStrings2.numberTable[74] = 150 + 43 - 155 + 166;

        CallSiteStrings2.numberTable[75] = -(~0x7e5b & 0x2c007e5b);

        CallSiteStrings2.numberTable[76] = -(~0x4a44 & 0x7edd) & (~0x4b04 & 0x2c07f9c);

        CallSiteStrings2.numberTable[77] = 0x71 ^ 0x25;

        CallSiteStrings2.numberTable[78] = TextDecoder.decode("\u050c\u050d", (byte) 48, 69).length();

        CallSiteStrings2.numberTable[79] = 136 + 30 - -2 + 85 ^ 104 + 73 - 148 + 159;

        CallSiteStrings2.numberTable[80] = -(~0x42ae & 0x4fff) & (~0x302c & 0xbd7c);

        CallSiteStrings2.numberTable[81] = 0x10 ^ 0x5e;

        CallSiteStrings2.numberTable[82] = -(~0x55f7 & 0x4c0055f7);

        CallSiteStrings2.numberTable[83] = 6 ^ 0x3e;

        CallSiteStrings2.numberTable[84] = 0x1b ^ 0x35 ^ (0x32 ^ 0x18);

        CallSiteStrings2.numberTable[85] = 0x38 ^ 0x15 ^ (0x1a ^ 0x32);

        CallSiteStrings2.numberTable[86] = 0x2f ^ 0x79 ^ (0x19 ^ 0x48);

        CallSiteStrings2.numberTable[87] = 0x20 ^ 0x42 ^ (0x69 ^ 2);

        CallSiteStrings2.numberTable[88] = 0xa7 ^ 0xc3 ^ (0x31 ^ 0x5f);

        CallSiteStrings2.numberTable[89] = 0x1e ^ 0x10;

        CallSiteStrings2.numberTable[90] = 0x36 ^ 0x10 ^ (0x7c ^ 0x55);

        CallSiteStrings2.numberTable[91] = 0xc ^ 0x1c;

        CallSiteStrings2.numberTable[92] = 0xab ^ 0xba;

        CallSiteStrings2.numberTable[93] = 6 ^ 0x14;

        CallSiteStrings2.numberTable[94] = 0x98 ^ 0x8c;

        CallSiteStrings2.numberTable[95] = 20 + 91 - -24 + 8 ^ 126 + 5 - 39 + 62;

        CallSiteStrings2.numberTable[96] = 0x44 ^ 0x6f ^ (3 ^ 0x3e);

        CallSiteStrings2.numberTable[97] = 3 ^ 0x6a ^ (0x6b ^ 0x15);

        CallSiteStrings2.numberTable[98] = 0x70 ^ 0x1b ^ (0x26 ^ 0x54);

        CallSiteStrings2.numberTable[99] = 87 + 78 - 157 + 163 ^ 15 + 125 - -29 + 8;

        CallSiteStrings2.numberTable[100] = 39 + 57 - -22 + 27 ^ 17 + 19 - 26 + 128;

        CallSiteStrings2.numberTable[101] = 4 + 90 - 33 + 95 ^ 42 + 105 - 49 + 30;

        CallSiteStrings2.numberTable[102] = 5 ^ 0x50 ^ (0xef ^ 0xa4);

        CallSiteStrings2.numberTable[103] = 0x61 ^ 0x7e;

        CallSiteStrings2.numberTable[104] = 0x4e ^ 5 ^ (0xca ^ 0xa0);

        CallSiteStrings2.numberTable[105] = 0x1c ^ 0x31 ^ (0x2f ^ 0x21);

        CallSiteStrings2.numberTable[106] = 173 + 8 - -12 + 35 ^ 175 + 134 - 291 + 174;

        CallSiteStrings2.numberTable[107] = 0x14 ^ 0x35 ^ (0xc2 ^ 0xc6);

        CallSiteStrings2.numberTable[108] = 48 + 148 - 74 + 31 ^ 10 + 183 - 135 + 133;

        CallSiteStrings2.numberTable[109] = 0x68 ^ 0x4f;

        CallSiteStrings2.numberTable[110] = 0x68 ^ 6 ^ (0x59 ^ 0x1f);

        CallSiteStrings2.numberTable[111] = 0x2e ^ 0x75 ^ (0x21 ^ 0x53);

        CallSiteStrings2.numberTable[112] = 0x15 ^ 0x3f;

        CallSiteStrings2.numberTable[113] = 0xec ^ 0xc7;

        CallSiteStrings2.numberTable[114] = 0x9a ^ 0xb6;

    }

    // invokedynamic bootstrap: binds the call site to a static method of CallSiteStrings2
    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType type) {
        // The target method is the same for every call site, whatever name is passed in. The name
        // is used only in the failure message.
        try {
            // A MutableCallSite allows its target to be replaced later. Nothing in this method
            // replaces it. asType adapts the found handle to the call site's type and throws if
            // the types cannot be converted.
            return new MutableCallSite(
                    l.findStatic(CallSiteStrings2.class,
                            NameDecoder.decode("\u050f\u0518\u0515\u0517\u0515\u0517\u0518\u051e\u0519\u051e",
                                    (byte) 99, 67),
                            MethodType.fromMethodDescriptorString(
                                    KeyedStringDecoder.decode("\u0547\u0569\u056b\u054b\u056f\u058e\u0586\u059c\u0588\u0557\u0595\u058b\u0599\u0593\u055c\u0581\u05a3\u05a2\u059a\u05a0\u059a\u056f",
                                            (byte) 99, 70),
                                    CallSiteStrings2.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            // Every failure is wrapped with the call site's name and type, and the cause is kept.
            // That covers a missing or inaccessible method from findStatic, a descriptor type the
            // loader cannot resolve, and an asType mismatch. Because RuntimeException is also
            // caught, an unchecked error raised inside the try is wrapped here too.
            throw new RuntimeException(
                    MessageDecoder.decode("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u0517\u0509\u04f8\u051e\u04ed\u051f\u04f7\u0513\u0198",
                            (byte) 99, 66)
                            + name + NameDecoder.decode("\u0518", (byte) 99, 67) + type.toString(),
                    e);
        }
    }

}
