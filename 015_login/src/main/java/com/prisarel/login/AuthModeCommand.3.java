package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;

public class AuthModeCommand extends AuthCommand5 {

    // Bootstrap for dynamic call sites: resolves the target static method from encoded name and descriptor.
    static Object bootstrap(MethodHandles.Lookup lookup, String name,
            MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AuthModeCommand.class,
                    StringDecoder09.decode("",
                    (byte) 111, 67),
                     MethodType
                    .fromMethodDescriptorString(StringDecoderC.decode("",
                    (byte) 111, 67),
                             AuthModeCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoderG.decode("",
                    (byte) 111,
                    69)).append(name)
                    .append(StringDecoderD2.decode("", (byte) 111,
                            66))
                    .append(type.toString())),
                    e);
        }
    }

    static void dispatch(AbstractPluginTask task,
            CommandSender2 sender) {
        task.execute(sender);
    }

    static int[] constants15;

    // Fills the obfuscated integer constant table.
    static void initConstants19() {
        constants15 = new int[104];
        constants15[0] = (0x8e ^ 0xa9) & ~(0x48 ^ 0x6f);
        constants15[1] = ~0x18d6 & 0x8018d6;
        constants15[2] = 82 + 159 - 50 + 23;
        constants15[3] = -StringDecoder15.decode("",
                (byte) 34, 68).length();
        constants15[4] = StringDecoderF.decode("", (byte) 34,
                66).length();
        constants15[5] = 0x46 ^ 0x26;
        constants15[6] = 0x3b ^ 0x7c ^ (0x46 ^ 0x19);
        constants15[7] = 7 ^ 2 ^ (0x33 ^ 0x55);
        constants15[8] = (0xd ^ 0x31) + (0x61 ^ 0x3d) - (0x47 ^ 0x3c)
                + (7 ^ 0x63);
        constants15[9] = ~0x33c7 & 0x200033c7;
        constants15[10] = -(-(~0x640 & 0x6fe5) & (~0x1419 & 0x60007dbd));
        constants15[11] = -(~0x13 & 0x2f97) & (~0x4074 & 0x60006ff7);
        constants15[12] = -(-StringDecoder16.decode("", (byte) 34, 67)
                .length() & (~0 & 0x3fffffff));
        constants15[13] = (0x14 ^ 0x48) & ~(9 ^ 0x55) ^ (0xb9 ^ 0xc7);
        constants15[14] = (0x4d ^ 0x2e)
                + StringDecoderI.decode("", (byte) 34,
                        65).length()
                - (9 ^ 0x6b) + (188 + 14 - -40 + 4);
        constants15[15] = ~0x533c & 0x20533c;
        constants15[16] = (0x16 ^ 0x12) + (0x55 ^ 0x5d) - -(1 ^ 0x47)
                + (110 + 17 - 71 + 104);
        constants15[17] = -(-(229 + 59 - 83 + 34)
                & (~0x3410 & 0x700034fe));
        constants15[18] = 0xd4 ^ 0xc1 ^ (0xf8 ^ 0xa4);
        constants15[19] = -(~8 & 0x7cbf) & (~0x241 & 0x50007ef7);
        constants15[20] = -(~0x1011 & 0x3895) & (~0x770 & 0x5aff3);
        constants15[21] = 0xa9 ^ 0xac ^ (0x52 ^ 0x58);
        constants15[22] = ~0x113d & 0x3000113d;
        constants15[23] = -(~0x50 & 0x2d7) & (~0x4149 & 0x77cf);
        constants15[24] = (0xa ^ 0x29) + (77 + 151 - 133 + 77)
                - (62 + 133 - 140 + 123) + (96 + 104 - 184 + 189);
        constants15[25] = -(~0x200 & 0x5e7d) & (~0x2380 & 0x70007ffc);
        constants15[26] = -(-(~0x693 & 0x57df)
                & (~0x2824 & 0x1000796f));
        constants15[27] = -(~0x4946 & 0x5fff) & (~0x6146 & 0x7ffe);
        constants15[28] = 0xae ^ 0xa9;
        constants15[29] = -(~0x1160 & 0x78001160);
        constants15[30] = 0xb2 ^ 0x9b;
        constants15[31] = ~0x4411 & 0x244411;
        constants15[32] = 0x85 ^ 0x92 ^ (0x18 ^ 0x7e);
        constants15[33] = -(~0x640e & 0x3800640e);
        constants15[34] = -(~0x150c & 0x1ddd) & (~0x122f & 0x28001aff);
        constants15[35] = -(-(~0x4010 & 0x5f54)
                & (~0x403c & 0x58005f7f));
        constants15[36] = 0xa4 ^ 0xb2;
        constants15[37] = 64 + 118 - 90 + 109 ^ 66 + 10 - -26 + 35;
        constants15[38] = -(-(~0x90 & 0x78de)
                & (~0x630 & 0x18007e7d));
        constants15[39] = 106 + 106 - 206 + 248;
        constants15[40] = ~0x5b08 & 0x18005b08;
        constants15[41] = 0xc ^ 0x74;
        constants15[42] = -(~0x206 & 0x68000206);
        constants15[43] = 0xd5 ^ 0x8a ^ (0xb ^ 0x44);
        constants15[44] = 59 + 123 - 91 + 40;
        constants15[45] = ~0x8cb & 0x580008cb;
        constants15[46] = -(-(~0xe0 & 0x23ff)
                & (~0x5400 & 0x2800771e));
        constants15[47] = ~0x2896 & 0x38002896;
        constants15[48] = -(~0x2803 & 0x6ef3)
                & (~0x800 & 0x7404eef);
        constants15[49] = 0xaf ^ 0x99;
        constants15[50] = ~0x14bf & 0x780014bf;
        constants15[51] = -(-(~0x1729 & 0x57ef)
                & (~0xf02 & 0x8004fc7));
        constants15[52] = StringDecoder3.decode("", (byte) 34,
                68).length();
        constants15[53] = 0xe0 ^ 0x9c;
        constants15[54] = -(~0x4512 & 0x673f)
                & (~0x5cc3 & 0x217eef);
        constants15[55] = 91 + 6 - -72 + 39;
        constants15[56] = 0x21 ^ 0x18 ^ (0xe6 ^ 0xb5);
        constants15[57] = 0xb6 ^ 0x8b ^ (0x43 ^ 0x6f);
        constants15[58] = 0x11 ^ 0xe;
        constants15[59] = -(~0xae9 & 0x3c000ae9);
        constants15[60] = -(~0x4c41 & 0x5ffb) & (~4 & 0x913bd);
        constants15[61] = (0x18 ^ 0x4e) + (0x89 ^ 0xba) - (0xf5 ^ 0xba)
                + (48 + 118 - 137 + 151);
        constants15[62] = -(~0x7430 & 0x5c007430);
        constants15[63] = 38 + 163 - 35 + 15;
        constants15[64] = ~0x3012 & 0x983012;
        constants15[65] = 61 + 91 - 137 + 154 ^ 106 + 83 - 82 + 48;
        constants15[66] = (0x34 ^ 0x17) + (0xf3 ^ 0xbb) - (0x39 ^ 0x5f)
                + (95 + 128 - 75 + 24);
        constants15[67] = ~0x21ab & 0x3c0021ab;
        constants15[68] = ~0x1aed & 0x601aed;
        constants15[69] = 0xea ^ 0xa9 ^ (0x6c ^ 0x1c);
        constants15[70] = (0x89 ^ 0x85) + (0x66 ^ 0x33) - (0x7a ^ 0x44)
                + (5 + 109 - 10 + 28);
        constants15[71] = -(-(~0x100 & 0x57e0)
                & (~0x2900 & 0x1c007fdf));
        constants15[72] = ~0x5c2 & 0x13dc2;
        constants15[73] = 0xde ^ 0x9c ^ (0x40 ^ 0x69);
        constants15[74] = 0xbc ^ 0xb4;
        constants15[75] = 91 + 96 - 49 + 115 ^ 45 + 131 - 116 + 137;
        constants15[76] = StringDecoderI2.decode("", (byte) 34,
                70).length();
        constants15[77] = 0x21 ^ 0x25;
        constants15[78] = 0x6a ^ 0x77 ^ (0x87 ^ 0x9f);
        constants15[79] = 0xb7 ^ 0xb1;
        constants15[80] = 0x1b ^ 0x41 ^ (0x49 ^ 0x1a);
        constants15[81] = 0x3b ^ 0x4c ^ (0x72 ^ 0xf);
        constants15[82] = 0xa9 ^ 0x93 ^ (0x21 ^ 0x10);
        constants15[83] = 0x29 ^ 0x25;
        constants15[84] = 0x1d ^ 0x10;
        constants15[85] = 0xd ^ 3;
        constants15[86] = 0x66 ^ 0x74;
        constants15[87] = 6 ^ 0x15;
        constants15[88] = 120 + 42 - 43 + 8
                ^ (0x1e ^ 0x75);
        constants15[89] = 113 + 18 - 96 + 94
                ^ 11 + 102 - 12 + 47;
        constants15[90] = 0x13 ^ 4;
        constants15[91] = 0x7f ^ 0x50 ^ (0x65 ^ 0x53);
        constants15[92] = 0x6f ^ 0x2a ^ (0x3f ^ 0x60);
        constants15[93] = 0x1c ^ 7;
        constants15[94] = 0x5a ^ 0x46;
        constants15[95] = 0x81 ^ 0x9c;
        constants15[96] = 129 + 107 - 198 + 123
                ^ 47 + 78 - -54 + 12;
        constants15[97] = 0xaf ^ 0x8f;
        constants15[98] = 0x11 ^ 0x20 ^ (0x19 ^ 9);
        constants15[99] = AsciiDecoder.decode("", (byte) 34,
                68).length() ^ (0x4c ^ 0x6f);
        constants15[100] = 2 ^ 0x4f ^ (0xca ^ 0xa4);
        constants15[101] = 0x13 ^ 0x37;
        constants15[102] = 0x53 ^ 0x76;
        constants15[103] = 0x8c ^ 0xaa;
    }

}
