/*
 * Builds and sends an information block to the command sender: a header, a version line with
 * either an available-update text or a no-update text, then one of two parallel line sets chosen
 * by isAllowed(), each with a title, an authors line, a compatibility text picked by the
 * configured compatibility value and a registered-account count, and finally a footer. Every
 * displayed string comes from decrypting an entry of encryptedStrings (Base64, then DES) with an
 * index and a key built in the static initializer. Each decode method reaches the decryptor
 * through a call site that it links lazily and keeps in its own CallLinkage cell. The static
 * initializer must finish first: it fills constants, derives every index, key and mask from them,
 * allocates both string tables and calls initStrings.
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

public class PluginInfoCommand extends BukkitCommandBase {

    /**
     * Each displayed string has an index field and a key field. At its call site the index is used
     * either as is or ANDed with its IndexMask, and the key either as is or XORed with its
     * KeyMask; the resulting pair goes to the matching decode method. All of these fields are
     * assigned once in the static initializer and are not changed afterwards.
     */
    static long deniedAuthorsSuffixKey;
    static int commandNameIndex;
    static long deniedCompatHeaderKey;
    static int allowedOtherCompatTextIndexMask;
    static int noUpdateIndexMask;
    static long commandNameKeyMask;
    static int secondAliasSlot;
    static long deniedCountPrefixKey;
    static int footerIndex;
    static long thirdAliasKey;
    static int firstAliasSlot;
    static long commandNameKey;
    static long versionSuffixKeyMask;
    static int fourthAliasIndex;
    /**
     * Assigned at the start of initStrings and XORed there with a fixed 64-bit constant to produce
     * the value whose bytes form the DES key.
     */
    static long stringKeySeed;
    /**
     * Holds Base64 ciphertext per index. It is sized by encryptedCount and filled only by
     * initStrings. decryptString reads it.
     */
    static String[] encryptedStrings;
    static int fourthAliasSlot;
    static int deniedAuthorsSuffixIndexMask;
    static long versionPrefixKey;
    /**
     * Length of encryptedStrings. An index handed to decryptString must be below it, or the lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    static int encryptedCount;
    static int deniedAuthorsSuffixIndex;
    /**
     * Length of the alias array built by aliases(). The four slot fields must be distinct and
     * below this count, or an alias is lost or the store throws.
     */
    static int aliasCount;
    static long allowedAuthorsSeparatorKey;
    static int updatePrefixIndex;
    static int deniedCompatHeaderIndex;
    /**
     * Plain-text cache parallel to encryptedStrings. A null entry means it has not been decrypted
     * yet. It is sized by decryptedCount, so a valid index must be below both counts.
     */
    static String[] decryptedStrings;
    static long allowedSecondCompatTextKeyMask;
    /**
     * Compared by equality with the configured compatibility value in the allowed branch of
     * execute. allowedSecondCompat is the second choice, and any other value selects the
     * other-compat text.
     */
    static int allowedFirstCompat;
    static int allowedFirstCompatTextIndex;
    static long deniedAuthorsSeparatorKey;
    static int deniedCompatHeaderIndexMask;
    static long allowedSecondCompatTextKey;
    static long allowedAuthorsSuffixKey;
    static int secondAliasIndex;
    static int secondCommandFlag;
    static int versionSuffixIndex;
    static int decryptedCount;
    static int deniedTitleIndex;
    static int allowedAuthorsSeparatorIndex;
    static long deniedTitleKey;
    static int deniedFirstCompat;
    static long allowedFirstCompatTextKeyMask;
    static int allowedSecondCompat;
    static int allowedCompatHeaderIndex;
    static int allowedSecondCompatTextIndex;
    static long allowedOtherCompatTextKey;
    /**
     * Holds 83 ints built by initConstants. The static initializer and initStrings read them by
     * position, so moving or changing one entry changes every index, shift, mask and array size
     * derived from it.
     */
    static int[] constants;
    static int deniedFirstCompatTextIndex;
    static int headerIndex;
    static long updatePrefixKeyMask;
    static int deniedAuthorsPrefixIndex;
    static int allowedAuthorsSuffixIndex;
    /**
     * Read as a boolean in the constructor (nonzero means true), together with secondCommandFlag.
     */
    static int firstCommandFlag;
    static int deniedSecondCompatTextIndex;
    static long allowedCompatHeaderKey;
    static long firstAliasKey;
    static long footerKeyMask;
    static long secondAliasKey;
    static long headerKey;
    static int versionPrefixIndex;
    static int thirdAliasIndex;
    static long noUpdateKey;
    static long allowedCountPrefixKeyMask;
    static int allowedAuthorsPrefixIndex;
    static long deniedCountPrefixKeyMask;
    static int deniedCountPrefixIndex;
    static int deniedAuthorsSeparatorIndex;
    static long deniedTitleKeyMask;
    static int noUpdateIndex;
    static long headerKeyMask;
    static int versionPrefixIndexMask;
    static int thirdAliasSlot;
    static long allowedAuthorsPrefixKeyMask;
    static int allowedTitleIndex;
    static long deniedAuthorsPrefixKey;
    static long fourthAliasKeyMask;
    static int deniedSecondCompat;
    static int firstAliasIndex;
    static int deniedOtherCompatTextIndex;
    static long fourthAliasKey;
    static long deniedFirstCompatTextKey;
    static long allowedAuthorsPrefixKey;
    static long secondAliasKeyMask;
    static int deniedSecondCompatTextIndexMask;
    static long deniedAuthorsSeparatorKeyMask;
    static long updatePrefixKey;
    static int allowedOtherCompatTextIndex;
    static long footerKey;
    static int allowedCompatHeaderIndexMask;
    static int deniedAuthorsPrefixIndexMask;
    static int firstAliasIndexMask;
    static int thirdAliasIndexMask;
    static long allowedCountPrefixKey;
    static long allowedFirstCompatTextKey;
    static long versionSuffixKey;
    static long allowedTitleKeyMask;
    static long deniedOtherCompatTextKey;
    static long deniedSecondCompatTextKey;
    static int allowedCountPrefixIndex;
    static long allowedTitleKey;

    /**
     * Passes the decoded command name, a null argument, the alias list and the two flags as
     * booleans to the base command. This works because the JVM runs the static initializer before
     * any constructor, so the indices, keys and string tables are ready.
     */
    public PluginInfoCommand(nLogin plugin) {
        super(plugin, decodeCommandName(commandNameIndex, commandNameKey ^ commandNameKeyMask), null,
                Arrays.asList(aliases()), firstCommandFlag != 0, secondCommandFlag != 0);
    }

    // Builds the alias list handed to the base command.
    private static String[] aliases() {
        // Array length is aliasCount. If aliasCount is larger than four, the remaining entries
        // stay null. If two slot fields hold the same value, the later store overwrites the
        // earlier alias.
        String[] aliases = new String[aliasCount];
        // The first and third aliases mask their index, while the second and fourth XOR their key
        // with a mask. Each alias has its own decode method and therefore its own call-site cell.
        aliases[firstAliasSlot] = decodeFirstAlias(firstAliasIndex & firstAliasIndexMask, firstAliasKey);
        aliases[secondAliasSlot] = decodeSecondAlias(secondAliasIndex, secondAliasKey ^ secondAliasKeyMask);
        aliases[thirdAliasSlot] = decodeThirdAlias(thirdAliasIndex & thirdAliasIndexMask, thirdAliasKey);
        aliases[fourthAliasSlot] = decodeFourthAlias(fourthAliasIndex, fourthAliasKey ^ fourthAliasKeyMask);
        return aliases;
    }

    /**
     * Sends its lines one at a time through sender.add, in a fixed order, and ignores args. Which
     * text is chosen depends only on plugin settings, the isAllowed() result and the registry size
     * at call time.
     */
    @Override
    public void execute(Nameable sender, String[] args) {
        // The header goes out before any settings are read, so a failure while reading settings
        // still leaves the header sent.
        sender.add(decodeHeader(headerIndex, headerKey ^ headerKeyMask));
        // A null result selects the no-update text. Any non-null value, even an empty one, takes
        // the update branch and is appended after the decoded update prefix.
        String update = ((PlatformPlugin<?>) plugin).getPluginSettings().getAvailableUpdate();
        // The version line is assembled as prefix, plugin version, update text and suffix, so all
        // four parts reach the sender as a single line rather than four.
        StringBuilder versionLine = new StringBuilder().append(decodeVersionPrefix(versionPrefixIndex & versionPrefixIndexMask, versionPrefixKey))
                .append(plugin.getVersion());
        String updateText;
        if (update != null) {
            updateText = decodeUpdatePrefix(updatePrefixIndex, updatePrefixKey ^ updatePrefixKeyMask) + update;
            "".length();
            if (StringDecoder7.E("", (byte) 77, 69).length() < 0) {
                return;
            }
        } else {
            updateText = decodeNoUpdate(noUpdateIndex & noUpdateIndexMask, noUpdateKey);
        }
        sender.add(versionLine.append(updateText)
                .append(decodeVersionSuffix(versionSuffixIndex, versionSuffixKey ^ versionSuffixKeyMask)).toString());
        // The compatibility value is read once, before the branch. Each branch compares it with
        // its own two constants, and a value matching neither falls to that branch's other-compat
        // text.
        int compatibility = ((PlatformPlugin<?>) plugin).getPluginSettings().getConfig().getCompatibility();
        // Both branches send the same shape of output: title, authors line, compatibility header,
        // compatibility text and account count. Only the decoded strings and the constants used in
        // the comparisons differ.
        if (isAllowed()) {
            sender.add(decodeAllowedTitle(allowedTitleIndex, allowedTitleKey ^ allowedTitleKeyMask));
            // Authors from the plugin description are joined with the decoded separator and
            // wrapped in the decoded prefix and suffix. For example, authors ["A", "B"] with
            // separator s give prefix + "A" + s + "B" + suffix. An empty list gives just prefix +
            // suffix.
            sender.add(decodeAllowedAuthorsPrefix(allowedAuthorsPrefixIndex, allowedAuthorsPrefixKey ^ allowedAuthorsPrefixKeyMask) + String.join(decodeAllowedAuthorsSeparator(allowedAuthorsSeparatorIndex, allowedAuthorsSeparatorKey), plugin.getPlugin().getDescription().getAuthors()) + decodeAllowedAuthorsSuffix(allowedAuthorsSuffixIndex, allowedAuthorsSuffixKey));
            sender.add(decodeAllowedCompatHeader(allowedCompatHeaderIndex & allowedCompatHeaderIndexMask, allowedCompatHeaderKey));
            String compatScanner;
            // Selection uses int equality against the constant first and then the second constant.
            // If both constants were equal, the second text could never be chosen.
            if (compatibility == allowedFirstCompat) {
                compatScanner = decodeAllowedFirstCompatText(allowedFirstCompatTextIndex, allowedFirstCompatTextKey ^ allowedFirstCompatTextKeyMask);
                "".length();
                if (StringDecoder7.B("", (byte) 77, 66).length() < -StringDecoder7.E("", (byte) 77, 69).length()) {
                    return;
                }
            } else if (compatibility == allowedSecondCompat) {
                compatScanner = decodeAllowedSecondCompatText(allowedSecondCompatTextIndex, allowedSecondCompatTextKey ^ allowedSecondCompatTextKeyMask);
                "".length();
                if ((0x13 ^ 0x74 ^ (0xE3 ^ 0x80)) == StringDecoder7.D("", (byte) 77, 68).length()) {
                    return;
                }
            } else {
                compatScanner = decodeAllowedOtherCompatText(allowedOtherCompatTextIndex & allowedOtherCompatTextIndexMask, allowedOtherCompatTextKey);
            }
            sender.add(compatScanner);
            // The count is AccountRegistry.size() read at this moment and formatted by
            // CipherStrings.formatDecimal, so it reflects registrations up to the call.
            sender.add(decodeAllowedCountPrefix(allowedCountPrefixIndex, allowedCountPrefixKey ^ allowedCountPrefixKeyMask) + CipherStrings.formatDecimal(AccountRegistry.size()));
            "".length();
            if (StringDecoder7.F("", (byte) 77, 70).length() == StringDecoder7.C("", (byte) 77, 67).length()) {
                return;
            }
        } else {
            // The denied branch mirrors the allowed one line for line but uses its own index, key
            // and mask fields and its own compatibility constants.
            sender.add(decodeDeniedTitle(deniedTitleIndex, deniedTitleKey ^ deniedTitleKeyMask));
            // This is the same join as in the allowed branch. Here the prefix and suffix indices
            // are masked and the separator key is XORed with its mask.
            sender.add(decodeDeniedAuthorsPrefix(deniedAuthorsPrefixIndex & deniedAuthorsPrefixIndexMask, deniedAuthorsPrefixKey) + String.join(decodeDeniedAuthorsSeparator(deniedAuthorsSeparatorIndex, deniedAuthorsSeparatorKey ^ deniedAuthorsSeparatorKeyMask), plugin.getPlugin().getDescription().getAuthors()) + decodeDeniedAuthorsSuffix(deniedAuthorsSuffixIndex & deniedAuthorsSuffixIndexMask, deniedAuthorsSuffixKey));
            sender.add(decodeDeniedCompatHeader(deniedCompatHeaderIndex & deniedCompatHeaderIndexMask, deniedCompatHeaderKey));
            String compatScanner;
            // Compares against deniedFirstCompat and then deniedSecondCompat, and otherwise uses
            // the other-compat text, in the same order as the allowed branch.
            if (compatibility == deniedFirstCompat) {
                compatScanner = decodeDeniedFirstCompatText(deniedFirstCompatTextIndex, deniedFirstCompatTextKey);
                "".length();
                if (-StringDecoder7.C("", (byte) 77, 67).length() != -StringDecoder7.A("", (byte) 77, 65).length()) {
                    return;
                }
            } else if (compatibility == deniedSecondCompat) {
                compatScanner = decodeDeniedSecondCompatText(deniedSecondCompatTextIndex & deniedSecondCompatTextIndexMask, deniedSecondCompatTextKey);
                "".length();
                if (StringDecoder7.D("", (byte) 77, 68).length() == (0x1E ^ 0x1A)) {
                    return;
                }
            } else {
                compatScanner = decodeDeniedOtherCompatText(deniedOtherCompatTextIndex, deniedOtherCompatTextKey);
            }
            sender.add(compatScanner);
            // The account count again comes from AccountRegistry.size(), formatted with
            // CipherStrings.formatDecimal after the decoded prefix.
            sender.add(decodeDeniedCountPrefix(deniedCountPrefixIndex, deniedCountPrefixKey ^ deniedCountPrefixKeyMask) + CipherStrings.formatDecimal(AccountRegistry.size()));
        }

        // The footer closes the block after whichever branch ran.
        sender.add(decodeFooter(footerIndex, footerKey ^ footerKeyMask));
    }

    /**
     * Fills the constants table from literal arithmetic and, for a few entries, from lengths of
     * strings returned by StringDecoder7. It runs first in the static initializer because every
     * later derivation indexes into this table.
     */
    static void initConstants() {
        // Size 83 matches the highest index written (82). Adding an entry means enlarging this
        // allocation too.
        constants = new int[83];
        constants[0] = (0x45 ^ 0x1C) & ~(0x4F ^ 0x16);
        constants[1] = 0x75 + 0x3E - 0xB + 0x5;
        constants[2] = -StringDecoder7.D("", (byte) 92, 68).length();
        constants[3] = 0x3BE8 & ~0x33E8;
        constants[4] = 0x54 + 0x30 - -0xB + 0x3A;
        constants[5] = StringDecoder7.E("", (byte) 92, 69).length();
        constants[6] = 0x65 + 0x97 - 0x7E + 0x59;
        constants[7] = 0xB3 ^ 0xA3;
        constants[8] = 0x59 ^ 0x30 ^ (0x36 ^ 0x3B);
        constants[9] = 0x40000C89 & ~0xC89;
        constants[10] = 0x9C + 0x6D - 0x5C + 0x30;
        constants[11] = -(-(~0x4010 & 0x57DB) & (0x40005FCA & ~0x4800));
        constants[12] = 0x5B ^ 0x4D ^ (0x74 ^ 0x6A);
        constants[13] = -(~0x2000 & 0x7B9F) & (0x20007FBE & ~0x2420);
        constants[14] = 0x83 ^ 0xBF ^ (0x2C ^ 0x50);
        constants[15] = 0xA0 ^ 0xC1 ^ (0xEF ^ 0xA8);
        constants[16] = 0x3F2F & ~0x3A2F;
        constants[17] = (0x32 ^ 0x5E) + (0x44 ^ 0x4E) - (0x8E ^ 0x97) + (0x25 ^ 0xE);
        constants[18] = 0x6000679B & ~0x679B;
        constants[19] = -(0x200023D4 & ~0x23D4);
        constants[20] = -(~0x2840 & 0x3E77) & (0x10001F7E & ~0x948);
        constants[21] = (0x40 ^ 0x28) + (0x8E + 0x64 - 0xE1 + 0xA0) - (0x35 + 0x31 - 0x39 + 0x69) + (0x18 ^ 0x2E);
        constants[22] = 0x6C ^ 0x30;
        constants[23] = -(~0x3189 & 0x77DD) & (0x240066D3 & ~0x2080);
        constants[24] = 0x30 + 0x1D - -0x10 + 0x3D;
        constants[25] = 0x14005536 & ~0x5536;
        constants[26] = 0x25 ^ 0x3C;
        constants[27] = -(-(~0x5A0 & 0x57FF) & (0x30007E7F & ~0x2C21));
        constants[28] = -(~0x420 & 0x277C) & (0x30003FFB & ~0x1CA0);
        constants[29] = -(-(~0x1C82 & 0x7D92) & (~0x640 & 0x5000674F));
        constants[30] = ~0x4011 & 0x41D1;
        constants[31] = 0x4E ^ 0x28 ^ (0xBC ^ 0x9F);
        constants[32] = -(-(~0x2482 & 0x7FBF) & (~0 & 0x10005B3C));
        constants[33] = ~0x1F26 & 0x9F26;
        constants[34] = (0x5E ^ 0x28) + (0x79 ^ 0x6D) - (0x22 ^ 0x72) + (0x52 ^ 0x6);
        constants[35] = 0x8006C72 & ~0x6C72;
        constants[36] = -(~4 & 0x1F67) & (0x2207FF3 & ~0x6091);
        constants[37] = (0xA4 ^ 0xC4) + (0xC6 ^ 0xA6) - (0xA0 ^ 0xC5) + (0xC0 ^ 0xBA);
        constants[38] = 0x3C ^ 0x75 ^ (0x60 ^ 0x20);
        constants[39] = 0x7A + 0x95 - 0x8D + 0x1D;
        constants[40] = -(~0x10BD & 0x380010BD);
        constants[41] = 0x28000FC1 & ~0xFC1;
        constants[42] = -(-(~0x294 & 0x1EDE) & (0x58001CED & ~0xA4));
        constants[43] = 0x1A ^ 0x3A ^ (0x7 ^ 0x5C);
        constants[44] = -(~0x2A10 & 0x7B7E) & (~0x80 & 0x7FED);
        constants[45] = (0x41 ^ 0x17) + (0x43 ^ 0x4A) - -(0x75 ^ 0x56) + (0x3F ^ 0x18);
        constants[46] = (0x9B ^ 0xB9) + (0xA3 ^ 0xAC) - -(0x83 ^ 0x93) + (0x5C ^ 0xC);
        constants[47] = 0x7F + 0x58 - 0x84 + 0x2D;
        constants[48] = 0x19 + 0x9D - 0x5E + 0x6F;
        constants[49] = -(~0x110 & 0x3F79) & (0x18003FEC & ~0x184);
        constants[50] = 0x24D26 & ~0x4D26;
        constants[51] = 0x37 ^ 0x47;
        constants[52] = -(~0x340A & 0x7F6B) & (0x646B7F & ~0x201F);
        constants[53] = 0x7A + 0x13 - 0x38 + 0x7D;
        constants[54] = 0xA1 ^ 0xBF ^ (0x9A ^ 0x9E);
        constants[55] = 0xA ^ 0x2A;
        constants[56] = 0xDD8C4 & ~0x58C4;
        constants[57] = 0x9A ^ 0x95;
        constants[58] = 0x3E23 & ~0x2223;
        constants[59] = -(-(~0x4000 & 0x5FFF) & (0x48007FFF & ~0x6001));
        constants[60] = -(~0x2606 & 0x6EFE) & (0x3FDF7 & ~0x1500);
        constants[61] = 0x62 ^ 0x6F;
        constants[62] = 0x95 ^ 0xAD;
        constants[63] = StringDecoder7.F("", (byte) 92, 70).length();
        constants[64] = StringDecoder7.A("", (byte) 92, 65).length();
        constants[65] = 0x56 ^ 0x52;
        constants[66] = 0x71 ^ 0x74;
        constants[67] = 0x4F + 0x37 - 0x27 + 0x21 ^ 0x15 + 0x37 - 0x35 + 0x6F;
        constants[68] = 0xC2 ^ 0xC5;
        constants[69] = 0x7 ^ 0x16 ^ (0x14 ^ 0xF);
        constants[70] = 0xCE ^ 0x8F ^ (0x43 ^ 0x9);
        constants[71] = 0x43 ^ 0x1D ^ (0x5C ^ 0xE);
        constants[72] = 0xF ^ 0x1;
        constants[73] = 0x19 + 0x8C - 0x91 + 0x7E ^ 0x46 + 0xF - 0x44 + 0x72;
        constants[74] = 0x6C ^ 0x7E;
        constants[75] = 0x66 + 0x1F - 0x0 + 0x2A ^ 0x84 + 0x25 - -0x4 + 0xF;
        constants[76] = 0x9D ^ 0x97 ^ (0x36 ^ 0x28);
        constants[77] = 0x30 + 0x23 - 0x16 + 0x5F ^ 0x4F + 0x23 - 0x3E + 0x55;
        constants[78] = 0x3C ^ 0x5F ^ (0x58 ^ 0x2D);
        constants[79] = 0x8A ^ 0xBA ^ (0xAD ^ 0x8A);
        constants[80] = 0xB0 ^ 0xA8 ^ (0xA1 ^ 0xB2) & ~(0x72 ^ 0x61);
        constants[81] = 0xC3 ^ 0xBA ^ (0x3D ^ 0x5F);
        constants[82] = 0x1 ^ 0x1D;
    }

    static {
        // Must come first: every following assignment reads constants, and running them earlier
        // would throw NullPointerException on the null array.
        initConstants();
        // The pattern x >>> n | x << -n is a right rotation by n. Java uses only the low five bits
        // of an int shift distance, so << -n acts as << (32 - n) for n from 1 to 31. The result is
        // then ANDed with constants[2].
        commandNameIndex = (constants[0] >>> constants[1] | constants[0] << -constants[1]) & constants[2];
        // Long.reverse reverses the bit order of the literal. The same reversed key and mask
        // literals recur for many strings, and the mask is XORed back in at the call site before
        // decryption.
        commandNameKey = Long.reverse(4616196234825672563L);
        commandNameKeyMask = Long.reverse(-2882303761517117440L);
        // This is the same rotate-and-mask shape written with (n ^ constants[2]) + constants[5] as
        // the left shift distance. It relies on the same low-five-bit shift rule.
        aliasCount = (constants[3] >>> constants[4] | constants[3] << (constants[4] ^ constants[2]) + constants[5]) & constants[2];
        firstAliasSlot = Integer.reverse(constants[0]);
        // Integer.reverse mirrors the bits. For example, Integer.MIN_VALUE has only bit 31 set, so
        // reversing it sets only bit 0 and gives 1.
        firstAliasIndex = Integer.reverse(Integer.MIN_VALUE);
        firstAliasIndexMask = constants[2] >>> constants[6] | constants[2] << (constants[6] ^ constants[2]) + constants[5];
        firstAliasKey = Long.reverse(-7489479563546220685L);
        secondAliasSlot = (constants[7] >>> constants[8] | constants[7] << (constants[8] ^ constants[2]) + constants[5]) & constants[2];
        secondAliasIndex = constants[9] >>> constants[10] | constants[9] << (constants[10] ^ constants[2]) + constants[5];
        secondAliasKey = Long.reverse(4616196234825672563L);
        secondAliasKeyMask = Long.reverse(-2882303761517117440L);
        thirdAliasSlot = Integer.reverse(constants[9]);
        thirdAliasIndex = Integer.reverse(constants[11]);
        thirdAliasIndexMask = (constants[2] >>> constants[12] | constants[2] << -constants[12]) & constants[2];
        thirdAliasKey = Long.reverse(-7489479563546220685L);
        fourthAliasSlot = Integer.reverse(constants[11]);
        fourthAliasIndex = Integer.reverse(constants[13]);
        fourthAliasKey = Long.reverse(4616196234825672563L);
        fourthAliasKeyMask = Long.reverse(-2882303761517117440L);
        // firstCommandFlag is derived from the same constants[0] as firstAliasSlot, so changing
        // that entry moves the slot and the flag together.
        firstCommandFlag = Integer.reverse(constants[0]);
        secondCommandFlag = constants[14] >>> constants[15] | constants[14] << (constants[15] ^ constants[2]) + constants[5];
        headerIndex = (constants[16] >>> constants[17] | constants[16] << (constants[17] ^ constants[2]) + constants[5]) & constants[2];
        headerKey = Long.reverse(4616196234825672563L);
        headerKeyMask = Long.reverse(-2882303761517117440L);
        versionPrefixIndex = Integer.reverse(constants[18]);
        versionPrefixIndexMask = Integer.reverse(constants[2]);
        versionPrefixKey = Long.reverse(-7489479563546220685L);
        updatePrefixIndex = Integer.reverse(constants[19]);
        updatePrefixKey = Long.reverse(4616196234825672563L);
        updatePrefixKeyMask = Long.reverse(-2882303761517117440L);
        noUpdateIndex = constants[20] >>> constants[21] | constants[20] << -constants[21];
        noUpdateIndexMask = constants[2] >>> constants[22] | constants[2] << -constants[22];
        noUpdateKey = Long.reverse(-7489479563546220685L);
        versionSuffixIndex = constants[23] >>> constants[24] | constants[23] << -constants[24];
        versionSuffixKey = Long.reverse(4616196234825672563L);
        versionSuffixKeyMask = Long.reverse(-2882303761517117440L);
        allowedTitleIndex = (constants[25] >>> constants[26] | constants[25] << -constants[26]) & constants[2];
        allowedTitleKey = Long.reverse(4616196234825672563L);
        allowedTitleKeyMask = Long.reverse(-2882303761517117440L);
        allowedAuthorsPrefixIndex = Integer.reverse(constants[27]);
        allowedAuthorsPrefixKey = Long.reverse(4616196234825672563L);
        allowedAuthorsPrefixKeyMask = Long.reverse(-2882303761517117440L);
        allowedAuthorsSeparatorIndex = Integer.reverse(constants[28]);
        allowedAuthorsSeparatorKey = Long.reverse(-7489479563546220685L);
        allowedAuthorsSuffixIndex = Integer.reverse(constants[29]);
        allowedAuthorsSuffixKey = Long.reverse(-7489479563546220685L);
        allowedCompatHeaderIndex = (constants[30] >>> constants[31] | constants[30] << (constants[31] ^ constants[2]) + constants[5]) & constants[2];
        allowedCompatHeaderIndexMask = Integer.reverse(constants[2]);
        allowedCompatHeaderKey = Long.reverse(-7489479563546220685L);
        allowedFirstCompat = Integer.reverse(Integer.MIN_VALUE);
        allowedFirstCompatTextIndex = Integer.reverse(constants[32]);
        allowedFirstCompatTextKey = Long.reverse(4616196234825672563L);
        allowedFirstCompatTextKeyMask = Long.reverse(-2882303761517117440L);
        allowedSecondCompat = constants[33] >>> constants[34] | constants[33] << -constants[34];
        allowedSecondCompatTextIndex = Integer.reverse(constants[35]);
        allowedSecondCompatTextKey = Long.reverse(4616196234825672563L);
        allowedSecondCompatTextKeyMask = Long.reverse(-2882303761517117440L);
        allowedOtherCompatTextIndex = (constants[36] >>> constants[37] | constants[36] << (constants[37] ^ constants[2]) + constants[5]) & constants[2];
        allowedOtherCompatTextIndexMask = Integer.reverse(constants[2]);
        allowedOtherCompatTextKey = Long.reverse(-7489479563546220685L);
        allowedCountPrefixIndex = (constants[38] >>> constants[39] | constants[38] << -constants[39]) & constants[2];
        allowedCountPrefixKey = Long.reverse(4616196234825672563L);
        allowedCountPrefixKeyMask = Long.reverse(-2882303761517117440L);
        deniedTitleIndex = Integer.reverse(constants[40]);
        deniedTitleKey = Long.reverse(4616196234825672563L);
        deniedTitleKeyMask = Long.reverse(-2882303761517117440L);
        deniedAuthorsPrefixIndex = Integer.reverse(constants[41]);
        deniedAuthorsPrefixIndexMask = constants[2] >>> constants[39] | constants[2] << (constants[39] ^ constants[2]) + constants[5];
        deniedAuthorsPrefixKey = Long.reverse(-7489479563546220685L);
        deniedAuthorsSeparatorIndex = Integer.reverse(constants[42]);
        deniedAuthorsSeparatorKey = Long.reverse(4616196234825672563L);
        deniedAuthorsSeparatorKeyMask = Long.reverse(-2882303761517117440L);
        deniedAuthorsSuffixIndex = constants[29] >>> constants[43] | constants[29] << (constants[43] ^ constants[2]) + constants[5];
        deniedAuthorsSuffixIndexMask = Integer.reverse(constants[2]);
        deniedAuthorsSuffixKey = Long.reverse(-7489479563546220685L);
        deniedCompatHeaderIndex = (constants[44] >>> constants[45] | constants[44] << -constants[45]) & constants[2];
        deniedCompatHeaderIndexMask = constants[2] >>> constants[46] | constants[2] << (constants[46] ^ constants[2]) + constants[5];
        deniedCompatHeaderKey = Long.reverse(-7489479563546220685L);
        deniedFirstCompat = (constants[47] >>> constants[48] | constants[47] << -constants[48]) & constants[2];
        deniedFirstCompatTextIndex = Integer.reverse(constants[49]);
        deniedFirstCompatTextKey = Long.reverse(-7489479563546220685L);
        deniedSecondCompat = (constants[50] >>> constants[51] | constants[50] << -constants[51]) & constants[2];
        deniedSecondCompatTextIndex = constants[52] >>> constants[53] | constants[52] << -constants[53];
        deniedSecondCompatTextIndexMask = Integer.reverse(constants[2]);
        deniedSecondCompatTextKey = Long.reverse(-7489479563546220685L);
        deniedOtherCompatTextIndex = (constants[54] >>> constants[55] | constants[54] << (constants[55] ^ constants[2]) + constants[5]) & constants[2];
        deniedOtherCompatTextKey = Long.reverse(-7489479563546220685L);
        deniedCountPrefixIndex = (constants[56] >>> constants[57] | constants[56] << -constants[57]) & constants[2];
        deniedCountPrefixKey = Long.reverse(4616196234825672563L);
        deniedCountPrefixKeyMask = Long.reverse(-2882303761517117440L);
        // The footer rotation reuses constants[17], the same shift distance used for headerIndex.
        footerIndex = constants[58] >>> constants[17] | constants[58] << -constants[17];
        footerKey = Long.reverse(4616196234825672563L);
        footerKeyMask = Long.reverse(-2882303761517117440L);
        // Both table sizes are derived last, just before allocation. decryptedStrings and
        // encryptedStrings must be large enough for every index computed above.
        decryptedCount = Integer.reverse(constants[59]);
        encryptedCount = (constants[60] >>> constants[61] | constants[60] << (constants[61] ^ constants[2]) + constants[5]) & constants[2];
        // The arrays must exist before initStrings runs, because it stores into encryptedStrings
        // by index. decryptedStrings starts all null, which decryptString reads as not yet
        // decrypted.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Fills the encrypted string table; the DES key bytes are derived from stringKeySeed.
    static void initStrings() {
        // Any failure, including checked crypto exceptions, is caught below and rethrown
        // unchanged. Thrown from the static initializer, it leaves the class unusable.
        try {
            stringKeySeed = -3538172991087048702L;
            // The DES key material is the seed XORed with a fixed constant. decryptString XORs its
            // key argument with the same constant and also with 27, so it reaches this same value
            // when its key equals stringKeySeed ^ 27.
            long sharedSetL = stringKeySeed ^ 0x46596FDF40BB6D95L;
            // The transformation and key-factory names are produced at runtime by StringDecoder7,
            // and getInstance throws if the provider does not support them.
            Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 32, 66));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 32, 65));
            // The key array length comes from constants[12]. DESKeySpec rejects arrays shorter
            // than eight bytes with InvalidKeyException.
            byte[] keyBytes = new byte[constants[12]];
            // The first byte takes the top bits of the long through an unsigned right shift by
            // constants[62].
            keyBytes[constants[0]] = (byte)(sharedSetL >>> constants[62]);
            for (int pos = constants[5]; pos < constants[12]; pos++) {
                // Each later byte first shifts the long left by pos times constants[12] bits, then
                // right by constants[62], so successive positions take successive slices of the
                // value. The byte cast keeps only the low eight bits.
                keyBytes[pos] = (byte)(sharedSetL << pos * constants[12] >>> constants[62]);
                "".length();
                if (-StringDecoder7.B("", (byte) 32, 66).length() >= StringDecoder7.B("", (byte) 32, 66).length()) {
                    return;
                }
            }
            // The mode is constants[63]. The key is built from keyBytes through the DES key
            // factory, and the IV is a new byte array, which Java zero-fills, of the same length
            // as the key.
            cipher.init(constants[63], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[12]]));
            // The loop runs step from constants[0] up to this count. Each step executes the
            // matching case of the switch.
            int count = constants[5];
            for (int step = constants[0]; step < count; step++) {
                // When a later case writes to an index that an earlier case already set, the later
                // value replaces it. Step values without a case write nothing.
                switch (step) {
                    case 0:
                        encryptedStrings[constants[0]] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[constants[5]] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[constants[63]] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[constants[64]] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[constants[65]] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[constants[66]] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[constants[67]] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[constants[68]] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[constants[12]] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[constants[38]] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[constants[69]] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[constants[70]] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[constants[71]] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[constants[61]] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[constants[72]] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[constants[57]] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[constants[7]] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[constants[73]] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[constants[74]] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[constants[75]] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[constants[76]] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[constants[77]] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[constants[78]] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[constants[79]] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[constants[80]] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[constants[26]] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[constants[54]] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[constants[81]] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[constants[82]] = StringDecoder7.D("", (byte) 32, 68);
                        "".length();
                        if (-StringDecoder7.D("", (byte) 32, 68).length() > 0) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[constants[5]] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[constants[63]] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[constants[64]] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[constants[65]] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[constants[66]] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[constants[67]] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[constants[68]] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[constants[12]] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[constants[38]] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[constants[69]] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[constants[70]] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[constants[71]] = StringDecoder7.C("", (byte) 32, 67);
                        encryptedStrings[constants[61]] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[constants[72]] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[constants[57]] = StringDecoder7.F("", (byte) 32, 70);
                        encryptedStrings[constants[7]] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[constants[73]] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[constants[74]] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[constants[75]] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[constants[76]] = StringDecoder7.E("", (byte) 32, 69);
                        encryptedStrings[constants[77]] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[constants[78]] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[constants[79]] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[constants[80]] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[constants[26]] = StringDecoder7.D("", (byte) 32, 68);
                        encryptedStrings[constants[54]] = StringDecoder7.A("", (byte) 32, 65);
                        encryptedStrings[constants[81]] = StringDecoder7.B("", (byte) 32, 66);
                        encryptedStrings[constants[82]] = StringDecoder7.B("", (byte) 32, 66);
                        "".length();
                        if (((41 + 1 - -146 + 17 ^ 136 + 68 - 107 + 40) & (0xD2 ^ 0x96 ^ (0x81 ^ 0xA6) & ~(0x36 ^ 0x11) ^ -StringDecoder7.F("", (byte) 32, 70).length())) != 0) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings[constants[0]] = StringDecoder7.A("", (byte) 32, 65);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings[constants[0]] = StringDecoder7.D("", (byte) 32, 68);
                        break;
                    default:
                        break;
                }
                "".length();
                if (StringDecoder7.E("", (byte) 32, 69).length() >= StringDecoder7.F("", (byte) 32, 70).length()) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.A("", (byte) 32, 65).length() < StringDecoder7.C("", (byte) 32, 67).length()) {
                return;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Decrypts a table entry once and caches the plain text.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is XORed with 27 and then with the same constant used in initStrings, giving the
        // long whose bytes become the DES key for this entry.
        long l = key ^ 27L ^ 0x46596FDF40BB6D95L;
        // Decryption happens only when the cache slot is null. Repeated calls with the same index
        // return the stored string and ignore the key, even if it differs.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and SecretKeyFactory are obtained on each cache miss. The
                // algorithm names come from StringDecoder7.
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 93, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 93, 67));
            } catch (Exception e) {
                // Any lookup failure becomes an unchecked RuntimeException whose message is also
                // decoded, so callers need not handle crypto exceptions here.
                throw new RuntimeException(StringDecoder7.B("", (byte) 93, 66));
            }
            "".length();
            if (StringDecoder7.F("", (byte) 93, 70).length() != StringDecoder7.E("", (byte) 93, 69).length()) {
                return null;
            }
            // Key bytes are extracted exactly as in initStrings: first the top bits, then one
            // shifted slice per position, limited by the same constants.
            byte[] keyBytes = new byte[constants[12]];
            keyBytes[constants[0]] = (byte)(l >>> constants[62]);
            for (int i = constants[5]; i < constants[12]; i++) {
                keyBytes[i] = (byte)(l << i * constants[12] >>> constants[62]);
                "".length();
                if (StringDecoder7.F("", (byte) 93, 70).length() == (2 ^ 0x1D ^ (0x26 ^ 0x3D))) {
                    return null;
                }
            }
            cipher.init(constants[63], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[12]]));
            // The table entry is Base64-decoded, decrypted with doFinal and read as UTF-8 before
            // being cached. A null table entry makes the Base64 decoder throw
            // NullPointerException, and a wrong key shows up as BadPaddingException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // Both the cached and the freshly decrypted paths return the value from the cache array.
        return decryptedStrings[index];
    }

    /**
     * The generic cast is erased at runtime, so the original throwable, checked or not, is thrown
     * as is. The RuntimeException return type only lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Has the (Lookup, String, MethodType) to Object shape described by bootstrapType(). It
     * returns a MutableCallSite around a static method of this class, found by a decoded name and
     * descriptor and adapted to the requested type.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type, throwing if the conversion is
            // impossible. The descriptor is resolved with this class's loader.
            return new MutableCallSite(lookup.findStatic(PluginInfoCommand.class, StringDecoder7.C("", (byte) 88, 67), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 88, 68), PluginInfoCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message combines decoded text with the requested name and type, and
            // keeps the original exception as the cause.
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.E("", (byte) 88, 69)).append(name).append(StringDecoder7.F("", (byte) 88, 70)).append(type.toString())), e);
        }
    }

    /**
     * The first call builds a call site by invoking the bootstrap handle with a lookup, a name and
     * decryptType(), and stores it in cell 0. Every later call reuses that cell. The site's target
     * then receives (index, key) and returns the decoded string. The remaining decode methods
     * follow the same steps with their own cells.
     */
    private static String decodeHeader(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // keep stores only if the cell is still empty. If two threads link at once, both
                // continue with whichever entry was stored first.
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored instead of a site, so every later call rethrows the
                // same error from get() without trying to link again.
                linkage = CallLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call types to match the target exactly: an int and a long in,
            // a String out. The (String) cast and the primitive argument types supply that match,
            // and changing either gives WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw without wrapping it, so callers see the
            // decryptor's own exceptions.
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 a handle to a static method of this class with bootstrapType()'s shape. It
     * is looked up once and shared by every decode method's first link.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(PluginInfoCommand.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into matching LinkageErrors by failure()
                // and stored. The handle is then never looked up again, and each later get()
                // rethrows the error.
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Returns (Lookup, String, MethodType) to Object, the same shape as bootstrap, which
     * findStatic uses to pick the method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Returns (int, long) to String, the same shape as decryptString. It is passed as the
     * requested call-site type, and site() checks the returned target against it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Links and caches the bootstrapped call sites, remembering linkage failures.
    private static final class CallLinkage {

        /**
         * Thirty cells: cell 0 and cells 2 through 29 belong to the decode methods, and cell 1
         * belongs to bootstrapHandle. Each index is used by exactly one method, so a new linked
         * method needs an unused index, and the capacity must grow past 30.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(30);
        /**
         * Holds a CallSite or a MethodHandle, depending on the cell. Callers cast it to the type
         * they stored.
         */
        final Object value;
        /**
         * Non-null means linking failed. In that case value is null and get() throws this error
         * instead of returning it.
         */
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only replaces a null cell, so the first stored entry wins for good, and
         * the method returns the cell's current entry rather than the one just built.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * The stored error is rethrown as the same object each time, so repeated failures share
         * one stack trace.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle with the given arguments and accepts only a CallSite whose
         * target type equals arguments[2], the requested MethodType. Errors pass through
         * unchanged, and other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed by the decode methods. A target with
                // another type fails here rather than at invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. The bootstrap's
         * result is passed through an identity handle of the class in arguments[2], which casts or
         * converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke on the identity handle adapts the argument type, so a result that cannot
                // be converted to the requested class throws, and is wrapped as
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * If the exception's cause is already a LinkageError, that cause is returned as is.
         * Otherwise the exception type picks the error: IllegalAccessException gives
         * IllegalAccessError, NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException
         * gives NoSuchFieldError, and anything else gives IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original exception's cause if it has one, otherwise the
            // exception itself, so the root failure stays attached.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Like rethrow, erasure lets any throwable leave undeclared. The return type only allows
         * the "throw pass(...)" form at the call site.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Decodes the version-line prefix through cell 2, using the masked version prefix index and
     * the unmasked key.
     */
    private static String decodeVersionPrefix(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the text placed before the update value through cell 3. It is called only when an
     * update string is present.
     */
    private static String decodeUpdatePrefix(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the text used when getAvailableUpdate() returns null, through cell 4.
     */
    private static String decodeNoUpdate(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the text appended after the update or no-update text on the version line, through
     * cell 5.
     */
    private static String decodeVersionSuffix(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the title line of the allowed branch through cell 6.
     */
    private static String decodeAllowedTitle(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the text placed after the joined author names in the allowed branch, through cell 7.
     */
    private static String decodeAllowedAuthorsSuffix(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the separator placed between author names by String.join in the allowed branch,
     * through cell 8.
     */
    private static String decodeAllowedAuthorsSeparator(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the text placed before the joined author names in the allowed branch, through cell
     * 9.
     */
    private static String decodeAllowedAuthorsPrefix(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the compatibility header of the allowed branch through cell 10.
     */
    private static String decodeAllowedCompatHeader(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the compatibility text shown when the setting equals allowedFirstCompat, through
     * cell 11.
     */
    private static String decodeAllowedFirstCompatText(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the compatibility text shown when the setting equals allowedSecondCompat, through
     * cell 12.
     */
    private static String decodeAllowedSecondCompatText(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the compatibility text for any other setting value in the allowed branch, through
     * cell 13.
     */
    private static String decodeAllowedOtherCompatText(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the prefix placed before the formatted account count in the allowed branch, through
     * cell 14.
     */
    private static String decodeAllowedCountPrefix(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the title line of the denied branch through cell 15.
     */
    private static String decodeDeniedTitle(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the text after the joined author names in the denied branch, through cell 16. Its
     * index is masked at the call site.
     */
    private static String decodeDeniedAuthorsSuffix(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the separator between author names in the denied branch, through cell 17. Its key is
     * XORed with a mask at the call site.
     */
    private static String decodeDeniedAuthorsSeparator(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the text before the joined author names in the denied branch, through cell 18.
     */
    private static String decodeDeniedAuthorsPrefix(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the compatibility header of the denied branch through cell 19.
     */
    private static String decodeDeniedCompatHeader(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(19, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the compatibility text shown when the setting equals deniedFirstCompat, through cell
     * 20.
     */
    private static String decodeDeniedFirstCompatText(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(20, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the compatibility text shown when the setting equals deniedSecondCompat, through
     * cell 21.
     */
    private static String decodeDeniedSecondCompatText(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(21, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the compatibility text for any other setting value in the denied branch, through
     * cell 22.
     */
    private static String decodeDeniedOtherCompatText(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(22, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the prefix placed before the formatted account count in the denied branch, through
     * cell 23.
     */
    private static String decodeDeniedCountPrefix(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(23, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the footer that ends the block, through cell 24.
     */
    private static String decodeFooter(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(24, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the command name passed to the base constructor, through cell 25. It runs during
     * construction, so a linking or decryption failure here stops the command from being created.
     */
    private static String decodeCommandName(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(25, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the alias stored at firstAliasSlot, through cell 26, during construction.
     */
    private static String decodeFirstAlias(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(26, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the alias stored at secondAliasSlot, through cell 27.
     */
    private static String decodeSecondAlias(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(27, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the alias stored at thirdAliasSlot, through cell 28.
     */
    private static String decodeThirdAlias(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(28, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Decodes the alias stored at fourthAliasSlot, through cell 29, the last cell in the 30-entry
     * array.
     */
    private static String decodeFourthAlias(int index, long key) {
        CallLinkage linkage = CallLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(29, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
}
