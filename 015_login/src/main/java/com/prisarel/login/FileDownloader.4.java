package com.prisarel.login;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;

import javax.annotation.Nonnull;

public class FileDownloader {

    /**
     * Each log fragment is rebuilt from an index plus a key. Where a fragment has an A and a B
     * key, the pair is XORed before use, so both halves must change together.
     */
    static int failedPrefixIndex;
    static long entrySuffixKeyB;
    static long entryPrefixKeyA;
    static long failedSuffixKey;
    static int entryAfterNameIndex;
    static int failedAfterNameIndexPart;
    static int entryAfterNumberIndex;
    static int entryPrefixIndex;
    /**
     * Both the normal and the fallback path call getName and sendInfo on this field. It must
     * therefore be set once at construction and never be null.
     */
    @Nonnull
    final Plugin2<?> logger;
    static long entryAfterNumberKeyA;
    static long entryAfterNameKey;
    static long failedPrefixKey;
    static long entryPrefixKeyB;
    static long failedAfterNameKey;
    static long entrySuffixKeyA;
    /**
     * Stays null until initTable runs. Any read before that throws a NullPointerException.
     */
    static int[] constantTable;
    /**
     * The fallback's after-name index is the AND of this mask with failedAfterNameIndexPart.
     * Changing either field alone shifts the looked-up fragment.
     */
    static int failedAfterNameIndexMask;
    static long entryAfterNumberKeyB;
    static int failedSuffixIndex;
    static int entrySuffixIndex;

    /**
     * Gives the same ordering as Long.compare, for example compareLongs(3, 5) is -1 and
     * compareLongs(5, 5) is 0. It compares instead of subtracting, so extreme values such as
     * Long.MIN_VALUE against 1 cannot overflow into the wrong sign.
     */
    static int compareLongs(long l, long l1) {
        return l < l1 ? -1 : l == l1 ? 0 : 1;
    }

    /**
     * Sends exactly one info line through the logger: the normal line with the file's checksum, or
     * the fallback line without it. Only Exception is caught, so an Error from the checksum or the
     * logger still propagates.
     */
    final void logFileEntry(long l, File file) {
        try {
            // The checksum is computed in the middle of the concatenation. If it throws, the
            // partly built string is dropped and only the fallback line below is sent. No
            // half-built message is ever logged.
            String string = entryLogPrefix(entryPrefixIndex, entryPrefixKeyA ^ entryPrefixKeyB)
                    + logger.getName() + entryLogAfterName(entryAfterNameIndex, entryAfterNameKey) + l
                    + entryLogAfterNumber(entryAfterNumberIndex, entryAfterNumberKeyA ^ entryAfterNumberKeyB)
                    + ChecksumVerifier.instance.checksumOf(file)
                    + entryLogSuffix(entrySuffixIndex, entrySuffixKeyA ^ entrySuffixKeyB);
            logger.sendInfo(string);
        } catch (Exception exception) {
            // The fallback reads its own index and key fields, separate from the success path. It
            // never touches the file, so it cannot fail on the same cause as the checksum. Any
            // exception thrown here still escapes the method, because it is outside the try.
            String string = failedEntryLogPrefix(failedPrefixIndex, failedPrefixKey)
                    + logger.getName()
                    + failedEntryLogAfterName(failedAfterNameIndexPart & failedAfterNameIndexMask, failedAfterNameKey) + l
                    + failedEntryLogSuffix(failedSuffixIndex, failedSuffixKey);
            logger.sendInfo(string);
            // Leaves straight after the fallback line, so the check after the try block runs only
            // when the normal line was sent.
            return;
        }
        "".length();
        if (-StringVault.decode("\u00cf", (byte) 24, 66).length() == ((0x5b ^ 0x49 ^ (0x4b ^ 0x39))
                & (0xd1 ^ 0xa4 ^ (8 ^ 0x1d)
                ^ -StringMask.unmask("\u00cf", (byte) 24, 66).length()))) {
            return;
        }
    }

    // Binds a call site to a static target of this class.
    static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // asType adapts the found handle to the call site's own type. A mismatch there throws
            // a RuntimeException, which the catch below also wraps. A MutableCallSite is used so
            // the target can be replaced later without re-running this bootstrap.
            return new MutableCallSite(lookup.findStatic(FileDownloader.class,
                    NameCodec.decode("\u0467\u0469\u046b\u046e\u046f\u046d\u046f\u0472\u046e\u0473",
                    (byte) 43, 67),
                    MethodType.fromMethodDescriptorString(DescriptorCodec.decode("\u050f\u0531\u0533\u0513\u0537\u0556\u054e\u0564\u0550\u051f\u055d\u0553\u0561\u055b\u0524\u0549\u056b\u056a\u0562\u0568\u0562\u0537",
                    (byte) 43, 70), FileDownloader.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            // The wrapped exception carries the requested name, the method type and the original
            // cause. A bootstrap failure surfaces at the call site as an error, so this text is
            // all a caller gets to identify the failing link.
            throw new RuntimeException(MessageCodec.decode("\u0138\u0145\u0144\u0107\u0147\u0143\u013e\u0147\u0152\u0141\u010e\u014c\u0150\u0149\u014c\u0152\u0114\u049b\u04ab\u04aa\u049f\u04a9\u04a1\u04a3\u04b2\u04a1\u04b1\u012a",
                    (byte) 43, 65)
                    + string + TextCodec.decode("\u0470", (byte) 43, 67) + methodType.toString(), exception);
        }
    }

    // Fills the lookup table of obfuscated integer constants.
    static void initTable() {
        // Indices 0 through 192 are each assigned exactly once below. A resize must keep the
        // length and the highest index in step, or the last store throws
        // ArrayIndexOutOfBoundsException.
        constantTable = new int[193];
        // Entries like this one take their value from a decoded string's length. They are
        // therefore only known at run time, and the codec classes must be loadable before this
        // method runs.
        constantTable[0] = SymbolCodec.decode("\u018b", (byte) 118, 66).length();
        constantTable[1] = 123 + 126 - 193 + 72;
        constantTable[2] = -TextCodec.decode("\u0537", (byte) 118, 67).length();
        constantTable[3] = StringMask.unscramble("\u0537", (byte) 118, 68).length()
                & ~TokenCodec.decode("\u0552", (byte) 118, 69).length();
        constantTable[4] = 0xda ^ 0xbc;
        constantTable[5] = 0x4b ^ 0x36 ^ (0x45 ^ 0x25);
        constantTable[6] = -(~0xa0a & 0x7faf) & (~0x4a & 0xf5ee);
        constantTable[7] = 0x67 ^ 0x48;
        constantTable[8] = ~0x1dfb & 0x2001dfb;
        constantTable[9] = 230 + 44 - 56 + 30;
        constantTable[10] = 0x15 ^ 0xd;
        constantTable[11] = 88 + 2 - 22 + 114 + (125 + 61 - 129 + 134) - (41 + 75 - 23 + 91) + (0x3b ^ 0x1d);
        constantTable[12] = ~0x2d5c & 0x20002d5c;
        constantTable[13] = 0xad ^ 0xa8;
        constantTable[14] = 39 + 108 - 30 + 75;
        // This evaluates to -2147483647, one above Integer.MIN_VALUE, so negating it again stays
        // in range. All of these expressions are int arithmetic and wrap silently in 32-bit two's
        // complement.
        constantTable[15] = -(~0 & 0x7fffffff);
        constantTable[16] = 0x91 ^ 0x8f;
        constantTable[17] = ~0x1502 & 0x38001502;
        constantTable[18] = (0x70 ^ 0x41) + (0x8c ^ 0xb7) - -(0xfd ^ 0xc6) + (0x9f ^ 0x8b);
        constantTable[19] = (0xa6 ^ 0xb7) + (4 ^ 0x68) - (0x57 ^ 0x42) + (6 ^ 0x37);
        constantTable[20] = 0xab ^ 0xbb;
        constantTable[21] = 0xa0 ^ 0xad ^ (0x38 ^ 0x54);
        constantTable[22] = -(~0x3c & 0x4cfe) & (~0x124 & 0x5fe5);
        constantTable[23] = 91 + 73 - 39 + 76;
        constantTable[24] = ~0x2d0d & 0x50002d0d;
        constantTable[25] = -(-(0x5f ^ 0x5a) & (~0 & 0x7fffffff));
        constantTable[26] = 18 + 67 - -42 + 0;
        constantTable[27] = -(~0x4099 & 0x7fdd) & (~0x34 & 0x30003f77);
        constantTable[28] = -(~0x3474 & 0x50003474);
        constantTable[29] = 100 + 35 - 57 + 98;
        constantTable[30] = -(~0x52c0 & 0x7fc8) & (~0x52c8 & 0x3807fcf);
        constantTable[31] = 81 + 21 - 23 + 167;
        constantTable[32] = -(-(~0x2128 & 0x37ed) & (~0x93a & 0x10001ffe));
        constantTable[33] = 0x32 ^ 0x4e;
        constantTable[34] = -(~0x59 & 0x177d) & (~0x2048 & 0x800376b);
        constantTable[35] = -(~0xedc & 0x78000edc);
        constantTable[36] = -(~0x808 & 0x7f3b) & (~0x8cc & 0x20007fff);
        constantTable[37] = PairCodec.decode("\u0552\u0553", (byte) 118, 69).length()
                + (0x62 ^ 0x46) - -(105 + 50 - 60 + 39) + (0x21 ^ 0x71);
        constantTable[38] = -(-(~0x180c & 0x7dff) & (~9 & 0x380065fb));
        constantTable[39] = -(~0x804 & 0x1fec) & (~0x4818 & 0x28005fff);
        constantTable[40] = -(~0x7113 & 0x58007113);
        constantTable[41] = ~0x7d01 & 0x68007d01;
        constantTable[42] = -(~0x68bb & 0x180068bb);
        constantTable[43] = ~0x746c & 0x60746c;
        constantTable[44] = 84 + 110 - 97 + 49;
        constantTable[45] = ~0x2a38 & 0x1902a38;
        constantTable[46] = 44 + 138 - 37 + 45 + (201 + 114 - 122 + 13) - (~0x6e04 & 0x6f5d) + (17 + 57 - -49 + 38);
        constantTable[47] = 133 + 105 - 38 + 20 ^ 25 + 159 - 179 + 193;
        constantTable[48] = 0x40 ^ 0x71 ^ (0xd ^ 0x1c);
        constantTable[49] = -(-(~0x2189 & 0x37ef) & (~0x4188 & 0x280057ed));
        constantTable[50] = -(~0x42ef & 0x480042ef);
        constantTable[51] = ~0x19fc & 0x780019fc;
        constantTable[52] = -(95 + 122 - 167 + 85) & (~0x258 & 0x3e02de);
        constantTable[53] = 42 + 56 - 86 + 130 + (67 + 54 - 11 + 17) - (64 + 42 - -50 + 60) + (0x4e ^ 0x32);
        constantTable[54] = ~0x7b42 & 0x4007b42;
        constantTable[55] = -(-(~0x180d & 0x7f8f) & (~0x1042 & 0x7c0077c3));
        constantTable[56] = -(~0xe06 & 0x7e5f) & (~0xea5 & 0x447efd);
        constantTable[57] = 0x27 ^ 0x16;
        constantTable[58] = ~0x698e & 0x6bbe;
        constantTable[59] = 82 + 85 - -11 + 18;
        constantTable[60] = ~0x61af & 0x240061af;
        constantTable[61] = -(-(~0x810 & 0x5ffc) & (~0x804 & 0x5c005fef));
        constantTable[62] = ~0x5a36 & 0x13005a36;
        constantTable[63] = 137 + 89 - 87 + 12;
        constantTable[64] = ~0x1126 & 0x5f26;
        constantTable[65] = 0x4b ^ 0x4e ^ (0x8e ^ 0x82);
        constantTable[66] = 0x4b ^ 0x19;
        constantTable[67] = ~0x59aa & 0x140059aa;
        constantTable[68] = -(-(~0x600d & 0x79ff) & (~0x60a & 0x6c001ffb));
        constantTable[69] = ~0x4d87 & 0x54004d87;
        constantTable[70] = -(-(~0x2001 & 0x2f7d) & (~0x5084 & 0x2c005fff));
        constantTable[71] = -(~0x2400 & 0x2eff) & (~0x101 & 0x2cbff);
        constantTable[72] = (0xf7 ^ 0xa3) + (0xd4 ^ 0xc5) - (0x5f ^ 0x1e) + (0x33 ^ 0x5b);
        constantTable[73] = ~0x7614 & 0x777c;
        constantTable[74] = -(173 + 206 - 310 + 160) & (~0x80a & 0x2e8ee);
        constantTable[75] = 177 + 49 - 198 + 176;
        constantTable[76] = -(-(~0x8c9 & 0x6bff) & (~0x1c80 & 0xc007fb5));
        constantTable[77] = 142 + 146 - 202 + 143;
        constantTable[78] = -(~0x4589 & 0x5fff) & (~0x102 & 0xdb77);
        constantTable[79] = 62 + 182 - 85 + 28 + (0x56 ^ 0x79) - (97 + 19 - 41 + 117) + (99 + 30 - -3 + 60);
        constantTable[80] = -(~0x1d94 & 0x74001d94);
        constantTable[81] = 151 + 139 - 271 + 136;
        constantTable[82] = 120 + 12 - 97 + 170;
        constantTable[83] = 0xf5 ^ 0xb2;
        constantTable[84] = ~0x66db & 0x7fdb;
        constantTable[85] = 159 + 17 - 47 + 70;
        constantTable[86] = -(-(~0x400 & 0x3f67) & (~0x4000 & 0x34007b66));
        constantTable[87] = ~0x51bf & 0x2c0051bf;
        constantTable[88] = -(~0x2972 & 0x54002972);
        constantTable[89] = -(~0x1c2 & 0x61e6) & (~0 & 0x65ff);
        constantTable[90] = 19 + 108 - 67 + 105 ^ 145 + 16 - 65 + 56;
        constantTable[91] = ~0x4a67 & 0x7744a67;
        constantTable[92] = -(~0x220 & 0x5e2e) & (~0x2220 & 0x6c007e2d);
        constantTable[93] = -(~0x4a92 & 0x14004a92);
        constantTable[94] = 0xd0 ^ 0x80 ^ (0x5f ^ 0x7f);
        constantTable[95] = 64 + 86 - 51 + 126;
        constantTable[96] = (0x2f ^ 0x76) + (41 + 110 - 74 + 62) - (49 + 13 - 59 + 182) + (0x3b ^ 0x50);
        constantTable[97] = 76 + 3 - 22 + 128 + (0x31 ^ 0x37) - (0x7e ^ 0x6c) + (0x4f ^ 8);
        constantTable[98] = ~0x20ea & 0x1e8ea;
        constantTable[99] = 0x61 ^ 0xa;
        constantTable[100] = -(~0x4b & 0x5bdf) & (~0x2000 & 0x5c007b93);
        constantTable[101] = -(~0x1dc8 & 0x1ffb) & (~0x41 & 0x1ff3);
        constantTable[102] = 0x59 ^ 0x13;
        constantTable[103] = -(~0x1504 & 0x35ad) & (~0x1043 & 0x3feb);
        constantTable[104] = 146 + 50 - -32 + 2;
        constantTable[105] = ~0xadf & 0x3d0adf;
        constantTable[106] = 123 + 162 - 167 + 107 ^ 164 + 31 - 187 + 169;
        constantTable[107] = ~0x4c42 & 0xfcc42;
        constantTable[108] = 0x3b ^ 0x2c ^ (0x18 ^ 0x61);
        constantTable[109] = -(-(~0x3d0 & 0x37db) & (~0x921 & 0x4003d2b));
        constantTable[110] = ~0x2631 & 0x2731;
        constantTable[111] = 0xd5 ^ 0x85 ^ (0x42 ^ 0x50);
        constantTable[112] = -(-(~0x820 & 0x68ff) & (~0x1f01 & 0x7e007fdf));
        constantTable[113] = 0xbc ^ 0xb4;
        constantTable[114] = -(~0x180 & 0x35f7) & (~0x4900 & 0x42007d76);
        constantTable[115] = (0xd ^ 0x19) + (0xaf ^ 0xb2) - -(0xf5 ^ 0xab) + (0x4d ^ 0x46);
        constantTable[116] = ~0xedb & 0x200edb;
        constantTable[117] = 72 + 58 - -8 + 4 ^ 111 + 96 - 111 + 66;
        constantTable[118] = 99 + 16 - 73 + 184 ^ 61 + 47 - 74 + 159;
        constantTable[119] = 0x8e ^ 0x87 ^ (0x46 ^ 0x2b);
        constantTable[120] = 0x37 ^ 0x6c ^ (0x56 ^ 0x16);
        constantTable[121] = ~0x557b & 0x43557b;
        constantTable[122] = (0x74 ^ 0x68) + (0x8c ^ 0xa7) - -(0x79 ^ 0x19) + (0xa9 ^ 0x80);
        constantTable[123] = ~0x56a1 & 0x220056a1;
        constantTable[124] = (0x53 ^ 0x6a) + (0x99 ^ 0x81) - -(0x76 ^ 0x7c) + (0xc9 ^ 0x82);
        constantTable[125] = 0x27 ^ 0x6e;
        constantTable[126] = 0x72 ^ 0x2a ^ 100 + 62 - 37 + 2;
        constantTable[127] = -(-(~0x24ae & 0x7cbf) & (~0x3c6 & 0x5e005bd6));
        constantTable[128] = ~0x55c4 & 0x300055c6;
        constantTable[129] = 0x1d ^ 0x26;
        constantTable[130] = -(~0x4510 & 0x475f) & (~0x821 & 0x238a6f);
        constantTable[131] = (0x42 ^ 0x57) + (0x2c ^ 0x4c) - -(0x83 ^ 0xa7) + (0x9c ^ 0xaa);
        constantTable[132] = ~0x5fc7 & 0x12005fc7;
        constantTable[133] = ~0x1696 & 0x2481696;
        constantTable[134] = (0x98 ^ 0xa8) + (0x35 ^ 0x71) - (0x6c ^ 0xc) + (82 + 154 - 104 + 91);
        constantTable[135] = -(~4 & 0x1bfc) & (~0x4400 & 0x52005ff7);
        constantTable[136] = 15 + 1 - -108 + 18;
        constantTable[137] = -(~0x7a35 & 0x2e007a35);
        constantTable[138] = -(~0x300c & 0x772f) & (~0x19 & 0xdf3b);
        constantTable[139] = 118 + 35 - 116 + 99 ^ 103 + 109 - 157 + 106;
        constantTable[140] = -(-(~0x85 & 0xf85) & (~0x6100 & 0x68006fff));
        constantTable[141] = 100 + 44 - 143 + 163 ^ 110 + 59 - 92 + 79;
        constantTable[142] = ShortCodec.decode("\u0537\u0538", (byte) 118, 67).length();
        constantTable[143] = TripleCodec.decode("\u018b\u018c\u018d", (byte) 118, 65).length();
        constantTable[144] = 0x90 ^ 0x94;
        constantTable[145] = 0xc2 ^ 0x85 ^ (0x36 ^ 0x77);
        constantTable[146] = 0x44 ^ 0x18 ^ (0xd8 ^ 0x83);
        constantTable[147] = 0x1c ^ 0x16;
        constantTable[148] = 183 + 2 - 148 + 147 ^ 12 + 64 - -55 + 48;
        constantTable[149] = 0x5d ^ 0x51;
        constantTable[150] = 0x8e ^ 0x83;
        constantTable[151] = 113 + 33 - 14 + 34 ^ 61 + 98 - 155 + 164;
        constantTable[152] = 0x17 ^ 0x51 ^ (0x56 ^ 0x1f);
        constantTable[153] = 0x2b ^ 0x33 ^ (0x76 ^ 0x7f);
        constantTable[154] = 0x27 ^ 0x35;
        constantTable[155] = 0x9c ^ 0x8f;
        constantTable[156] = 95 + 92 - 58 + 39 ^ 30 + 103 - 77 + 132;
        constantTable[157] = 0xa1 ^ 0xaa ^ (7 ^ 0x19);
        constantTable[158] = 0x47 ^ 0x51;
        constantTable[159] = 0x52 ^ 0x5c ^ (0xde ^ 0xc7);
        constantTable[160] = 0x9a ^ 0x83;
        constantTable[161] = 109 + 67 - 77 + 62 ^ 125 + 90 - 190 + 164;
        constantTable[162] = 0x2e ^ 0x42 ^ (0x6b ^ 0x18);
        constantTable[163] = 0x4d ^ 0x6c;
        constantTable[164] = 0x7f ^ 0x5d;
        constantTable[165] = 0xb9 ^ 0x9d;
        constantTable[166] = 0x1f ^ 0x7c ^ (0xeb ^ 0xad);
        constantTable[167] = 0x9c ^ 0xba;
        constantTable[168] = 110 + 221 - 259 + 160 ^ 161 + 73 - 141 + 99;
        constantTable[169] = 0x26 ^ 0xc;
        constantTable[170] = 0xeb ^ 0xc0;
        constantTable[171] = 0x78 ^ 0x30 ^ (0xca ^ 0xaf);
        constantTable[172] = 0x8e ^ 0xa0;
        constantTable[173] = 0x64 ^ 0x54;
        constantTable[174] = 0x14 ^ 0x26;
        constantTable[175] = 6 + 17 - -70 + 38 ^ 105 + 135 - 148 + 84;
        constantTable[176] = 0xf ^ 0x40 ^ (0x2a ^ 0x51);
        constantTable[177] = 0x25 ^ 0x10;
        constantTable[178] = 0x96 ^ 0xa0;
        constantTable[179] = 0x3c ^ 0x7c ^ (0xc6 ^ 0xb1);
        constantTable[180] = 0xa ^ 0x33;
        constantTable[181] = 68 + 97 - 70 + 38 ^ 28 + 116 - -47 + 0;
        constantTable[182] = 8 + 66 - 11 + 75 ^ 116 + 42 - -5 + 19;
        constantTable[183] = 0x5b ^ 0x65;
        constantTable[184] = 0x8f ^ 0xb0;
        constantTable[185] = 0x37 ^ 0x77;
        constantTable[186] = 0x3d ^ 0x7c;
        constantTable[187] = 0xcf ^ 0xc3 ^ (0x2c ^ 0x63);
        constantTable[188] = 0x42 ^ 0x57 ^ (0x5c ^ 0xd);
        constantTable[189] = 0x63 ^ 0x26;
        constantTable[190] = 173 + 98 - 237 + 184 ^ 98 + 122 - 164 + 100;
        constantTable[191] = 171 + 19 - 140 + 203 ^ 156 + 144 - 217 + 98;
        constantTable[192] = 95 + 159 - 121 + 107 ^ 105 + 173 - 262 + 171;
    }
}
