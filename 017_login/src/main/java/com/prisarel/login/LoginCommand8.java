/*
 * Defines the BukkitAuthModule registered with the plugin's main object. It passes the module key,
 * three strings worked out at class load, and null. The static block runs its three steps in a
 * fixed order: numeric constants first, then parts cut from the class's own source file name, and
 * then the strings built from those parts. Each step reads what the step before it left behind, so
 * reordering them would fail with a null or out-of-range index.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class LoginCommand8 extends BukkitAuthModule {

    private static String[] fileNameParts;
    private static String[] strings;
    private static int[] constants;

    static {
        initConstants();
        loadFileNameParts();
        decryptStrings();
    }

    // constructor
    public LoginCommand8(nLoginBukkit main) {
        // Java runs the static block before any constructor, so the strings array is already
        // filled by the time these three entries are read.
        super(
                main,
                PluginConstants.moduleKey,
                LoginCommand8.strings[LoginCommand8.constants[0]],
                LoginCommand8.strings[LoginCommand8.constants[1]],
                LoginCommand8.strings[LoginCommand8.constants[2]],
                null
        );
    }

    // init field variables
    private static void initConstants() {
        // Some entries combine lengths of helper-returned strings with integer expressions, and
        // the rest are plain integer expressions evaluated once. Later code reads them only
        // through these indexes.
        LoginCommand8.constants = new int[29];
        LoginCommand8.constants[0] = (0x24 ^ 0x17 ^ (0x35 ^ 0x1b)) & (0x3c ^ 0x14 ^ (0x98 ^ 0xad)
                ^ -StringUnmasker.decode("\u009f", (byte) 49, 67).length());
        LoginCommand8.constants[1] = TextDecoder.decode("\u009f", (byte) 49, 67).length();
        LoginCommand8.constants[2] = LiteralDecoder.decipher("\u03d5\u03d6", (byte) 49, 68).length();
        LoginCommand8.constants[3] = CharDecoder.unscramble("\u04dc\u04dd\u04de", (byte) 49, 70).length();
        LoginCommand8.constants[4] = 0x9f ^ 0xc6 ^ (0x4b ^ 0x16);
        LoginCommand8.constants[5] = 117 + 115 - 207 + 132 ^ 114 + 36 - 126 + 128;
        LoginCommand8.constants[6] = 32 + 49 - 35 + 88 ^ 25 + 7 - -48 + 62;
        LoginCommand8.constants[7] = 0xc3 ^ 0xaa;
        LoginCommand8.constants[8] = 56 + 108 - 89 + 104 ^ 73 + 155 - 122 + 90;
        LoginCommand8.constants[9] = 0xd3 ^ 0xb5;
        LoginCommand8.constants[10] = 0x2c ^ 0x68;
        LoginCommand8.constants[11] = 0x9e ^ 0x8b ^ (0x20 ^ 0);
        LoginCommand8.constants[12] = 0x37 ^ 0x31;
        LoginCommand8.constants[13] = 0xdc ^ 0xaf;
        LoginCommand8.constants[14] = 117 + 68 - 77 + 50 ^ 100 + 88 - 81 + 46;
        LoginCommand8.constants[15] = 0xf7 ^ 0x9f;
        LoginCommand8.constants[16] = 0x53 ^ 0x69 ^ (0x16 ^ 0x61);
        LoginCommand8.constants[17] = 0x84 ^ 0x90 ^ (0x1a ^ 0x62);
        LoginCommand8.constants[18] = 0xf5 ^ 0xb7;
        LoginCommand8.constants[19] = 124 + 116 - 148 + 105 ^ 82 + 18 - -36 + 34;
        LoginCommand8.constants[20] = 135 + 122 - 122 + 56 ^ 24 + 131 - 127 + 113;
        LoginCommand8.constants[21] = 0x51 ^ 0x30 ^ (5 ^ 0x5d);
        LoginCommand8.constants[22] = 0x2c ^ 0x1b;
        LoginCommand8.constants[23] = -SymbolDecoder.unmask("\u009f", (byte) 49, 65).length();
        LoginCommand8.constants[24] = 167 + 21 - 124 + 121 ^ 88 + 18 - 83 + 110;
        LoginCommand8.constants[25] = 87 + 85 - 103 + 79 ^ 93 + 152 - 156 + 69;
        LoginCommand8.constants[26] = 0xcc ^ 0xc5;
        LoginCommand8.constants[27] = 0x5a ^ 9;
        LoginCommand8.constants[28] = 0x4e ^ 0xb;
    }

    // the source file name is split into the key parts used to decrypt the strings
    private static void loadFileNameParts() {
        // A fresh Exception's stack trace records where it was created. The frame at constants[0]
        // gives the source file name recorded for the class. If that name is unavailable,
        // getFileName returns null and the substring call throws, and the class then fails to
        // initialize with ExceptionInInitializerError.
        String fileName = (new Exception()).getStackTrace()[LoginCommand8.constants[0]].getFileName();
        LoginCommand8.fileNameParts = fileName.substring(fileName.indexOf(StringCipher.decode("\u0163", (byte) 99, 67))
                + LoginCommand8.constants[1],
                fileName.lastIndexOf(TextDecoder.decipher("\u04b1", (byte) 99, 68)))
                .split(CharDecoder.reveal("\u05b2", (byte) 99, 71));
    }

    private static void decryptStrings() {
        // The array is sized by constants[3], while the three slots filled below are indexed by
        // constants[0], constants[1] and constants[2].
        LoginCommand8.strings = new String[LoginCommand8.constants[3]];
        // Each string is produced from two consecutive file-name parts plus its own fixed long.
        // The first uses decryptString, and the other two use decryptText.
        LoginCommand8.strings[LoginCommand8.constants[0]] = decryptString(LoginCommand8.fileNameParts[LoginCommand8.constants[0]],
                LoginCommand8.fileNameParts[LoginCommand8.constants[1]], -2361115841855498311L);
        LoginCommand8.strings[LoginCommand8.constants[1]] = decryptText(LoginCommand8.fileNameParts[LoginCommand8.constants[2]],
                LoginCommand8.fileNameParts[LoginCommand8.constants[3]], 4706520123073696101L);
        LoginCommand8.strings[LoginCommand8.constants[2]] = decryptText(LoginCommand8.fileNameParts[LoginCommand8.constants[4]],
                LoginCommand8.fileNameParts[LoginCommand8.constants[5]], -8345339752302858973L);
        // Dropping the parts after the single use in the static initializer means nothing can read
        // them later; any further access would hit null.
        LoginCommand8.fileNameParts = null;
    }

}
