/*
 * Handles a command that either switches the plugin's selection mode or runs a check against
 * cached auth data, and every piece of text it emits is fetched at run time. The static
 * initializer fills constantPool, derives the many constant fields from it, sizes decryptedCache
 * and encryptedStrings, then fills the encrypted table, and that order must hold. Each text comes
 * through a decodeSiteN wrapper that links a MutableCallSite once, keeps it in a CallSiteLinker
 * cell and invokes it with an (int, long) pair. decryptLiteral turns a Base64 entry of
 * encryptedStrings into text with a key derived from its long argument, and caches the result by
 * index. The static flag enabled is shared by execute's second sub-command, reset and isEnabled2.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members except the constructor and execute are static, so the constant fields, text caches,
 * linker cells and enabled flag are shared by every instance. The constant fields are filled
 * during class initialization, while decryptedCache and the linker cells fill lazily on first use.
 */
public class SelectionModeCommand extends BukkitCommandBase {

    /**
     * Each constantIntNN and constantLongNN field is assigned only in the static initializer,
     * either from constantPool arithmetic or from Long.reverse of a literal. execute, the
     * constructor and aliasArray read them as array indices, argument-count checks, flags and the
     * (int, long) pairs passed to the decodeSite wrappers.
     */
    static long constantLong01;
    static int constantInt02;
    static long constantLong03;
    static int constantInt04;
    static long constantLong05;
    static int constantInt06;
    static long constantLong07;
    static long constantLong08;
    static int constantInt09;
    static int constantInt10;
    static int constantInt11;
    static long constantLong12;
    static int constantInt13;
    static long constantLong14;
    static long constantLong15;
    static long constantLong16;
    static long constantLong17;
    /**
     * Base64 text, one entry per slot, which decryptLiteral decodes and passes through the cipher;
     * initStringTable writes the slots. Its length is stringSlotCount, so an index given to
     * decryptLiteral must be valid here as well as in decryptedCache.
     */
    static String[] encryptedStrings;
    static int constantInt19;
    static int constantInt20;
    static int constantInt21;
    static long constantLong22;
    static long constantLong23;
    static int constantInt24;
    static int constantInt25;
    static int constantInt26;
    static int constantInt27;
    static int constantInt28;
    static long constantLong29;
    static long constantLong30;
    static long constantLong31;
    static int constantInt32;
    static long constantLong33;
    static int constantInt34;
    /**
     * Written by initStringTable just before it derives its key. decryptLiteral derives its key
     * from the caller's seed instead and never reads this field.
     */
    static long keySeed;
    static int constantInt36;
    static int constantInt37;
    static int constantInt38;
    static int constantInt39;
    static int constantInt40;
    static long constantLong41;
    static int constantInt42;
    static int constantInt43;
    static int constantInt44;
    static int constantInt45;
    static int constantInt46;
    static int constantInt47;
    static int constantInt48;
    static long constantLong49;
    static int constantInt50;
    static long constantLong51;
    static long constantLong52;
    static long constantLong53;
    static long constantLong55;
    static int constantInt56;
    static int constantInt57;
    /**
     * Length of decryptedCache, obtained by rotating constantPool[82]; it bounds the index
     * decryptLiteral can cache under.
     */
    static int stringCount;
    static long constantLong59;
    static int constantInt60;
    static int constantInt61;
    static long constantLong62;
    static int constantInt63;
    static int constantInt64;
    static long constantLong65;
    static int constantInt66;
    static int constantInt67;
    /**
     * Length of encryptedStrings, derived from constantPool[84] and constantPool[46]. Every
     * constantPool entry that initStringTable uses as a slot index must fall below this count.
     */
    static int stringSlotCount;
    static long constantLong69;
    static int constantInt70;
    static int constantInt71;
    static long constantLong72;
    static int constantInt73;
    static int constantInt74;
    static long constantLong75;
    static int constantInt76;
    static int constantInt77;
    static long constantLong78;
    static int constantInt79;
    static int constantInt80;
    static long constantLong81;
    static long constantLong82;
    static int constantInt83;
    static long constantLong84;
    static int constantInt85;
    static long constantLong86;
    static long constantLong87;
    static int constantInt88;
    static long constantLong89;
    static int constantInt90;
    static long constantLong91;
    static int constantInt92;
    static int constantInt93;
    static long constantLong94;
    static int constantInt95;
    static long constantLong96;
    static long constantLong97;
    static long constantLong98;
    static int constantInt99;
    static int constantInt100;
    static long constantLong101;
    static int constantInt102;
    static int constantInt103;
    static int constantInt104;
    static int constantInt105;
    static int constantInt106;
    static long constantLong107;
    static long constantLong108;
    static long constantLong109;
    static int constantInt110;
    static int constantInt111;
    static int constantInt112;
    static int constantInt113;
    static long constantLong114;
    static int constantInt115;
    static long constantLong116;
    /**
     * Per-index cache of deciphered text. A null slot means not yet deciphered, so decryptLiteral
     * does the cipher work once per index and afterwards returns the stored String.
     */
    static String[] decryptedCache;
    /**
     * Table of 112 ints built by initConstantPool, used as shift distances, array sizes and
     * indices by the static initializer and the text code. It must be filled before anything else
     * reads it.
     */
    static int[] constantPool;
    static int constantInt132;

    static {
        // Must run first, because every assignment below indexes constantPool, which stays null
        // until this call allocates it. Moving the call later would throw NullPointerException and
        // fail class initialization.
        initConstantPool();

        // Integer.reverse(Integer.MIN_VALUE) moves the single set bit from position 31 to position
        // 0, so this field and the others built the same way (constantInt131, 06, 47 and 100) hold
        // 1. reset uses this one to set enabled to true.
        constantInt128 = Integer.reverse(Integer.MIN_VALUE);
        constantInt02 = Integer.reverse(constantPool[0]);
        // The form a >>> n | a << (n ^ m) + k rotates a right by n when m is -1 and k is 1,
        // because ~n + 1 equals -n and Java keeps only the low five bits of an int shift distance.
        // The trailing & constantPool[1] then keeps or clears bits depending on that entry.
        constantInt28 = (constantPool[1] >>> constantPool[2] | constantPool[1] << (constantPool[2] ^ constantPool[1]) + constantPool[3]) & constantPool[1];
        // Long.reverse of a few repeated literals supplies the long half of each (int, long) pair.
        // Where two of these fields are XORed at the call, the combined value is the key actually
        // passed.
        constantLong118 = Long.reverse(7307735768968523719L);
        constantInt131 = Integer.reverse(Integer.MIN_VALUE);
        constantLong97 = Long.reverse(-3212672960568954937L);
        constantLong94 = Long.reverse(-5332261958806667264L);
        // Worked example of the plain rotation: constantPool[4] is 0x800 and constantPool[5] is
        // 107, which Java reduces to 11. 0x800 >>> 11 is 1 and 0x800 << 21 overflows to 0, so
        // constantInt88 is 1 and aliasArray allocates one slot.
        constantInt88 = constantPool[4] >>> constantPool[5] | constantPool[4] << -constantPool[5];
        constantInt71 = constantPool[0] >>> constantPool[6] | constantPool[0] << -constantPool[6];
        constantInt123 = Integer.reverse(constantPool[7]);
        constantLong08 = Long.reverse(-3212672960568954937L);
        constantLong31 = Long.reverse(-5332261958806667264L);
        constantInt79 = Integer.reverse(constantPool[0]);
        constantInt83 = (constantPool[8] >>> constantPool[9] | constantPool[8] << -constantPool[9]) & constantPool[1];
        constantInt126 = (constantPool[10] >>> constantPool[11] | constantPool[10] << -constantPool[11]) & constantPool[1];
        constantInt106 = constantPool[12] >>> constantPool[6] | constantPool[12] << (constantPool[6] ^ constantPool[1]) + constantPool[3];
        // Integer.reverse mirrors the bit order. constantPool[13] is 0xC0000000 (bits 31 and 30),
        // so constantInt25 becomes 3 before execute masks it with constantInt102.
        constantInt25 = Integer.reverse(constantPool[13]);
        constantInt102 = Integer.reverse(constantPool[1]);
        constantLong30 = Long.reverse(7307735768968523719L);
        // constantPool[14] is 0x20000000, with only bit 29 set, which reverses to bit 2. So
        // constantInt133 is 4, the index passed for the first fallback line's prefix.
        constantInt133 = Integer.reverse(constantPool[14]);
        constantLong82 = Long.reverse(7307735768968523719L);
        // constantPool[15] is 0xA0000000 (bits 31 and 29), which reverses to bits 0 and 2, so
        // constantInt36 is 5.
        constantInt36 = Integer.reverse(constantPool[15]);
        constantLong03 = Long.reverse(7307735768968523719L);
        constantInt122 = Integer.reverse(constantPool[16]);
        constantLong62 = Long.reverse(7307735768968523719L);
        constantInt56 = constantPool[17] >>> constantPool[18] | constantPool[17] << (constantPool[18] ^ constantPool[1]) + constantPool[3];
        constantLong55 = Long.reverse(-3212672960568954937L);
        constantLong125 = Long.reverse(-5332261958806667264L);
        constantInt37 = Integer.reverse(constantPool[19]);
        constantInt13 = Integer.reverse(constantPool[1]);
        constantLong22 = Long.reverse(7307735768968523719L);
        constantInt46 = Integer.reverse(constantPool[20]);
        constantInt39 = Integer.reverse(constantPool[1]);
        constantLong17 = Long.reverse(7307735768968523719L);
        constantInt73 = constantPool[21] >>> constantPool[22] | constantPool[21] << (constantPool[22] ^ constantPool[1]) + constantPool[3];
        constantLong114 = Long.reverse(7307735768968523719L);
        constantInt26 = (constantPool[23] >>> constantPool[24] | constantPool[23] << -constantPool[24]) & constantPool[1];
        constantInt04 = Integer.reverse(constantPool[1]);
        constantLong98 = Long.reverse(7307735768968523719L);
        constantInt09 = Integer.reverse(constantPool[25]);
        constantLong89 = Long.reverse(7307735768968523719L);
        constantInt121 = (constantPool[26] >>> constantPool[27] | constantPool[26] << -constantPool[27]) & constantPool[1];
        constantInt24 = Integer.reverse(constantPool[1]);
        constantInt112 = (constantPool[28] >>> constantPool[29] | constantPool[28] << (constantPool[29] ^ constantPool[1]) + constantPool[3]) & constantPool[1];
        constantLong78 = Long.reverse(7307735768968523719L);
        constantInt48 = Integer.reverse(constantPool[0]);
        constantInt70 = (constantPool[30] >>> constantPool[31] | constantPool[30] << (constantPool[31] ^ constantPool[1]) + constantPool[3]) & constantPool[1];
        constantLong41 = Long.reverse(-3212672960568954937L);
        constantLong116 = Long.reverse(-5332261958806667264L);
        constantInt06 = Integer.reverse(Integer.MIN_VALUE);
        constantInt90 = constantPool[26] >>> constantPool[9] | constantPool[26] << (constantPool[9] ^ constantPool[1]) + constantPool[3];
        constantInt47 = Integer.reverse(Integer.MIN_VALUE);
        constantInt105 = Integer.reverse(constantPool[0]);
        constantInt40 = Integer.reverse(constantPool[32]);
        constantLong108 = Long.reverse(-3212672960568954937L);
        constantLong91 = Long.reverse(-5332261958806667264L);
        constantInt43 = (constantPool[33] >>> constantPool[34] | constantPool[33] << (constantPool[34] ^ constantPool[1]) + constantPool[3]) & constantPool[1];
        constantInt45 = Integer.reverse(constantPool[1]);
        constantLong12 = Long.reverse(7307735768968523719L);
        constantInt19 = (constantPool[35] >>> constantPool[36] | constantPool[35] << (constantPool[36] ^ constantPool[1]) + constantPool[3]) & constantPool[1];
        constantLong15 = Long.reverse(7307735768968523719L);
        // constantPool[37] is 0x1000000 (bit 24) and constantPool[38] is 119, which reduces to 23.
        // The right shift leaves 2 and the left shift by 9 overflows to 0, so constantInt34 is 2
        // and execute compares args[2] with the PRESET word.
        constantInt34 = constantPool[37] >>> constantPool[38] | constantPool[37] << -constantPool[38];
        constantInt80 = Integer.reverse(constantPool[39]);
        constantLong75 = Long.reverse(7307735768968523719L);
        // Rotating Integer.MIN_VALUE right by constantPool[40] (62, reduced to 30) moves bit 31 to
        // bit 1. So constantInt63 is 2, the same index as constantInt34, and both read args[2] in
        // execute.
        constantInt63 = Integer.MIN_VALUE >>> constantPool[40] | Integer.MIN_VALUE << -constantPool[40];
        constantInt50 = constantPool[41] >>> constantPool[42] | constantPool[41] << (constantPool[42] ^ constantPool[1]) + constantPool[3];
        constantLong49 = Long.reverse(-3212672960568954937L);
        constantLong23 = Long.reverse(-5332261958806667264L);
        constantInt85 = constantPool[43] >>> constantPool[44] | constantPool[43] << (constantPool[44] ^ constantPool[1]) + constantPool[3];
        constantLong134 = Long.reverse(7307735768968523719L);
        constantInt21 = (constantPool[45] >>> constantPool[46] | constantPool[45] << (constantPool[46] ^ constantPool[1]) + constantPool[3]) & constantPool[1];
        constantLong29 = Long.reverse(7307735768968523719L);
        constantInt115 = Integer.reverse(constantPool[47]);
        constantLong101 = Long.reverse(-3212672960568954937L);
        constantLong81 = Long.reverse(-5332261958806667264L);
        constantInt111 = Integer.reverse(constantPool[48]);
        constantLong84 = Long.reverse(-3212672960568954937L);
        constantLong107 = Long.reverse(-5332261958806667264L);
        constantInt92 = Integer.reverse(constantPool[49]);
        constantInt20 = Integer.reverse(constantPool[1]);
        constantLong16 = Long.reverse(7307735768968523719L);
        constantInt32 = constantPool[50] >>> constantPool[3] | constantPool[50] << (constantPool[3] ^ constantPool[1]) + constantPool[3];
        constantInt66 = Integer.reverse(constantPool[51]);
        constantLong87 = Long.reverse(-3212672960568954937L);
        constantLong33 = Long.reverse(-5332261958806667264L);
        constantInt11 = (constantPool[52] >>> constantPool[53] | constantPool[52] << (constantPool[53] ^ constantPool[1]) + constantPool[3]) & constantPool[1];
        constantInt104 = Integer.reverse(constantPool[1]);
        constantLong69 = Long.reverse(7307735768968523719L);
        constantInt76 = (constantPool[54] >>> constantPool[55] | constantPool[54] << -constantPool[55]) & constantPool[1];
        constantInt61 = (constantPool[0] >>> constantPool[56] | constantPool[0] << -constantPool[56]) & constantPool[1];
        constantInt103 = Integer.reverse(constantPool[57]);
        constantLong59 = Long.reverse(-3212672960568954937L);
        constantLong14 = Long.reverse(-5332261958806667264L);
        constantInt77 = (constantPool[58] >>> constantPool[59] | constantPool[58] << (constantPool[59] ^ constantPool[1]) + constantPool[3]) & constantPool[1];
        constantLong01 = Long.reverse(-3212672960568954937L);
        constantLong52 = Long.reverse(-5332261958806667264L);
        constantInt44 = constantPool[60] >>> constantPool[61] | constantPool[60] << -constantPool[61];
        constantLong07 = Long.reverse(-3212672960568954937L);
        constantLong53 = Long.reverse(-5332261958806667264L);
        constantInt27 = (constantPool[0] >>> constantPool[62] | constantPool[0] << -constantPool[62]) & constantPool[1];
        constantInt119 = constantPool[63] >>> constantPool[64] | constantPool[63] << (constantPool[64] ^ constantPool[1]) + constantPool[3];
        constantInt74 = (constantPool[65] >>> constantPool[66] | constantPool[65] << (constantPool[66] ^ constantPool[1]) + constantPool[3]) & constantPool[1];
        constantInt67 = (constantPool[67] >>> constantPool[68] | constantPool[67] << -constantPool[68]) & constantPool[1];
        constantLong86 = Long.reverse(-3212672960568954937L);
        constantLong130 = Long.reverse(-5332261958806667264L);
        constantInt10 = Integer.reverse(constantPool[69]);
        constantLong51 = Long.reverse(7307735768968523719L);
        constantInt100 = Integer.reverse(Integer.MIN_VALUE);
        constantInt120 = (constantPool[3] >>> constantPool[70] | constantPool[3] << -constantPool[70]) & constantPool[1];
        constantLong124 = Long.reverse(-3212672960568954937L);
        constantLong96 = Long.reverse(-5332261958806667264L);
        constantInt95 = Integer.reverse(constantPool[71]);
        constantLong129 = Long.reverse(7307735768968523719L);
        constantInt38 = constantPool[72] >>> constantPool[73] | constantPool[72] << (constantPool[73] ^ constantPool[1]) + constantPool[3];
        constantInt42 = Integer.reverse(constantPool[1]);
        constantLong109 = Long.reverse(7307735768968523719L);
        constantInt60 = constantPool[0] >>> constantPool[74] | constantPool[0] << -constantPool[74];
        constantInt93 = Integer.reverse(constantPool[75]);
        constantInt110 = constantPool[76] >>> constantPool[77] | constantPool[76] << (constantPool[77] ^ constantPool[1]) + constantPool[3];
        constantInt113 = Integer.reverse(constantPool[78]);
        constantLong72 = Long.reverse(7307735768968523719L);
        constantInt64 = constantPool[79] >>> constantPool[80] | constantPool[79] << -constantPool[80];
        constantLong65 = Long.reverse(-3212672960568954937L);
        constantLong05 = Long.reverse(-5332261958806667264L);
        constantInt99 = Integer.reverse(constantPool[0]);
        constantInt57 = constantPool[0] >>> constantPool[81] | constantPool[0] << (constantPool[81] ^ constantPool[1]) + constantPool[3];
        // The two array lengths are computed after the other fields but before the arrays below,
        // which need them. Both use the same rotate form as the fields above.
        stringCount = constantPool[82] >>> constantPool[83] | constantPool[82] << (constantPool[83] ^ constantPool[1]) + constantPool[3];
        stringSlotCount = (constantPool[84] >>> constantPool[46] | constantPool[84] << -constantPool[46]) & constantPool[1];
        // Read at the end of the initializer to give enabled its starting value.
        constantInt132 = Integer.reverse(constantPool[0]);

        // Both arrays must exist before initStringTable writes into encryptedStrings.
        // decryptedCache starts with every slot null, which decryptLiteral reads as not yet
        // deciphered.
        decryptedCache = new String[stringCount];
        encryptedStrings = new String[stringSlotCount];

        // Runs only after constantPool and both arrays exist, because it indexes encryptedStrings
        // with constantPool entries.
        initStringTable();
        // Starting value of the shared flag; execute's second sub-command does nothing while it is
        // true.
        enabled = constantInt132 != 0;
    }

    /**
     * Dispatches on args. An argument count other than constantInt126 or constantInt106 produces
     * the fallback lines; otherwise args[constantInt121] picks a sub-command by name. All output
     * goes through nameable.add or AuthPlayer.sendTitle, and most branches pick one of two
     * wordings by the inherited isAllowed().
     */
    @Override
    public void execute(Nameable nameable, String[] args) {
        // Taken from the base command and lowercased; it is spliced into the fallback lines and
        // the usage text.
        String commandName = getName().toLowerCase();
        // args[constantInt121] below is read only when the length equals one of these two accepted
        // counts.
        if (args.length != constantInt126 && args.length != constantInt106) {
            // The fallback output is four add calls: this line, two lines built as prefix, command
            // name, middle part and suffix, and a closing line from decodeSite9.
            nameable.add(decodeSite0(constantInt25 & constantInt102, constantLong30));
            StringBuilder firstLine = new StringBuilder().append(decodeSite2(constantInt133, constantLong82)).append(commandName)
                    .append(decodeSite1(constantInt36, constantLong03));
            String firstSuffix;
            // isAllowed() chooses the suffix of the first built line: decodeSite3 when it is true,
            // decodeSite4 otherwise.
            if (isAllowed()) {
                firstSuffix = decodeSite3(constantInt122, constantLong62);
                "".length();
                if (((0xff ^ 0xbc) & ~(1 ^ 0x42)) != 0) {
                    return;
                }
            } else {
                firstSuffix = decodeSite4(constantInt56, constantLong55 ^ constantLong125);
            }
            // String.valueOf on a StringBuilder returns its toString(), so the text added is
            // prefix, command name, middle part and the chosen suffix, in that order.
            nameable.add(String.valueOf(firstLine.append(firstSuffix)));
            StringBuilder secondLine = new StringBuilder().append(decodeSite6(constantInt37 & constantInt13, constantLong22)).append(commandName)
                    .append(decodeSite5(constantInt46 & constantInt39, constantLong17));
            String secondSuffix;
            // The second line makes the same kind of choice, between decodeSite7 and decodeSite8.
            if (isAllowed()) {
                secondSuffix = decodeSite7(constantInt73, constantLong114);
                "".length();
                if (((0x82 ^ 0x86 ^ (0x4c ^ 0x14)) & (0x10 ^ 0x61 ^ (0x68 ^ 0x45)
                        ^ -StringDecoder7.C("", (byte) 14, 67).length())) < 0) {
                    return;
                }
            } else {
                secondSuffix = decodeSite8(constantInt26 & constantInt04, constantLong98);
            }
            nameable.add(String.valueOf(secondLine.append(secondSuffix)));
            // The closing fallback line has a single wording. Returning here keeps the sub-command
            // code from ever running with an unaccepted argument count.
            nameable.add(decodeSite9(constantInt09, constantLong89));
            return;
        }
        // Lowercased before hashing, so a name matches only when its lowercase form equals the
        // text its case compares against.
        String subCommand = args[constantInt121].toLowerCase();
        String alias = subCommand;
        // Value kept when the name matches neither case. It is Integer.reverse(constantPool[1]),
        // and it sends control to whichever case of the second switch has that value, or to
        // default.
        int selection = constantInt24;
        // The switch tests hashCode first and then calls equals inside each case. The equals call
        // is what rejects a different name that happens to share the hash.
        switch (alias.hashCode()) {
            case 738950403:
                if (alias.equals(decodeSite10(constantInt112, constantLong78))) {
                    selection = constantInt48;
                    "".length();
                    if (-StringDecoder7.C("", (byte) 14, 67).length() >= 0) {
                        return;
                    }
                }
                break;
            case 951117504:
                // A match here sets selection to constantInt06, which is 1, so this name reaches
                // the auth data branch, case 1.
                if (alias.equals(decodeSite11(constantInt70, constantLong41 ^ constantLong116))) {
                    selection = constantInt06;
                }
                break;
            default:
                break;
        }
        // Case 0 sets a selection mode, case 1 runs the check against cached auth data, and any
        // other value does nothing.
        switch (selection) {
            case 0: {
                // When the count equals constantInt90, a usage text is added instead of a mode
                // change. It is assembled from a prefix, the command name, a middle part, the
                // typed sub-command and a tail.
                if (args.length == constantInt90) {
                    MessageKey key = MessageKey.USAGE;
                    // constantInt47 is 1, so the format arguments hold exactly one value: the
                    // assembled usage text, stored at index constantInt105.
                    Object[] formatArgs = new Object[constantInt47];
                    formatArgs[constantInt105] = String.valueOf(new StringBuilder()
                            .append(decodeSite14(constantInt40, constantLong108 ^ constantLong91)).append(commandName)
                            .append(decodeSite13(constantInt43 & constantInt45, constantLong12)).append(subCommand)
                            .append(decodeSite12(constantInt19, constantLong15)));
                    nameable.add(MessageService.format(key, formatArgs));
                    "".length();
                    if (((0x82 ^ 0x84) & ~(0x62 ^ 0x64)) != 0) {
                        return;
                    }
                    break;
                }
                SelectionMode chosen;
                // A case-insensitive match of args[2] against the decodeSite15 text selects PRESET
                // directly, without going through SelectionMode.byName.
                if (args[constantInt34].equalsIgnoreCase(decodeSite15(constantInt80, constantLong75))) {
                    chosen = SelectionMode.PRESET;
                    "".length();
                    if (StringDecoder7.E("", (byte) 14, 69).length() < 0) {
                        return;
                    }
                } else {
                    // Otherwise the same argument is looked up by name. A null result, handled
                    // below, is the only sign of an unknown name in this code.
                    chosen = SelectionMode.byName(args[constantInt63]);
                }
                SelectionMode mode = chosen;
                // An unknown name produces one of two messages and nothing is selected, so the
                // mode selector is left untouched.
                if (mode == null) {
                    String message;
                    if (isAllowed()) {
                        message = decodeSite16(constantInt50, constantLong49 ^ constantLong23);
                        "".length();
                        if (((41 + 75 - 62 + 111 ^ 82 + 37 - 82 + 134) & (182 + 119 - 172 + 75
                                ^ 183 + 108 - 145 + 48
                                ^ -StringDecoder7.A("", (byte) 14, 65).length())) != 0) {
                            return;
                        }
                    } else {
                        message = decodeSite17(constantInt85, constantLong134);
                    }
                    nameable.add(message);
                    "".length();
                    if ((0x8f ^ 0x8a) <= 0) {
                        return;
                    }
                    break;
                }
                // The mode is applied before any message is added. SPECIAL gets its own
                // confirmation text, and every other mode shares the text below.
                plugin.getModeSelector().select(mode);
                if (mode == SelectionMode.SPECIAL) {
                    String message;
                    if (isAllowed()) {
                        message = decodeSite18(constantInt21, constantLong29);
                        "".length();
                        if (StringDecoder7.B("", (byte) 14, 66).length() == 0) {
                            return;
                        }
                    } else {
                        message = decodeSite19(constantInt115, constantLong101 ^ constantLong81);
                    }
                    nameable.add(message);
                    "".length();
                    if (-StringDecoder7.D("", (byte) 14, 68).length() >= 0) {
                        return;
                    }
                    break;
                }
                // Confirmation for every mode that was selected other than SPECIAL, again in one
                // of two wordings by isAllowed().
                String message;
                if (isAllowed()) {
                    message = decodeSite20(constantInt111, constantLong84 ^ constantLong107);
                    "".length();
                    if (((0x69 ^ 0x44) & ~(0x68 ^ 0x45)) > ((0xe6 ^ 0xb2) & ~(0x51 ^ 5))) {
                        return;
                    }
                } else {
                    message = decodeSite21(constantInt92 & constantInt20, constantLong16);
                }
                nameable.add(message);
                "".length();
                if (StringDecoder7.B("", (byte) 14, 66).length() > (0x89 ^ 0x8d)) {
                    return;
                }
                break;
            }
            case 1: {
                // While enabled is true this branch leaves at once without touching auth data. So
                // the flag acts as a guard: reset can raise it, and each exit of the block below
                // reassigns it.
                if (enabled) {
                    "".length();
                    if ((0x3a ^ 0x1b ^ (0x6b ^ 0x4e)) == 0) {
                        return;
                    }
                    break;
                }
                // The label lets the ready-and-not-marked path leave the try early with break
                // process. That skips the assignment from constantInt99 and lands on the
                // assignment from constantInt61 after the block.
                process: {
                    try {
                        // Assigned before any auth work. Every exit from this block, whether
                        // normal, through break process or by a throw, then reassigns it.
                        enabled = constantInt32 != 0;
                        // A fresh AuthPlayerData wraps the configuration cache on each run, and
                        // its marked state chooses among the paths below.
                        AuthPlayerData playerData = new AuthPlayerData(plugin.getConfiguration().getCache());
                        // The mode selector reloads when the data is marked or the auth data is
                        // not ready. Readiness is tested again afterwards because the reload may
                        // have changed it.
                        if (playerData.isMarked()
                                || !plugin.getModeSelector().getAuthData().isReady()) {
                            plugin.getModeSelector().reload();
                        }
                        if (plugin.getModeSelector().getAuthData().isReady()) {
                            // Ready but not marked: add one message, set the mark from
                            // constantInt76 and leave through break process.
                            if (!playerData.isMarked()) {
                                String message;
                                if (isAllowed()) {
                                    message = decodeSite22(constantInt66, constantLong87 ^ constantLong33);
                                    "".length();
                                    if (((0x15 ^ 0x21 ^ (0xd0 ^ 0xb9)) & (0x61 ^ 0x77 ^ (0x3a ^ 0x71)
                                            ^ -StringDecoder7.D("", (byte) 14, 68).length())) != 0) {
                                        return;
                                    }
                                } else {
                                    message = decodeSite23(constantInt11 & constantInt104, constantLong69);
                                }
                                nameable.add(message);
                                playerData.setMarked(constantInt76 != 0);
                                break process;
                            }
                            // Only an AuthPlayer receives a title; any other nameable gets an
                            // added message instead.
                            if (nameable instanceof AuthPlayer) {
                                AuthPlayer player = (AuthPlayer) nameable;
                                String title = decodeSite24(constantInt103, constantLong59 ^ constantLong14);
                                String subtitle;
                                if (isAllowed()) {
                                    subtitle = decodeSite25(constantInt77, constantLong01 ^ constantLong52);
                                    "".length();
                                    if (StringDecoder7.B("", (byte) 14, 66).length() < ((0x76 ^ 0x44) & ~(0x93 ^ 0xa1))) {
                                        return;
                                    }
                                } else {
                                    subtitle = decodeSite26(constantInt44, constantLong07 ^ constantLong53);
                                }
                                // The three ints after the texts are constantInt27, constantInt119
                                // and constantInt74, passed as the remaining sendTitle parameters.
                                player.sendTitle(title, subtitle, constantInt27, constantInt119, constantInt74);
                                "".length();
                                if (StringDecoder7.B("", (byte) 14, 66).length()
                                        <= -StringDecoder7.F("", (byte) 14, 70).length()) {
                                    return;
                                }
                            } else {
                                String message;
                                if (isAllowed()) {
                                    message = decodeSite27(constantInt67, constantLong86 ^ constantLong130);
                                    "".length();
                                    if (StringDecoder7.A("", (byte) 14, 65).length()
                                            != StringDecoder7.F("", (byte) 14, 70).length()) {
                                        return;
                                    }
                                } else {
                                    message = decodeSite28(constantInt10, constantLong51);
                                }
                                nameable.add(message);
                            }
                            // constantInt100 is 1, so this passes true and the data stays marked
                            // after the title or message.
                            playerData.setMarked(constantInt100 != 0);
                            "".length();
                            if (null != null) {
                                return;
                            }
                        } else {
                            // Still not ready after the reload: a player also gets a title, and
                            // every nameable, player or not, gets the added message below.
                            if (nameable instanceof AuthPlayer) {
                                AuthPlayer player = (AuthPlayer) nameable;
                                String title = decodeSite29(constantInt120, constantLong124 ^ constantLong96);
                                String subtitle;
                                if (isAllowed()) {
                                    subtitle = decodeSite30(constantInt95, constantLong129);
                                    "".length();
                                    if (-StringDecoder7.E("", (byte) 14, 69).length()
                                            > StringDecoder7.C("", (byte) 14, 67).length()) {
                                        return;
                                    }
                                } else {
                                    subtitle = decodeSite31(constantInt38 & constantInt42, constantLong109);
                                }
                                player.sendTitle(title, subtitle, constantInt60, constantInt93, constantInt110);
                            }
                            String message;
                            if (isAllowed()) {
                                message = decodeSite32(constantInt113, constantLong72);
                                "".length();
                                if ((105 + 11 - 106 + 131 ^ 60 + 92 - 105 + 90)
                                        <= -StringDecoder7.F("", (byte) 14, 70).length()) {
                                    return;
                                }
                            } else {
                                message = decodeSite33(constantInt64, constantLong65 ^ constantLong05);
                            }
                            nameable.add(message);
                        }
                    } catch (Throwable e) {
                        // The flag is reassigned from constantInt57 before the throwable
                        // propagates, so a failure does not leave the value set at the start of
                        // the block.
                        enabled = constantInt57 != 0;
                        // Rethrowing the caught Throwable compiles without a throws clause because
                        // Java's precise rethrow limits it to what the try block can throw, which
                        // here is only unchecked types.
                        throw e;
                    }
                    // The try completes normally on the ready-and-marked path and on the not-ready
                    // path, and then the flag is reassigned from constantInt99.
                    enabled = constantInt99 != 0;
                    "".length();
                    if (((0xab ^ 0xc2 ^ (0x8b ^ 0xb5)) & (0x4e ^ 0x3d ^ (0x78 ^ 0x5c)
                            ^ -StringDecoder7.C("", (byte) 14, 67).length()))
                            >= StringDecoder7.A("", (byte) 14, 65).length()) {
                        return;
                    }
                    break;
                }
                // Reached only through break process, from the ready-and-not-marked path.
                enabled = constantInt61 != 0;
                "".length();
                if (-(0x53 ^ 0x32 ^ (1 ^ 0x65)) >= 0) {
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Has the (Lookup, String, MethodType) to Object shape that bootstrapType describes. It finds
     * a static method of this class from a name and a descriptor both produced at run time, adapts
     * it to the requested type and wraps it in a MutableCallSite.
     */
    static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The descriptor is parsed with this class's loader, so any class it names resolves
            // the same way it does for this class.
            MethodHandle handle = lookup.findStatic(SelectionModeCommand.class, StringDecoder7.C("", (byte) 57, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 57, 69), SelectionModeCommand.class.getClassLoader()));
            // asType adapts the found handle to the type the caller asked for. CallSiteLinker.site
            // rejects the site when the target type differs from that request.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            // A lookup or adaptation failure becomes a RuntimeException. Its message carries the
            // requested name and type, and its cause is the original exception.
            String msg = StringDecoder7.D("", (byte) 57, 68) + name + StringDecoder7.D("", (byte) 57, 68) + type.toString();
            throw new RuntimeException(msg, e);
        }
    }

    /**
     * More fields of the same kind as the first group, also assigned only in the static
     * initializer.
     */
    static long constantLong118;
    static int constantInt119;
    static int constantInt120;
    static int constantInt121;
    static int constantInt122;
    static int constantInt123;
    static long constantLong124;
    static long constantLong125;
    static int constantInt126;
    static int constantInt128;
    static long constantLong129;
    static long constantLong130;
    static int constantInt131;
    static int constantInt133;
    static long constantLong134;
    /**
     * Guard shared by every instance for execute's second sub-command: when true, that branch
     * returns without work. Its first value comes from constantInt132, reset sets it to true, and
     * that branch reassigns it on each exit.
     */
    static boolean enabled;

    /**
     * Lets other code read the shared enabled flag.
     */
    public static boolean isEnabled2() {
        return enabled;
    }

    /**
     * Allocates and fills the 112-entry table that every later static step reads. Most entries are
     * constant expressions, but some take the length of a string returned at run time, so their
     * values are fixed only when the class loads.
     */
    static void initConstantPool() {
        constantPool = new int[112];
        constantPool[0] = (0x9f ^ 0xc3 ^ (0x53 ^ 0x32)) & (0x1a ^ 0x54 ^ (0x79 ^ 0xa)
                ^ -StringDecoder7.D("", (byte) 119, 68).length());
        constantPool[1] = -StringDecoder7.C("", (byte) 119, 67).length();
        constantPool[2] = 25 + 109 - 131 + 127 ^ 56 + 86 - 85 + 87;
        constantPool[3] = StringDecoder7.E("", (byte) 119, 69).length();
        // Worked: 0x3d23 with the bits of 0x3523 cleared leaves 0x800, which the static
        // initializer then rotates into constantInt88.
        constantPool[4] = ~0x3523 & 0x3d23;
        constantPool[5] = 0xa9 ^ 0xc2;
        constantPool[6] = 0x2c ^ 0x41 ^ (0x67 ^ 0x5c);
        constantPool[7] = -(~0x8c0 & 0x7bfb) & (~0xc81 & 0x40007fbb);
        constantPool[8] = -(~0x4008 & 0x739d) & (~0x469 & 0x2037fd);
        constantPool[9] = 0x7a ^ 0x2f;
        constantPool[10] = -(~0x350 & 0x7bfd) & (~0x12 & 0x278be);
        constantPool[11] = 0xe8 ^ 0xb8;
        constantPool[12] = -(~0x898 & 0x3fff) & (~0x90 & 0xc037f6);
        constantPool[13] = -(~0x21aa & 0x400021aa);
        constantPool[14] = ~0x47b7 & 0x200047b7;
        constantPool[15] = -(~0x2c4f & 0x60002c4f);
        constantPool[16] = ~0x73ad & 0x600073ad;
        constantPool[17] = -(~0x2624 & 0x20002624);
        constantPool[18] = (0x16 ^ 0x31) + (80 + 14 - 65 + 119) - (0xc4 ^ 0xb5) + (0x4d ^ 0x1e);
        constantPool[19] = ~0x3e3a & 0x10003e3a;
        constantPool[20] = -(-(~0x90b & 0x697b) & (~0x1880 & 0x700078ef));
        constantPool[21] = 0x65 ^ 0x15 ^ (0xec ^ 0x96);
        constantPool[22] = 146 + 120 - 134 + 60;
        constantPool[23] = -(~0x900 & 0x2d59) & (~0x25 & 0x7c7d);
        constantPool[24] = 13 + 86 - -20 + 15 + (0x87 ^ 0x8e) - (0xe2 ^ 0x8b) + (83 + 134 - 211 + 159);
        constantPool[25] = ~0x59d4 & 0x300059d4;
        constantPool[26] = -(~0x101 & 0x6b99) & (~0x60 & 0x406af7);
        constantPool[27] = 0x26 ^ 0x10;
        constantPool[28] = -(~0x3849 & 0x797d) & (~0x1a84 & 0x6dbb7);
        constantPool[29] = 189 + 66 - 254 + 206;
        constantPool[30] = ~0x508a & 0x578a;
        constantPool[31] = 110 + 89 - 168 + 111 + (0x81 ^ 0xb5) - (0x4b ^ 4) + (0x79 ^ 0x2d);
        constantPool[32] = -(~0x7815 & 0x10007815);
        constantPool[33] = ~0x145d & 0x345d;
        constantPool[34] = 0x7c ^ 0x75;
        constantPool[35] = ~0x7523 & 0x40007527;
        constantPool[36] = 10 + 75 - 0 + 54 ^ 59 + 135 - 130 + 85;
        constantPool[37] = ~0x3c0a & 0x1003c0a;
        constantPool[38] = 0xc4 ^ 0xb3;
        constantPool[39] = ~0x2251 & 0x48002251;
        constantPool[40] = 0x91 ^ 0x8d ^ (0x18 ^ 0x3a);
        constantPool[41] = -(~0x807 & 0x1dff) & (~0x2800 & 0x4fdf7);
        constantPool[42] = (0x3d ^ 0x6a) + (7 ^ 0x32) - (0xd2 ^ 0xa2) + (73 + 137 - 144 + 112);
        constantPool[43] = -(~0x90 & 0x75df) & (~0x10 & 0x77de);
        constantPool[44] = 0x11 ^ 0x34;
        constantPool[45] = ~0x1e2c & 0xa81e2c;
        constantPool[46] = StringDecoder7.F("", (byte) 119, 70).length()
                ^ (0xe9 ^ 0xb8);
        constantPool[47] = ~0x1cff & 0x68001cff;
        constantPool[48] = -(~0x17b6 & 0x180017b6);
        constantPool[49] = -(~0x1420 & 0x5576) & (~0x1ca8 & 0x18005dfd);
        constantPool[50] = StringDecoder7.D("", (byte) 119, 68).length();
        constantPool[51] = -(-(~0x380 & 0x7bff) & (~0x600 & 0x68007e7e));
        constantPool[52] = -(~0x1280 & 0x369b) & (~0xb01 & 0x342f1b);
        constantPool[53] = 0x93 ^ 0x82;
        constantPool[54] = -(~0x1060 & 0x1f6f) & (~0x20 & 0x10f2e);
        constantPool[55] = 44 + 54 - -32 + 14;
        constantPool[56] = 144 + 41 - 87 + 48;
        constantPool[57] = -(~0xcad & 0x28000cad);
        constantPool[58] = -(~0x112a & 0x35fb) & (~9 & 0x1e4d9);
        constantPool[59] = 0xa4 ^ 0xa2 ^ (0x4f ^ 0x25);
        constantPool[60] = ~0x4164 & 0x4fe4;
        constantPool[61] = (0xda ^ 0x9f) + (0xd3 ^ 0x96) - (0xa3 ^ 0x89) + (0xe1 ^ 0xc6);
        constantPool[62] = 0x3c ^ 0x12;
        constantPool[63] = ~0x380d & 0x1e00380d;
        constantPool[64] = 0x28 ^ 0x23 ^ (0x1f ^ 0xc);
        constantPool[65] = 0xff ^ 0x9f;
        constantPool[66] = 0x8e ^ 0x90 ^ (0x1c ^ 6);
        constantPool[67] = 61 + 66 - -53 + 60;
        constantPool[68] = 0xf4 ^ 0x97;
        constantPool[69] = -(~0x3b3 & 0x80003b3);
        constantPool[70] = 72 + 40 - 2 + 74 ^ 97 + 11 - -14 + 9;
        constantPool[71] = -(~0x18d6 & 0x7c0018d6);
        constantPool[72] = ~0x4c08 & 0x15c08;
        constantPool[73] = 0x57 ^ 0x7f ^ (0x77 ^ 0x54);
        constantPool[74] = 0xdb ^ 0xbd;
        constantPool[75] = ~0x447d & 0x7800447d;
        constantPool[76] = ~0x44d7 & 0x47d7;
        constantPool[77] = 0x10 ^ 0x2d ^ (0x5f ^ 0x45);
        constantPool[78] = -(~0x4795 & 0x3c004795);
        constantPool[79] = ~0x2f70 & 0x2402f70;
        constantPool[80] = 117 + 7 - 41 + 65;
        constantPool[81] = 0x6a ^ 0x49 ^ (0xe0 ^ 0x8b);
        constantPool[82] = -(~0x4071 & 0x74ff) & (~0x20 & 0x36fd);
        constantPool[83] = 167 + 136 - 212 + 105;
        constantPool[84] = -(~0x1104 & 0x55b6) & (~0x224e & 0x12866ff);
        // 0x12 ^ 0x1a gives 8, the length of the key and IV in both key derivations.
        constantPool[85] = 0xac ^ 0xbe ^ (0x9a ^ 0x80);
        // 0x31 ^ 0x09 gives 56, the unsigned right shift that keeps only the top byte of a long.
        constantPool[86] = 0x49 ^ 0x78 ^ (0xf ^ 6);
        constantPool[87] = StringDecoder7.D("", (byte) 119, 68).length();
        constantPool[88] = 139 + 80 - 79 + 24 ^ 15 + 67 - 3 + 82;
        constantPool[89] = 0x4d ^ 0x4b;
        constantPool[90] = 77 + 29 - -21 + 43 ^ 34 + 62 - 0 + 77;
        constantPool[91] = 5 ^ 0x41 ^ (0xf2 ^ 0xba);
        constantPool[92] = 0xab ^ 0xa6;
        constantPool[93] = 0x58 ^ 0x3e ^ (0xfa ^ 0x92);
        constantPool[94] = 0x7b ^ 0x74;
        constantPool[95] = 162 + 7 - 83 + 90 ^ 97 + 154 - 221 + 130;
        constantPool[96] = 0x93 ^ 0xa0 ^ (0x68 ^ 0x48);
        constantPool[97] = 0x9c ^ 0x89 ^ StringDecoder7.D("", (byte) 119, 68).length();
        constantPool[98] = 0xa ^ 0x1f;
        constantPool[99] = 0xd1 ^ 0xa1 ^ (0xd4 ^ 0xb2);
        constantPool[100] = 0x79 ^ 0x6e;
        constantPool[101] = 0x1e ^ 7;
        constantPool[102] = 3 ^ 0x19;
        constantPool[103] = 0x6e ^ 0x2f ^ (0x25 ^ 0x7f);
        constantPool[104] = 0x42 ^ 0x4d ^ (0xad ^ 0xbe);
        constantPool[105] = 0x58 ^ 0x6b ^ (0x9c ^ 0xb2);
        constantPool[106] = 0x39 ^ 0x26;
        constantPool[107] = 0x47 ^ 0x67;
        constantPool[108] = 0x59 ^ 0x78;
        constantPool[109] = 0x59 ^ 0x7b;
        constantPool[110] = 0x28 ^ 0xb;
        constantPool[111] = 0x8a ^ 0xae;
    }

    /**
     * Derives an eight-byte key from keySeed and prepares a cipher with it. It then fills
     * encryptedStrings by running a switch once for each variant from constantPool[0] up to, but
     * not including, constantPool[3]. A case that runs later overwrites slots that an earlier case
     * wrote.
     */
    static void initStringTable() {
        try {
            keySeed = -2020124203514964277L;
            // XOR with the same 64-bit mask decryptLiteral applies; the bytes of the result become
            // the key.
            long sharedSetL = keySeed ^ 0x6c7c0e4f54ab6653L;
            Cipher c = Cipher.getInstance(StringDecoder7.A("", (byte) 37, 65));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 37, 69));
            // constantPool[85] is 8, so the key and the IV are each eight bytes long, the length
            // DESKeySpec reads.
            byte[] key = new byte[constantPool[85]];
            key[constantPool[0]] = (byte) (sharedSetL >>> constantPool[86]);
            int i = constantPool[3];
            while (i < constantPool[85]) {
                // Key byte i is byte i of sharedSetL, counted from the most significant end:
                // shifting left by 8*i drops the higher bytes, and >>> 56 keeps the next one. For
                // sharedSetL 0x0102030405060708, i = 1 gives 0x02 and i = 7 gives 0x08.
                key[i] = (byte) ((sharedSetL << (i * constantPool[85])) >>> constantPool[86]);
                i++;
                "".length();
                if (((0x89 ^ 0x97 ^ (0xb5 ^ 0x8f)) & (111 + 73 - 61 + 44 ^ 53 + 98 - 148 + 128
                        ^ -StringDecoder7.F("", (byte) 37, 70).length())) > 0) {
                    return;
                }
            }
            c.init(constantPool[50], skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[constantPool[85]]));
            int variantCount = constantPool[3];
            int variant = constantPool[0];
            // The loop bounds come from constantPool, so which cases run is settled when the class
            // loads.
            while (variant < variantCount) {
                switch (variant) {
                    case 0: {
                        // Writes the full set of slots. The indices are constantPool entries
                        // rather than literals, so any change to the table moves where each text
                        // lands.
                        encryptedStrings[constantPool[0]] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[constantPool[3]] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[constantPool[50]] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[constantPool[87]] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[constantPool[66]] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[constantPool[88]] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[constantPool[89]] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[constantPool[90]] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[constantPool[85]] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[constantPool[34]] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[constantPool[21]] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[constantPool[73]] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[constantPool[91]] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[constantPool[92]] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[constantPool[93]] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[constantPool[94]] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[constantPool[95]] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[constantPool[53]] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[constantPool[2]] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[constantPool[96]] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[constantPool[97]] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[constantPool[98]] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[constantPool[99]] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[constantPool[100]] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[constantPool[64]] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[constantPool[101]] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[constantPool[102]] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[constantPool[103]] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[constantPool[104]] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[constantPool[105]] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[constantPool[36]] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[constantPool[106]] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[constantPool[107]] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[constantPool[108]] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[constantPool[109]] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[constantPool[110]] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[constantPool[111]] = StringDecoder7.E("", (byte) 37, 69);
                        "".length();
                        if (-(0xa1 ^ 0xa5) > 0) {
                            return;
                        }
                        break;
                    }

                    // Writes the same slot indices as case 0 with different calls, replacing every
                    // value case 0 stored when both run.
                    case 1: {
                        encryptedStrings[constantPool[0]] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[constantPool[3]] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[constantPool[50]] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[constantPool[87]] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[constantPool[66]] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[constantPool[88]] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[constantPool[89]] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[constantPool[90]] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[constantPool[85]] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[constantPool[34]] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[constantPool[21]] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[constantPool[73]] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[constantPool[91]] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[constantPool[92]] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[constantPool[93]] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[constantPool[94]] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[constantPool[95]] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[constantPool[53]] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[constantPool[2]] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[constantPool[96]] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[constantPool[97]] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[constantPool[98]] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[constantPool[99]] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[constantPool[100]] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[constantPool[64]] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[constantPool[101]] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[constantPool[102]] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[constantPool[103]] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[constantPool[104]] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[constantPool[105]] = StringDecoder7.F("", (byte) 37, 70);
                        encryptedStrings[constantPool[36]] = StringDecoder7.D("", (byte) 37, 68);
                        encryptedStrings[constantPool[106]] = StringDecoder7.C("", (byte) 37, 67);
                        encryptedStrings[constantPool[107]] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[constantPool[108]] = StringDecoder7.E("", (byte) 37, 69);
                        encryptedStrings[constantPool[109]] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[constantPool[110]] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[constantPool[111]] = StringDecoder7.D("", (byte) 37, 68);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }

                    // Replaces only the slot at constantPool[0].
                    case 2: {
                        encryptedStrings[constantPool[0]] = StringDecoder7.F("", (byte) 37, 70);
                        "".length();
                        if ((0x67 ^ 9 ^ (0x36 ^ 0x5d)) <= 0) {
                            return;
                        }
                        break;
                    }

                    // Also replaces only the slot at constantPool[0]. There is no case 3, so a
                    // variant of 3 falls to default and changes nothing.
                    case 4:
                        encryptedStrings[constantPool[0]] = StringDecoder7.E("", (byte) 37, 69);
                        break;
                    default:
                        break;
                }
                variant++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable e) {
            // Any checked exception from the cipher setup escapes unchanged through rethrow, and
            // inside the static initializer that fails class initialization.
            throw rethrow(e);
        }
    }

    /**
     * constantInt128 is 1, so this sets enabled to true. After that, execute's second sub-command
     * returns without work until the flag is reassigned.
     */
    public static void reset() {
        enabled = constantInt128 != 0;
    }

    /**
     * Returns the text for a slot. On the first call for an index, it derives an eight-byte key
     * from seed, Base64-decodes and deciphers the encryptedStrings entry, reads the bytes as UTF-8
     * and stores the result. Later calls for that index return the stored String and ignore seed.
     */
    private static String decryptLiteral(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // 0x6d fits in one byte, so for a given seed it changes only the lowest byte of
        // sharedSetL, which ends up in key[7].
        long sharedSetL = seed ^ 0x6dL ^ 0x6c7c0e4f54ab6653L;
        // Null means this index has not been deciphered yet. The check comes after sharedSetL is
        // computed but before any cipher object is created.
        if (decryptedCache[index] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(StringDecoder7.A("", (byte) 110, 65));
                skf = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 110, 65));
            } catch (Exception e) {
                // Failure to get the cipher or the key factory becomes a RuntimeException with a
                // fixed message, without the original exception attached as its cause.
                throw new RuntimeException(StringDecoder7.D("", (byte) 110, 68));
            }
            "".length();
            if (null != null) {
                return null;
            }
            byte[] key = new byte[constantPool[85]];
            // Same byte layout as in initStringTable: key[0] takes the top byte of sharedSetL and
            // the loop fills the rest in order.
            key[constantPool[0]] = (byte) (sharedSetL >>> constantPool[86]);
            int i = constantPool[3];
            while (i < constantPool[85]) {
                key[i] = (byte) ((sharedSetL << (i * constantPool[85])) >>> constantPool[86]);
                i++;
                "".length();
                if ((StringDecoder7.A("", (byte) 110, 65).length()
                        & ~StringDecoder7.D("", (byte) 110, 68).length()) >= (0xc7 ^ 0xc3)) {
                    return null;
                }
            }
            // The mode argument is constantPool[50], read from the table, and the IV is a newly
            // allocated array of constantPool[85] bytes.
            c.init(constantPool[50], skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[constantPool[85]]));
            // The stored entry is Base64-decoded, run through doFinal and read as UTF-8. A padding
            // or block-size failure propagates as one of the declared checked exceptions, and
            // nothing is cached for that index.
            decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Registers the command with the base class. The name and the second text come from
     * decodeSite34 and decodeSite35, the aliases from aliasArray, and two flags from constantInt79
     * and constantInt83. Class initialization finishes before any constructor runs, so all of
     * these fields are already set.
     */
    public SelectionModeCommand(nLogin plugin) {
        super(
                plugin, decodeSite34(constantInt02 & constantInt28, constantLong118), decodeSite35(constantInt131, constantLong97 ^ constantLong94),
                Arrays.asList(aliasArray()), constantInt79 != 0, constantInt83 != 0);
    }

    // Builds the alias array handed to the base command.
    private static String[] aliasArray() {
        // constantInt88 is 1, so the array has exactly one alias slot, which is filled at index
        // constantInt71.
        String[] aliases = new String[constantInt88];
        aliases[constantInt71] = decodeSite36(constantInt123, constantLong08 ^ constantLong31);
        return aliases;
    }

    /**
     * Throws t unchanged even when it is a checked exception: the cast to T is erased, so the
     * compiler accepts it and no check happens at run time. The RuntimeException return type lets
     * callers write throw rethrow(e), so the compiler treats that path as ending there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links and calls the string site kept in cell 0, used for the first fallback line. The first
     * call builds the site from bootstrapHandle and decodeType. A LinkageError is stored in the
     * cell instead, so every later call rethrows it rather than trying again.
     */
    private static String decodeSite0(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // keep stores an entry only while the cell is empty and returns whatever the cell
                // then holds, so threads that race here all end up using the same site.
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to be exactly (int, long) to String. That
            // is why the arguments stay int and long and the result is cast to String; changing
            // either makes the call throw WrongMethodTypeException.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Any throwable from the call, checked or unchecked, passes through unchanged.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Resolves, once, the handle used to create every string call site, and keeps it in cell 1. A
     * reflective failure is turned into the matching LinkageError by failure and cached, so later
     * calls throw it again.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                // Asks for a static method of this class whose type is the (Lookup, String,
                // MethodType) to Object type from bootstrapType.
                MethodHandle handle = MethodHandles.lookup().findStatic(SelectionModeCommand.class, "", bootstrapType());
                linker = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        // get throws the cached LinkageError if one was stored; otherwise it returns the handle.
        return (MethodHandle) linker.get();
    }

    /**
     * The three parameter types match the arguments each decodeSite passes through
     * CallSiteLinker.site: lookup, name and the requested site type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Type of every string call site; CallSiteLinker.site compares the linked target against this
     * exact type.
     */
    private static MethodType decodeType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same linking as decodeSite0, using cell 2; supplies the middle part that follows the command
     * name in the first built fallback line.
     */
    private static String decodeSite1(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 3; supplies the prefix of the first built fallback line.
     */
    private static String decodeSite2(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 4; supplies the first line's suffix when isAllowed() is true.
     */
    private static String decodeSite3(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 5; supplies the first line's suffix when isAllowed() is false.
     */
    private static String decodeSite4(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 6; supplies the part after the command name in the second built fallback line.
     */
    private static String decodeSite5(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 7; supplies the prefix of the second built fallback line.
     */
    private static String decodeSite6(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 8; supplies the second line's suffix when isAllowed() is true.
     */
    private static String decodeSite7(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 9; supplies the second line's suffix when isAllowed() is false.
     */
    private static String decodeSite8(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 10; supplies the closing fallback line.
     */
    private static String decodeSite9(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 11; supplies the name compared against for hash 738950403.
     */
    private static String decodeSite10(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 12; supplies the name compared against for hash 951117504, which leads to case 1.
     */
    private static String decodeSite11(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 13; supplies the tail of the usage text, after the typed sub-command.
     */
    private static String decodeSite12(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 14; supplies the part of the usage text between the command name and the sub-command.
     */
    private static String decodeSite13(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 15; supplies the start of the usage text.
     */
    private static String decodeSite14(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 16; supplies the text that args[2] is compared with, case-insensitively, to choose
     * PRESET.
     */
    private static String decodeSite15(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 17; unknown-mode message when isAllowed() is true.
     */
    private static String decodeSite16(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 18; unknown-mode message when isAllowed() is false.
     */
    private static String decodeSite17(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 19; confirmation for SPECIAL when isAllowed() is true.
     */
    private static String decodeSite18(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(19);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 20; confirmation for SPECIAL when isAllowed() is false.
     */
    private static String decodeSite19(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(20);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 21; confirmation for any other mode when isAllowed() is true.
     */
    private static String decodeSite20(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(21);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 22; confirmation for any other mode when isAllowed() is false.
     */
    private static String decodeSite21(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(22);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 23; message for ready but not marked data when isAllowed() is true.
     */
    private static String decodeSite22(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(23);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 24; message for ready but not marked data when isAllowed() is false.
     */
    private static String decodeSite23(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(24);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 25; title sent to an AuthPlayer when the data is ready and marked.
     */
    private static String decodeSite24(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(25);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 26; subtitle for that title when isAllowed() is true.
     */
    private static String decodeSite25(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(26);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 27; subtitle for that title when isAllowed() is false.
     */
    private static String decodeSite26(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(27);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 28; message for a nameable that is not an AuthPlayer on the ready-and-marked path, when
     * isAllowed() is true.
     */
    private static String decodeSite27(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(28);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 29; the same message when isAllowed() is false.
     */
    private static String decodeSite28(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(29);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 30; title sent to an AuthPlayer when the auth data is still not ready.
     */
    private static String decodeSite29(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(30);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 31; subtitle for the not-ready title when isAllowed() is true.
     */
    private static String decodeSite30(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(31);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 32; subtitle for the not-ready title when isAllowed() is false.
     */
    private static String decodeSite31(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(32);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 33; not-ready message, added for every nameable, when isAllowed() is true.
     */
    private static String decodeSite32(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(33);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 34; not-ready message when isAllowed() is false.
     */
    private static String decodeSite33(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(34);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 35; supplies the command name passed to the base constructor.
     */
    private static String decodeSite34(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(35);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 36; supplies the second text passed to the base constructor.
     */
    private static String decodeSite35(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(36);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 37, the last slot of cells; supplies the single alias that aliasArray returns.
     */
    private static String decodeSite36(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(37);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(37, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Holds one linked result, or its failure, per slot. Slot 0 and slots 2 to 37 hold the call
     * sites for decodeSite0 to decodeSite36, and slot 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinker {
        /**
         * 38 cells: one for each of the 37 decodeSite methods plus one for the bootstrap handle.
         * An index of 38 or more would throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(38);

        /**
         * Only one of value and error is set per entry, because every call to keep passes null for
         * one of them.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * First writer wins: compareAndSet fills only an empty slot, and the entry returned is
         * whatever the slot holds afterwards. A thread that lost the race drops its own entry and
         * uses the stored one.
         */
        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        /**
         * A cached failure is rethrown on every access, so a slot that failed once stays failed
         * for the life of the class.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap handle with lookup, name and type, and requires the result to be a
         * CallSite whose target type equals args[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                // A result of the wrong kind raises ClassCastException and a type mismatch raises
                // WrongMethodTypeException; both are wrapped below.
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                // Errors, including LinkageError, pass through unchanged. Anything else is wrapped
                // in BootstrapMethodError, a LinkageError subclass, which the decodeSite methods
                // catch and cache.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Constant form of linking. The bootstrap must take at least two parameters with Lookup
         * first, and its result is passed through MethodHandles.identity for the class in args[2],
         * which converts it to that type or throws.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective failure into a LinkageError. A cause that is already a
         * LinkageError is returned as is; otherwise the exception type picks the error type.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            // Starts from IncompatibleClassChangeError as the fallback. Each check below replaces
            // it with the error that matches one exception type, so only one of them takes effect.
            LinkageError created = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) created = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) created = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) created = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause when there is one, and otherwise the
            // exception itself, so the reflective detail stays reachable.
            created.initCause(e.getCause() == null ? e : e.getCause());
            return created;
        }

        /**
         * Same erased-cast rethrow as rethrow, letting the decodeSite methods pass on any
         * Throwable from invokeExact without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
