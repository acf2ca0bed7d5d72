/*
 * Builds a command whose name, aliases and two flags all come from the shared tables in
 * ClickCommand, which the static initializer fills before any constructor can run. Two private
 * helpers rebuild those tables. One computes a 34-entry integer index table. The other sizes and
 * fills the string table by decrypting pairs of inputs with fixed long keys, then drops the file
 * parts. The integer table has to be filled first, because the string table's size, every string
 * slot and every input are looked up through it. Running the command itself always throws.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class BukkitLoginModule11 extends BukkitBaseCommand {
    private static String[] lookupNames;
    public static Set<String> registeredNames;
    private static int[] codeFlags;
    private static String[] labels;

    static {
        // The integer constants are initialized before the file parts and strings because those
        // later steps index their arrays through intConstants.
        ClickCommand.initIntConstants();
        ClickCommand.initFileParts();
        ClickCommand.initStrings();
        // A new empty set replaces any earlier clickedNames contents when this class is
        // initialized.
        ClickCommand.clickedNames = new HashSet<String>();
    }

    /**
     * Runs only after the static block, so the tables read here are already filled. The two
     * boolean arguments are true exactly when intConstants[0] or intConstants[1] is nonzero,
     * respectively.
     */
    public BukkitLoginModule11(final nLoginBukkit plugin) {
        super(plugin, ClickCommand.strings[ClickCommand.intConstants[0]], null, Arrays.asList(buildNames()), ClickCommand.intConstants[0] != 0, ClickCommand.intConstants[1] != 0);
    }

    /**
     * Creates an array of intConstants[1] slots and fills only the slot at index intConstants[0],
     * so any other slots stay null. The call throws ArrayIndexOutOfBoundsException unless
     * intConstants[0] is at least zero and below intConstants[1].
     */
    private static String[] buildNames() {
        final String[] names = new String[ClickCommand.intConstants[1]];
        names[ClickCommand.intConstants[0]] = ClickCommand.strings[ClickCommand.intConstants[1]];
        return names;
    }

    /**
     * AbstractMethodError is an Error rather than an Exception, so callers that catch only
     * Exception do not intercept it when the command runs.
     */
    @Override
    protected void execute(final CommandSender3 sender, final String[] args) {
        // No implementation is provided for this command.
        throw new AbstractMethodError();
    }

    // Fills the shared index table used to look up the decoded strings.
    private static void initIntTable() {
        // A fresh 34-slot array replaces the old table. Each entry is either an XOR or AND of
        // literal constants or the length of a decoder result. Entry 16 is a negated length, so it
        // is zero or negative.
        ClickCommand.intConstants = new int[34];
        ClickCommand.intConstants[0] = ((0x98 ^ 0xA8) ^ (0xC9 ^ 0xAC)) & ((0x36 ^ 0x65) ^ (0x42 ^ 0x44) ^ -LookupStringDecoder.shiftBack1212Alt("\u04dc", (byte) 119, 71).length());
        ClickCommand.intConstants[1] = StringCipherUtils.unshiftCharsByOffset127("\u009f", (byte) 119, 67).length();
        ClickCommand.intConstants[2] = FallbackStringDecoder.decodeOffsetXLAlt("\u04dc\u04dd", (byte) 119, 71).length();
        ClickCommand.intConstants[3] = LookupStringDecoder.shiftBack949Alt("\u03d5\u03d6\u03d7", (byte) 119, 68).length();
        ClickCommand.intConstants[4] = 0x2C ^ 0x28;
        ClickCommand.intConstants[5] = (195 + 123 - 241 + 121) ^ (80 + 148 - 63 + 30);
        ClickCommand.intConstants[6] = (46 + 135 - 7 + 12) ^ (102 + 88 - 119 + 117);
        ClickCommand.intConstants[7] = 0x9A ^ 0x9D;
        ClickCommand.intConstants[8] = (0x4F ^ 0x6D) ^ (0x99 ^ 0xB3);
        ClickCommand.intConstants[9] = 0xF ^ 0x6;
        ClickCommand.intConstants[10] = 0x54 ^ 0x5E;
        ClickCommand.intConstants[11] = 0x65 ^ 0x6E;
        ClickCommand.intConstants[12] = 0x1 ^ 0xD;
        ClickCommand.intConstants[13] = (23 + 104 - 41 + 54) ^ (93 + 114 - 113 + 35);
        ClickCommand.intConstants[14] = 0x9E ^ 0x90;
        ClickCommand.intConstants[15] = (66 + 153 - 150 + 92) ^ (112 + 77 - 122 + 107);
        ClickCommand.intConstants[16] = -StringDecoder10.decodeOffset949("\u03d5", (byte) 119, 68).length();
        ClickCommand.intConstants[17] = (133 + 25 - -68 + 11) ^ (117 + 142 - 152 + 62);
        ClickCommand.intConstants[18] = (0xAE ^ 0xBE) ^ (0xB3 ^ 0x96);
        ClickCommand.intConstants[19] = 0xD ^ 0x40;
        ClickCommand.intConstants[20] = 0x28 ^ 0x7B;
        ClickCommand.intConstants[21] = 0xD1 ^ 0x94;
        ClickCommand.intConstants[22] = 0xF6 ^ 0x9F;
        ClickCommand.intConstants[23] = 0x19 ^ 0x6E;
        ClickCommand.intConstants[24] = (37 + 17 - 51 + 232) ^ (86 + 63 - 56 + 48);
        ClickCommand.intConstants[25] = 0xF8 ^ 0x8B;
        ClickCommand.intConstants[26] = (0x4D ^ 0x4B) ^ (0xFD ^ 0x93);
        ClickCommand.intConstants[27] = 0x57 ^ 0x3B;
        ClickCommand.intConstants[28] = (0xE1 ^ 0x85) ^ (0x4C ^ 0x6A);
        ClickCommand.intConstants[29] = (0x31 ^ 0x42) ^ (0x70 ^ 0x6C);
        ClickCommand.intConstants[30] = 0x6 ^ 0x34;
        ClickCommand.intConstants[31] = (54 + 162 - 174 + 134) ^ (15 + 49 - 29 + 102);
        ClickCommand.intConstants[32] = 0xC ^ 0x3B;
        ClickCommand.intConstants[33] = 0x7A ^ 0x46;
    }

    private static void initStringTable() {
        // The string table is sized by intConstants[10], so initIntTable must have run first. Only
        // the ten slots indexed by intConstants[0] through intConstants[9] are written below; any
        // further slots stay null.
        ClickCommand.strings = new String[ClickCommand.intConstants[10]];
        // Each slot decrypts a pair of consecutive fileParts entries, chosen through intConstants,
        // with its own long key. Slots 3 to 5 use decryptByKey and all others use decryptByClass.
        ClickCommand.strings[ClickCommand.intConstants[0]] = ClickCommand.decryptByClass(ClickCommand.fileParts[ClickCommand.intConstants[0]], ClickCommand.fileParts[ClickCommand.intConstants[1]], 7830049944863328278L);
        ClickCommand.strings[ClickCommand.intConstants[1]] = ClickCommand.decryptByClass(ClickCommand.fileParts[ClickCommand.intConstants[2]], ClickCommand.fileParts[ClickCommand.intConstants[3]], -3087953051856792133L);
        ClickCommand.strings[ClickCommand.intConstants[2]] = ClickCommand.decryptByClass(ClickCommand.fileParts[ClickCommand.intConstants[4]], ClickCommand.fileParts[ClickCommand.intConstants[5]], -1808111663697388699L);
        ClickCommand.strings[ClickCommand.intConstants[3]] = ClickCommand.decryptByKey(ClickCommand.fileParts[ClickCommand.intConstants[6]], ClickCommand.fileParts[ClickCommand.intConstants[7]], 7427099932152376192L);
        ClickCommand.strings[ClickCommand.intConstants[4]] = ClickCommand.decryptByKey(ClickCommand.fileParts[ClickCommand.intConstants[8]], ClickCommand.fileParts[ClickCommand.intConstants[9]], -6203607014835903160L);
        ClickCommand.strings[ClickCommand.intConstants[5]] = ClickCommand.decryptByKey(ClickCommand.fileParts[ClickCommand.intConstants[10]], ClickCommand.fileParts[ClickCommand.intConstants[11]], 1597374116021591572L);
        ClickCommand.strings[ClickCommand.intConstants[6]] = ClickCommand.decryptByClass(ClickCommand.fileParts[ClickCommand.intConstants[12]], ClickCommand.fileParts[ClickCommand.intConstants[13]], -5341774695907094007L);
        ClickCommand.strings[ClickCommand.intConstants[7]] = ClickCommand.decryptByClass(ClickCommand.fileParts[ClickCommand.intConstants[14]], ClickCommand.fileParts[ClickCommand.intConstants[15]], 6337546814355387588L);
        // The last two slots take both text inputs from inline decoder calls instead of from
        // fileParts.
        ClickCommand.strings[ClickCommand.intConstants[8]] = ClickCommand.decryptByClass(ArrayStringDecoder.decodeMidAlt("\u0114\u0111\u012b\u0117\u00d3\u0103\u00fc\u012d\u0126\u0109\u010d\u0113\u0115\u0132\u0138\u0112\u012d\u0131\u0140\u013c\u0146\u010a\u011a\u013d\u013d\u0143\u013b\u014d\u012f\u0128\u011b\u0145\u0133\u0139\u010f\u0111\u0154\u0129\u0113\u011a\u0145\u0110\u013b\u0137\u012b\u015a\u0139\u0154\u010c\u0152\u0163\u012d\u014c\u0160\u0167\u015f\u015c\u012f\u0156\u0161\u0115\u0142\u011b\u016e\u00fd\u011b\u0151\u0133\u0105\u0158\u011e\u0155\u010d\u0113\u013b\u0153\u0136\u0123\u0126\u0130\u0143\u011d\u010b\u0152\u0138\u0135\u014f\u0151", (byte) 76, 68), ByteArrayDecoder.decodeOffsetSmallAlt("\u00e9\u00f7\u00e6\u00c6\u00f9", (byte) 76, 67), 4607581887153833046L);
        ClickCommand.strings[ClickCommand.intConstants[9]] = ClickCommand.decryptByClass(StringDecoder4.decodeOffset127Block("\ubb78\ubb1a\ubb53\ubb0d\ubb60\ubb73\ubb6f\ubb47\ubb20\ubb56\ubb26\ubb1f", (byte) 76, 67), ConstantProbeC.decodeShiftedHigh("\u0515\u0532\u052c\u0522\u0534", (byte) 76, 70), -4598506669943208997L);
        // Clearing fileParts must come after every read above. Unless fileParts is set again, a
        // second call to this method fails with a NullPointerException at the first fileParts
        // access.
        ClickCommand.fileParts = null;
    }
}
