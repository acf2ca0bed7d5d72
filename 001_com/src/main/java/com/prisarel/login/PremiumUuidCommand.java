/*
 * Implements a login command that replaces a registered account's stored unique id. execute checks
 * the argument count, resolves the account through AccountStorage, and picks a target UUID either
 * from a mode word matched in modeNames or from a literal UUID argument. It refuses the change
 * when the id would stay the same or when an account already holds the target. Otherwise it sets
 * and saves the id under the profile's lock, then reports and logs the change. Every message text
 * comes from a stringSiteN helper, which links a MutableCallSite through bootstrap and ends in a,
 * which decrypts and caches entries of encryptedStrings; the static initializer must fill the
 * numeric fields and both string arrays before modeNames, modeLabels or the constructor use any
 * site.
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
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command whose two leading constructor strings and every message are produced through the string
 * sites. Every field declared here is static, so all instances share the same tables and linkage
 * slots.
 */
public class PremiumUuidCommand extends AbstractLoginCommand {

    /**
     * ctorKeyA and ctorKeyB are XORed in the constructor to form the key argument of stringSite29;
     * site30Int and site30Key are passed unchanged to stringSite30.
     */
    private static long ctorKeyA;
    private static long ctorKeyB;
    private static int site30Int;
    private static long site30Key;

    /**
     * flagH and flagI become the two booleans handed to the superclass constructor by a nonzero
     * test, and aliasCount sizes the String array passed last.
     */
    private static int flagH;
    private static int flagI;
    private static int aliasCount;

    /**
     * argCount is the exact argument count execute accepts. formatArgCount sizes the usage
     * message's argument array, and zeroIndex is the slot that receives the assembled usage text.
     */
    private static int argCount;
    private static int formatArgCount;
    private static int zeroIndex;
    /**
     * Fields named MaskA and MaskB are ANDed together where the site is called to form its int
     * argument, while a single siteNInt is passed as is. The long argument is either siteNKey or
     * siteNKeyA XOR siteNKeyB.
     */
    private static int site6MaskA;
    private static int site6MaskB;
    private static long site6Key;

    private static int site7Int;
    private static long site7Key;

    /**
     * senderArgIndex selects the account-name argument and targetArgIndex the mode-or-UUID
     * argument. notFoundIndex is the value the modeNames.indexOf result is compared against to
     * decide whether a literal UUID was given.
     */
    private static int senderArgIndex;
    private static int zeroArgs;
    private static int targetArgIndex;
    private static int notFoundIndex;

    private static int site8Int;
    private static long site8Key;

    private static int site9Int;
    private static long site9KeyA;
    private static long site9KeyB;
    private static int site10MaskA;
    private static int site10MaskB;
    private static long site10Key;

    private static int site11MaskA;
    private static int site11MaskB;
    private static long site11Key;
    private static int site12Int;
    private static long site12KeyA;
    private static long site12KeyB;

    private static int site13MaskA;
    private static int site13MaskB;
    private static long site13Key;

    private static int site14MaskA;
    private static int site14MaskB;
    private static long site14Key;

    private static int site15Int;
    private static long site15KeyA;
    private static long site15KeyB;
    private static int site16Int;
    private static long site16Key;

    private static int site17MaskA;
    private static int site17MaskB;
    private static long site17Key;
    private static int site18Int;
    private static long site18Key;

    private static int site19Int;
    private static long site19KeyA;
    private static long site19KeyB;
    private static int site20Int;
    private static long site20KeyA;
    private static long site20KeyB;

    private static int site21MaskA;
    private static int site21MaskB;
    private static long site21Key;
    private static int site22Int;
    private static long site22KeyA;
    private static long site22KeyB;

    private static int site23MaskA;
    private static int site23MaskB;
    private static long site23Key;
    private static int site24MaskA;
    private static int site24MaskB;
    private static long site24Key;

    private static int site25Int;
    private static long site25Key;

    private static int site26MaskA;
    private static int site26MaskB;
    private static long site26Key;
    private static int site27Int;
    private static long site27Key;

    private static int site28Int;
    private static long site28KeyA;
    private static long site28KeyB;

    private static int site0MaskA;
    private static int site0MaskB;
    private static long site0Key;
    private static int site1Int;
    private static long site1Key;

    private static int site2MaskA;
    private static int site2MaskB;
    private static long site2Key;

    private static int site3MaskA;
    private static int site3MaskB;
    private static long site3Key;

    private static int site4Int;
    private static long site4KeyA;
    private static long site4KeyB;

    private static int site5Int;
    private static long site5KeyA;
    private static long site5KeyB;

    /**
     * argDestStart, formatPrefix and argStart are final but are assigned in the static block from
     * their Base fields, after initStrings has returned.
     */
    private static final int argDestStart;

    private static final int formatPrefix;

    private static final int argStart;
    /**
     * modeNames holds the accepted mode words. indexOf against the lowercased argument gives a
     * list position, and that position is the mode value execute's switch dispatches on.
     */
    private static final List<String> modeNames;

    /**
     * modeLabels is indexed by the same mode value to label the mode in user messages, so it needs
     * an entry for every mode value that reaches those messages.
     */
    private static final List<String> modeLabels;
    /**
     * Each noArgsN sizes the argument array passed with a preassembled text to MessageFormatter.
     * Each osSizeN sizes a formatted-argument array in execute, and the matching osIdx fields give
     * the slot of each value in it.
     */
    private static int noArgs;
    private static int osSize2;
    private static int osIdx0;
    private static int osIdx1;
    private static int noArgs2;
    private static int osSize3;
    private static int osIdx0b;
    private static int osIdx1b;
    private static int osIdx2;
    private static int arraySize1;
    private static int arrayIndex0;
    private static int noArgs3;
    private static int noArgs4;
    /**
     * createOnMiss becomes the boolean third argument of ProfileLookup.findProfileByName through a
     * nonzero test.
     */
    private static int createOnMiss;
    private static int noArgs5;
    private static int noArgs6;
    private static int noArgs7;
    private static int osSize4;
    private static int osIdx0c;
    private static int osIdx1c;
    private static int osIdx2c;
    private static int noArgs8;
    private static int noArgs9;
    /**
     * Both floats are built from raw bit patterns with Float.intBitsToFloat and are passed along
     * with the SUCCESS result.
     */
    private static float floatA;
    private static float floatB;
    private static int noArgs10;
    private static int noArgs11;
    private static int noArgs12;
    /**
     * Number of seconds formatted by ElapsedTimer.convert for the last notice of a successful
     * change.
     */
    private static int durationAmount;

    /**
     * nullUuidIndex, nameBasedIndex, mojangIndex and randomIndex are the possible results of
     * matchUuidIndex; nameBasedVersion is compared with UUID.version().
     */
    private static int nullUuidIndex;
    private static int nameBasedVersion;
    private static int nameBasedIndex;
    private static int mojangIndex;
    private static int randomIndex;

    /**
     * cacheSize sizes decryptedCache and encryptedCount sizes encryptedStrings. a reads both
     * arrays with the same index, so every index reaching a must be below both sizes.
     */
    private static int cacheSize;
    private static int encryptedCount;
    private static int argDestBase;
    private static int formatPrefixBase;
    private static int argStartBase;

    /**
     * ssSize with ss0Index to ss2Index lay out the array behind modeNames; ss1Size with ss1Index0
     * to ss1Index2 do the same for modeLabels.
     */
    private static int ssSize;
    private static int ss0Index;
    private static int ss1Index;
    private static int ss2Index;
    private static int ss1Size;
    private static int ss1Index0;
    private static int ss1Index1;
    private static int ss1Index2;

    /**
     * Base64 texts filled by initStrings. a decodes and decrypts an entry the first time its index
     * is requested.
     */
    private static String[] encryptedStrings;

    /**
     * Per-index decrypted text; a null entry means not yet decrypted. Writes are not synchronized,
     * so two threads may decrypt the same entry, each storing a string built from the same bytes.
     */
    private static String[] decryptedCache;

    /**
     * cipherKey is assigned in initStrings and XORed with a constant there. cipherSeed is the int
     * argument of stringSite29 in the constructor.
     */
    private static long cipherKey;
    private static int cipherSeed = Integer.reverse(0);
    static {
        // Each value is computed at class load, either by Integer.reverse or Long.reverse or by a
        // rotation written as (x >>> n | x << -n). Java keeps only the low five bits of an int
        // shift count, so 8 >>> 33 | 8 << -33 rotates 8 right by one and yields 4. ~n + 1 equals
        // -n, and & ~0 leaves a value unchanged.
        ctorKeyA = Long.reverse(-1739195441388360949L);
        ctorKeyB = Long.reverse(-6052837899185946624L);
        site30Int = Integer.reverse(Integer.MIN_VALUE);
        site30Key = Long.reverse(5466563962404432651L);
        flagH = Integer.reverse(Integer.MIN_VALUE);
        flagI = 0 >>> 57 | 0 << -57;
        aliasCount = Integer.reverse(0);
        argCount = (1610612736 >>> 93 | 1610612736 << -93) & ~0;
        formatArgCount = (64 >>> 102 | 64 << ~102 + 1) & ~0;
        zeroIndex = Integer.reverse(0);
        site6MaskA = Integer.reverse(1073741824);
        site6MaskB = (-1 >>> 94 | -1 << -94) & ~0;
        site6Key = Long.reverse(5466563962404432651L);
        site7Int = (805306368 >>> 28 | 805306368 << -28) & ~0;
        site7Key = Long.reverse(5466563962404432651L);
        senderArgIndex = 128 >>> 231 | 128 << ~231 + 1;
        zeroArgs = (0 >>> 166 | 0 << -166) & ~0;
        targetArgIndex = Integer.reverse(1073741824);
        notFoundIndex = (-1 >>> 189 | -1 << ~189 + 1) & ~0;
        site8Int = Integer.reverse(536870912);
        site8Key = Long.reverse(5466563962404432651L);
        site9Int = 10485760 >>> 21 | 10485760 << ~21 + 1;
        site9KeyA = Long.reverse(-1739195441388360949L);
        site9KeyB = Long.reverse(-6052837899185946624L);
        noArgs = Integer.reverse(0);
        site10MaskA = 96 >>> 196 | 96 << -196;
        site10MaskB = (-1 >>> 190 | -1 << -190) & ~0;
        site10Key = Long.reverse(5466563962404432651L);
        noArgs2 = 0 >>> 139 | 0 << -139;
        site11MaskA = 1835008 >>> 242 | 1835008 << ~242 + 1;
        site11MaskB = (-1 >>> 78 | -1 << -78) & ~0;
        site11Key = Long.reverse(5466563962404432651L);
        site12Int = (8 >>> 160 | 8 << -160) & ~0;
        site12KeyA = Long.reverse(-1739195441388360949L);
        site12KeyB = Long.reverse(-6052837899185946624L);
        noArgs3 = (0 >>> 33 | 0 << -33) & ~0;
        site13MaskA = (37748736 >>> 22 | 37748736 << ~22 + 1) & ~0;
        site13MaskB = Integer.reverse(-1);
        site13Key = Long.reverse(5466563962404432651L);
        noArgs4 = Integer.reverse(0);
        createOnMiss = Integer.reverse(Integer.MIN_VALUE);
        site14MaskA = Integer.reverse(1342177280);
        site14MaskB = -1 >>> 6 | -1 << -6;
        site14Key = Long.reverse(5466563962404432651L);
        noArgs5 = Integer.reverse(0);
        site15Int = 1408 >>> 231 | 1408 << ~231 + 1;
        site15KeyA = Long.reverse(-1739195441388360949L);
        site15KeyB = Long.reverse(-6052837899185946624L);
        site16Int = (1536 >>> 199 | 1536 << -199) & ~0;
        site16Key = Long.reverse(5466563962404432651L);
        noArgs6 = Integer.reverse(0);
        site17MaskA = 54525952 >>> 214 | 54525952 << ~214 + 1;
        site17MaskB = Integer.reverse(-1);
        site17Key = Long.reverse(5466563962404432651L);
        noArgs7 = Integer.reverse(0);
        site18Int = 3670016 >>> 146 | 3670016 << -146;
        site18Key = Long.reverse(5466563962404432651L);
        osSize2 = 8388608 >>> 150 | 8388608 << ~150 + 1;
        osIdx0 = 0 >>> 30 | 0 << ~30 + 1;
        osIdx1 = (4096 >>> 108 | 4096 << ~108 + 1) & ~0;
        noArgs8 = 0 >>> 53 | 0 << ~53 + 1;
        site19Int = Integer.reverse(-268435456);
        site19KeyA = Long.reverse(-1739195441388360949L);
        site19KeyB = Long.reverse(-6052837899185946624L);
        osSize3 = (3145728 >>> 116 | 3145728 << -116) & ~0;
        osIdx0b = Integer.reverse(0);
        osIdx1b = 2 >>> 161 | 2 << ~161 + 1;
        osIdx2 = (4194304 >>> 117 | 4194304 << -117) & ~0;
        arraySize1 = Integer.reverse(Integer.MIN_VALUE);
        arrayIndex0 = (0 >>> 77 | 0 << ~77 + 1) & ~0;
        noArgs9 = (0 >>> 168 | 0 << ~168 + 1) & ~0;
        floatA = Float.intBitsToFloat(4288512 >>> 152 | 4288512 << ~152 + 1);
        floatB = Float.intBitsToFloat((32896 >>> 17 | 32896 << ~17 + 1) & ~0);
        site20Int = Integer.reverse(134217728);
        site20KeyA = Long.reverse(-1739195441388360949L);
        site20KeyB = Long.reverse(-6052837899185946624L);
        osSize4 = (12 >>> 194 | 12 << ~194 + 1) & ~0;
        osIdx0c = 0 >>> 59 | 0 << -59;
        osIdx1c = 4194304 >>> 214 | 4194304 << ~214 + 1;
        osIdx2c = 8 >>> 98 | 8 << -98;
        site21MaskA = Integer.reverse(-2013265920);
        site21MaskB = -1 >>> 226 | -1 << -226;
        site21Key = Long.reverse(5466563962404432651L);
        noArgs10 = (0 >>> 37 | 0 << ~37 + 1) & ~0;
        site22Int = (4718592 >>> 178 | 4718592 << ~178 + 1) & ~0;
        site22KeyA = Long.reverse(-1739195441388360949L);
        site22KeyB = Long.reverse(-6052837899185946624L);
        durationAmount = Integer.reverse(1073741824);
        site23MaskA = 608 >>> 69 | 608 << -69;
        site23MaskB = -1 >>> 71 | -1 << ~71 + 1;
        site23Key = Long.reverse(5466563962404432651L);
        noArgs11 = Integer.reverse(0);
        site24MaskA = Integer.reverse(671088640);
        site24MaskB = (-1 >>> 227 | -1 << -227) & ~0;
        site24Key = Long.reverse(5466563962404432651L);
        site25Int = Integer.reverse(-1476395008);
        site25Key = Long.reverse(5466563962404432651L);
        site26MaskA = 704 >>> 229 | 704 << ~229 + 1;
        site26MaskB = Integer.reverse(-1);
        site26Key = Long.reverse(5466563962404432651L);
        site27Int = (1543503872 >>> 154 | 1543503872 << -154) & ~0;
        site27Key = Long.reverse(5466563962404432651L);
        site28Int = Integer.reverse(402653184);
        site28KeyA = Long.reverse(-1739195441388360949L);
        site28KeyB = Long.reverse(-6052837899185946624L);
        noArgs12 = 0 >>> 28 | 0 << -28;
        nullUuidIndex = Integer.reverse(-1);
        nameBasedVersion = (12582912 >>> 246 | 12582912 << ~246 + 1) & ~0;
        nameBasedIndex = (2 >>> 128 | 2 << -128) & ~0;
        mojangIndex = Integer.reverse(0);
        randomIndex = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = 32505856 >>> 244 | 32505856 << ~244 + 1;
        encryptedCount = 992 >>> 37 | 992 << ~37 + 1;
        argDestBase = (1073741824 >>> 221 | 1073741824 << -221) & ~0;
        formatPrefixBase = 8388608 >>> 23 | 8388608 << ~23 + 1;
        argStartBase = 0 >>> 36 | 0 << ~36 + 1;
        ssSize = Integer.reverse(-1073741824);
        ss0Index = 0 >>> 253 | 0 << ~253 + 1;
        site0MaskA = 25 >>> 32 | 25 << ~32 + 1;
        site0MaskB = Integer.reverse(-1);
        site0Key = Long.reverse(5466563962404432651L);
        ss1Index = Integer.reverse(Integer.MIN_VALUE);
        site1Int = 27262976 >>> 20 | 27262976 << ~20 + 1;
        site1Key = Long.reverse(5466563962404432651L);
        ss2Index = 65536 >>> 47 | 65536 << ~47 + 1;
        site2MaskA = 28311552 >>> 212 | 28311552 << -212;
        site2MaskB = -1 >>> 93 | -1 << ~93 + 1;
        site2Key = Long.reverse(5466563962404432651L);
        ss1Size = 25165824 >>> 247 | 25165824 << -247;
        ss1Index0 = 0 >>> 15 | 0 << -15;
        site3MaskA = Integer.reverse(939524096);
        site3MaskB = (-1 >>> 107 | -1 << ~107 + 1) & ~0;
        site3Key = Long.reverse(5466563962404432651L);
        ss1Index1 = 4096 >>> 12 | 4096 << ~12 + 1;
        site4Int = Integer.reverse(-1207959552);
        site4KeyA = Long.reverse(-1739195441388360949L);
        site4KeyB = Long.reverse(-6052837899185946624L);
        ss1Index2 = Integer.reverse(1073741824);
        site5Int = Integer.reverse(2013265920);
        site5KeyA = Long.reverse(-1739195441388360949L);
        site5KeyB = Long.reverse(-6052837899185946624L);

        // Both arrays must exist before initStrings fills encryptedStrings and before any string
        // site runs, because a reads and writes them by index.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];

        // Must run before modeNames and modeLabels are built: each stringSite call ends in a,
        // which reads encryptedStrings.
        initStrings();

        // These final statics are assigned only after the string tables are ready.
        argDestStart = argDestBase;
        formatPrefix = formatPrefixBase;
        argStart = argStartBase;

        // Three string sites fill the mode-word array. Arrays.asList wraps the array as a
        // fixed-size list, so the order of the slots is the order indexOf searches.
        String[] fs0 = new String[ssSize];
        fs0[ss0Index] = stringSite0(site0MaskA & site0MaskB, site0Key);
        fs0[ss1Index] = stringSite1(site1Int, site1Key);
        fs0[ss2Index] = stringSite2(site2MaskA & site2MaskB, site2Key);
        modeNames = Arrays.asList(fs0);

        // Three more sites fill the label array in the same way, giving the list that
        // modeLabels.get(mode) reads.
        String[] fs1 = new String[ss1Size];
        fs1[ss1Index0] = stringSite3(site3MaskA & site3MaskB, site3Key);
        fs1[ss1Index1] = stringSite4(site4Int, site4KeyA ^ site4KeyB);
        fs1[ss1Index2] = stringSite5(site5Int, site5KeyA ^ site5KeyB);
        modeLabels = Arrays.asList(fs1);
    }

    /**
     * Sets up a cipher with an eight-byte key and fills encryptedStrings from StringDecoder7
     * calls. The 64-bit keyValue is split into bytes, most significant first, wrapped in a
     * DESKeySpec and used with a fresh 8-byte IV array. Any Throwable leaves through rethrow
     * unchanged; since this runs in the static initializer, such a failure stops the class from
     * initializing.
     */
    private static void initStrings() {
        try {
            cipherKey = -3398378718102242329L;
            long keyValue = cipherKey ^ 0xc92cd56117469dc2L;

            Cipher c = Cipher.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8)
            );
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8)
            );
            byte[] key = new byte[8];
            // (keyValue << i*8) >>> 56 drops the i higher bytes and brings byte i down to the low
            // eight bits. For keyValue 0x0102030405060708, i = 0 gives 0x01 and i = 1 gives 0x02.
            key[0] = (byte) (int) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (int) (keyValue << i * 8 >>> 56);
            }
            c.init(
                    Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8])
            );
            // j starts at zero and the loop ends before 1, so the switch body runs once with j =
            // 0, and case 0 assigns slots 0 through 30.
            int j = 0;
            {
                for (; j < 1; j++) {
                    switch (j) {
                        case 0:
                            encryptedStrings[0] = StringDecoder7.D("", (byte) 107, 68);
                            encryptedStrings[1] = StringDecoder7.A("", (byte) 107, 65);
                            encryptedStrings[2] = StringDecoder7.C("", (byte) 107, 67);
                            encryptedStrings[3] = StringDecoder7.F("", (byte) 107, 70);
                            encryptedStrings[4] = StringDecoder7.A("", (byte) 107, 65);
                            encryptedStrings[5] = StringDecoder7.E("", (byte) 107, 69);
                            encryptedStrings[6] = StringDecoder7.A("", (byte) 107, 65);
                            encryptedStrings[7] = StringDecoder7.E("", (byte) 107, 69);
                            encryptedStrings[8] = StringDecoder7.D("", (byte) 107, 68);
                            encryptedStrings[9] = StringDecoder7.A("", (byte) 107, 65);
                            encryptedStrings[10] = StringDecoder7.F("", (byte) 107, 70);
                            encryptedStrings[11] = StringDecoder7.C("", (byte) 107, 67);
                            encryptedStrings[12] = StringDecoder7.D("", (byte) 107, 68);
                            encryptedStrings[13] = StringDecoder7.D("", (byte) 107, 68);
                            encryptedStrings[14] = StringDecoder7.C("", (byte) 107, 67);
                            encryptedStrings[15] = StringDecoder7.A("", (byte) 107, 65);
                            encryptedStrings[16] = StringDecoder7.A("", (byte) 107, 65);
                            encryptedStrings[17] = StringDecoder7.C("", (byte) 107, 67);
                            encryptedStrings[18] = StringDecoder7.F("", (byte) 107, 70);
                            encryptedStrings[19] = StringDecoder7.F("", (byte) 107, 70);
                            encryptedStrings[20] = StringDecoder7.D("", (byte) 107, 68);
                            encryptedStrings[21] = StringDecoder7.D("", (byte) 107, 68);
                            encryptedStrings[22] = StringDecoder7.C("", (byte) 107, 67);
                            encryptedStrings[23] = StringDecoder7.D("", (byte) 107, 68);
                            encryptedStrings[24] = StringDecoder7.D("", (byte) 107, 68);
                            encryptedStrings[25] = StringDecoder7.A("", (byte) 107, 65);
                            encryptedStrings[26] = StringDecoder7.F("", (byte) 107, 70);
                            encryptedStrings[27] = StringDecoder7.C("", (byte) 107, 67);
                            encryptedStrings[28] = StringDecoder7.A("", (byte) 107, 65);
                            encryptedStrings[29] = StringDecoder7.A("", (byte) 107, 65);
                            encryptedStrings[30] = StringDecoder7.B("", (byte) 107, 66);
                            break;
                        case 1:
                            encryptedStrings[0] = StringDecoder7.B("", (byte) 107, 66);
                            encryptedStrings[1] = StringDecoder7.C("", (byte) 107, 67);
                            encryptedStrings[2] = StringDecoder7.D("", (byte) 107, 68);
                            encryptedStrings[3] = StringDecoder7.C("", (byte) 107, 67);
                            encryptedStrings[4] = StringDecoder7.E("", (byte) 107, 69);
                            encryptedStrings[5] = StringDecoder7.E("", (byte) 107, 69);
                            encryptedStrings[6] = StringDecoder7.E("", (byte) 107, 69);
                            encryptedStrings[7] = StringDecoder7.B("", (byte) 107, 66);
                            encryptedStrings[8] = StringDecoder7.C("", (byte) 107, 67);
                            encryptedStrings[9] = StringDecoder7.E("", (byte) 107, 69);
                            encryptedStrings[10] = StringDecoder7.F("", (byte) 107, 70);
                            encryptedStrings[11] = StringDecoder7.C("", (byte) 107, 67);
                            encryptedStrings[12] = StringDecoder7.A("", (byte) 107, 65);
                            encryptedStrings[13] = StringDecoder7.C("", (byte) 107, 67);
                            encryptedStrings[14] = StringDecoder7.B("", (byte) 107, 66);
                            encryptedStrings[15] = StringDecoder7.F("", (byte) 107, 70);
                            encryptedStrings[16] = StringDecoder7.A("", (byte) 107, 65);
                            encryptedStrings[17] = StringDecoder7.C("", (byte) 107, 67);
                            encryptedStrings[18] = StringDecoder7.D("", (byte) 107, 68);
                            encryptedStrings[19] = StringDecoder7.D("", (byte) 107, 68);
                            encryptedStrings[20] = StringDecoder7.E("", (byte) 107, 69);
                            encryptedStrings[21] = StringDecoder7.B("", (byte) 107, 66);
                            encryptedStrings[22] = StringDecoder7.F("", (byte) 107, 70);
                            encryptedStrings[23] = StringDecoder7.A("", (byte) 107, 65);
                            encryptedStrings[24] = StringDecoder7.C("", (byte) 107, 67);
                            encryptedStrings[25] = StringDecoder7.A("", (byte) 107, 65);
                            encryptedStrings[26] = StringDecoder7.F("", (byte) 107, 70);
                            encryptedStrings[27] = StringDecoder7.D("", (byte) 107, 68);
                            encryptedStrings[28] = StringDecoder7.C("", (byte) 107, 67);
                            encryptedStrings[29] = StringDecoder7.E("", (byte) 107, 69);
                            encryptedStrings[30] = StringDecoder7.B("", (byte) 107, 66);
                            break;
                        case 2:
                            encryptedStrings[0] = StringDecoder7.F("", (byte) 107, 70);
                            break;
                        case 4:
                            encryptedStrings[0] = StringDecoder7.B("", (byte) 107, 66);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Throwable e) {
            // rethrow throws e under an erased type parameter, so checked exceptions leave without
            // being wrapped.
            throw rethrow(e);
        }
    }

    @Override
    public void execute(LoginCommandSender sender, String[] args) {
        // Any count other than argCount gets the usage message and stops. The message's single
        // argument is the command name, lowercased, placed between two site strings.
        if (args.length != argCount) {
            MessageKey2 key = MessageKey2.USAGE;
            Object[] objArr = new Object[formatArgCount];
            objArr[zeroIndex] = stringSite6(site6MaskA & site6MaskB, site6Key)
                    + this.getName3().toLowerCase(Locale.ENGLISH)
                    + stringSite7(site7Int, site7Key);
            MessageFormatter.sendMessage(sender, key, objArr);
            return;
        }

        // Created before the account lookup and read once, at the end, through convert for the
        // wait-time notice.
        ElapsedTimer durationFormat = new ElapsedTimer();

        AccountStorage accountStorage = plugin.getAccountStorage();
        String profileName = args[senderArgIndex];
        // findAccount receives the sender, the server mode, the full args and the name. A null
        // result ends the command, and this method adds no message of its own.
        AccountRecord4 profile = accountStorage.findAccount(sender, super.serverMode, args, profileName);
        if (profile == null) {
            return;
        }

        // Unregistered accounts are refused with NOT_REGISTERED before any UUID work.
        if (!profile.isRegistered()) {
            MessageFormatter.sendMessage(sender, MessageKey2.NOT_REGISTERED, new Object[zeroArgs]);
            return;
        }

        // currentType classifies the stored id against the stored premium id with matchUuidIndex,
        // so it can be compared with a mode value below.
        UUID currentUuid = profile.getUniqueId();
        UUID premiumUuid = profile.getMojangId();
        int currentType = this.matchUuidIndex(currentUuid, premiumUuid);

        String targetArg = args[targetArgIndex].toLowerCase(Locale.ENGLISH);
        UUID targetUuid = null;

        // A mode word yields its list position. The branch below handles an argument that is not a
        // mode word.
        int mode = modeNames.indexOf(targetArg);
        if (mode == notFoundIndex) {
            try {
                // Only lengths 32 and 36, the lengths of a UUID written without and with dashes,
                // are passed to parseUuid. The parsed id's mode then comes from matchUuidIndex, so
                // a literal UUID is labeled by its own kind.
                switch (targetArg.length()) {
                    case 32:
                    case 36:
                        targetUuid = UuidUtils.parseUuid(targetArg);
                        mode = this.matchUuidIndex(targetUuid, premiumUuid);
                        break;
                    default:
                        // Any other length prints a prefix followed by the mode words joined with
                        // a separator string, then stops.
                        MessageFormatter.sendText(sender, stringSite8(site8Int, site8Key)
                                        + String.join(stringSite9(site9Int, site9KeyA ^ site9KeyB), modeNames),
                                new Object[noArgs]);
                        return;
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from parseUuid becomes a message that repeats the
                // rejected argument.
                MessageFormatter.sendText(sender,
                        stringSite10(site10MaskA & site10MaskB, site10Key) + targetArg,
                        new Object[noArgs2]);
                return;
            }
        }

        // Parsed as (mode == 0 && currentType == 0) || currentUuid equals targetUuid. A mode-0
        // request when the stored id is already of kind 0, or a literal UUID equal to the stored
        // one, is reported as unchanged. For mode words targetUuid is still null here, and
        // equals(null) is false, so the second test applies only to literal input.
        if (mode == 0 && currentType == mode || currentUuid != null && currentUuid.equals(targetUuid)) {
            MessageFormatter.sendText(sender, stringSite11(site11MaskA & site11MaskB, site11Key)
                            + currentUuid + stringSite12(site12Int, site12KeyA ^ site12KeyB)
                            + modeLabels.get(mode),
                    new Object[noArgs3]);
            return;
        }

        // The account's stored name drives both the name lookup and the name-derived id below.
        String profileTargetName = profile.getName();
        // Null here means the argument was a mode word, so an id is generated according to the
        // mode.
        if (targetUuid == null) {
            switch (mode) {
                case 0:
                    // Mode 0 reuses the stored premium id when there is one, without a lookup.
                    if (premiumUuid != null) {
                        targetUuid = premiumUuid;
                    } else {
                        // A progress message goes out first, then ProfileLookup resolves the name.
                        // A null profile, or a profile without a UUID, each ends the command with
                        // its own message.
                        MessageFormatter.sendText(sender, stringSite13(site13MaskA & site13MaskB, site13Key),
                                new Object[noArgs4]);
                        PlayerProfile2 playerProfile = ProfileLookup.findProfileByName(plugin, profileTargetName, createOnMiss != 0);
                        if (playerProfile == null) {
                            MessageFormatter.sendText(sender, stringSite14(site14MaskA & site14MaskB, site14Key),
                                    new Object[noArgs5]);
                            return;
                        }

                        targetUuid = playerProfile.getUuid();
                        if (targetUuid == null) {
                            MessageFormatter.sendText(sender,
                                    stringSite15(site15Int, site15KeyA ^ site15KeyB) + profileTargetName
                                            + stringSite16(site16Int, site16Key),
                                    new Object[noArgs6]);
                            return;
                        }
                    }
                    break;
                case 1:
                    // Mode 1 takes a fresh random UUID, which UUID.randomUUID produces as version
                    // 4.
                    targetUuid = UUID.randomUUID();
                    break;
                case 2:
                    // Mode 2 derives the id from the account name through UuidUtils.offlineUuid.
                    targetUuid = UuidUtils.offlineUuid(profileTargetName);
                    break;
                default:
                    // Any other mode value is reported together with its number.
                    MessageFormatter.sendText(sender,
                            stringSite17(site17MaskA & site17MaskB, site17Key) + mode,
                            new Object[noArgs7]);
                    break;
            }
        }

        // Checked again after generation because a generated id can equal the stored one, for
        // instance in mode 2 when the stored id already is the id derived from the same name. The
        // message is formatted with the id and the mode label.
        if (currentUuid != null && currentUuid.equals(targetUuid)) {
            String message = stringSite18(site18Int, site18Key);
            Object[] objArr = new Object[osSize2];
            objArr[osIdx0] = currentUuid;
            objArr[osIdx1] = modeLabels.get(mode);
            MessageFormatter.sendText(sender, message, objArr);
            return;
        }

        // lookupProfile reports what storage knows about the target id. A null record is handled
        // as a storage error and ends with the FAILURE result.
        CachedProfile record = accountStorage.lookupProfile(targetUuid);
        if (record == null) {
            MessageFormatter.sendMessage(sender, MessageKey2.ERROR, new Object[noArgs8]);
            MessageFormatter.sendResult(sender, CommandResult.FAILURE);
            return;
        }

        // A record with an account means the target id is already taken, so the change is refused.
        // The message names that account and gives the current id and the mode label.
        if (record.account != null) {
            String message = stringSite19(site19Int, site19KeyA ^ site19KeyB);
            Object[] objArr = new Object[osSize3];
            objArr[osIdx0b] = record.account.getName();
            objArr[osIdx1b] = currentUuid;
            objArr[osIdx2] = modeLabels.get(mode);
            MessageFormatter.sendText(sender, message, objArr);
            return;
        }

        // Holding profile.lock keeps the set-and-save pair from interleaving with other code that
        // locks the same object.
        synchronized (profile.lock) {
            // The id is set before save so the save, told through flagsToSave to write UNIQUE_ID,
            // stores the new value. When save returns false, an error and FAILURE are sent, and
            // the profile object still holds the new id.
            profile.setUniqueId(targetUuid);

            AccountFlag[] flagsToSave = new AccountFlag[arraySize1];
            flagsToSave[arrayIndex0] = AccountFlag.UNIQUE_ID;
            boolean success = accountStorage.save(profile, flagsToSave);
            if (!success) {
                MessageFormatter.sendMessage(sender, MessageKey2.ERROR, new Object[noArgs9]);
                MessageFormatter.sendResult(sender, CommandResult.FAILURE);
                return;
            }

            // Success is signalled with floatA and floatB before the confirmation, which is
            // formatted with the account name, the new id and the mode label.
            MessageFormatter.sendResultWith(sender, CommandResult.SUCCESS, floatA, floatB);
            String message = stringSite20(site20Int, site20KeyA ^ site20KeyB);
            Object[] objArr = new Object[osSize4];
            objArr[osIdx0c] = profileTargetName;
            objArr[osIdx1c] = targetUuid;
            objArr[osIdx2c] = modeLabels.get(mode);
            MessageFormatter.sendText(sender, message, objArr);
            MessageFormatter.sendText(sender, stringSite21(site21MaskA & site21MaskB, site21Key),
                    new Object[noArgs10]);
            // The final notice wraps durationAmount seconds, formatted by ElapsedTimer, between
            // two site strings.
            MessageFormatter.sendText(sender, stringSite22(site22Int, site22KeyA ^ site22KeyB)
                            + durationFormat.convert(TimeUnit.SECONDS, durationAmount)
                            + stringSite23(site23MaskA & site23MaskB, site23Key),
                    new Object[noArgs11]);
            // The log line records the account name, the new id, the mode word and the sender's
            // name, joined with site strings.
            PluginLogger.log(stringSite24(site24MaskA & site24MaskB, site24Key) + profileTargetName
                            + stringSite25(site25Int, site25Key) + targetUuid
                            + stringSite26(site26MaskA & site26MaskB, site26Key)
                            + modeNames.get(mode) + stringSite27(site27Int, site27Key)
                            + sender.getName() + stringSite28(site28Int, site28KeyA ^ site28KeyB),
                    new Object[noArgs12]);
        }
    }

    // Found by name from bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to give the 64-bit cipher key, which is
        // split into bytes the same way as in initStrings.
        long x = key ^ 0x35L ^ 0xc92cd56117469dc2L;
        // Decryption happens only while the cache entry is null; after that the stored string is
        // returned without touching the cipher.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 75, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (x >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (x << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The Base64 text at encryptedStrings[index] is
            // decoded, decrypted and read as UTF-8 into the cache slot.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    /**
     * Tests in a fixed order: null, then UUID version, then equality with premiumUuid, and
     * otherwise randomIndex. Because the version test comes first, a UUID of nameBasedVersion that
     * also equals premiumUuid gets nameBasedIndex.
     */
    private int matchUuidIndex(@Nullable UUID uuid, @Nullable UUID premiumUuid) {
        if (uuid == null) {
            return nullUuidIndex;
        }
        if (uuid.version() == nameBasedVersion) {
            return nameBasedIndex;
        }
        if (uuid.equals(premiumUuid)) {
            return mojangIndex;
        }
        return randomIndex;
    }

    // Links the call site on first use, then invokes its target.
    private static String stringSite0(int code, long key) {
        // Slot 0 of LINKAGES caches this site. Slot 1 holds the bootstrap handle, and stringSite1
        // through stringSite30 use slots 2 to 31.
        Linkage linked = Linkage.LINKAGES.get(0);
        if (linked == null) {
            try {
                // If two threads link at once, STORE keeps the first record and both callers use
                // it. A LinkageError is stored as well, so every later call rethrows the same
                // error.
                linked = Linkage.STORE(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly the (int, long)String shape, which Linkage.site verified
            // against siteType. The int reaches a as the cache index and the long as its key.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            // pass rethrows without wrapping, so exceptions raised inside a reach the caller as
            // they were thrown.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds the static method of this class with bootstrapType's shape once and caches the
     * MethodHandle in slot 1. Reflective failures become the matching LinkageError through
     * Linkage.failure and stay stored, like site failures.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.LINKAGES.get(1);
        if (linked == null) {
            try {
                linked = Linkage.STORE(1,
                        MethodHandles.lookup().findStatic(PremiumUuidCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.STORE(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.STORE(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Shape required of the bootstrap method: Lookup, String and MethodType in, Object out,
     * matching bootstrap's declaration.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shape of every string site, and the target type each linked site must report: int and long
     * in, String out.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as stringSite0, on slot 2; its text is the second entry of modeNames.
     */
    private static String stringSite1(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(2);
        if (linked == null) {
            try {
                linked = Linkage.STORE(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 3; supplies the third mode word.
     */
    private static String stringSite2(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(3);
        if (linked == null) {
            try {
                linked = Linkage.STORE(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 4; supplies the first entry of modeLabels.
     */
    private static String stringSite3(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(4);
        if (linked == null) {
            try {
                linked = Linkage.STORE(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 5; supplies the second mode label, with its key formed by XOR of two fields.
     */
    private static String stringSite4(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(5);
        if (linked == null) {
            try {
                linked = Linkage.STORE(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 6; supplies the third mode label.
     */
    private static String stringSite5(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(6);
        if (linked == null) {
            try {
                linked = Linkage.STORE(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 7; text placed before the lowercased command name in the usage message.
     */
    private static String stringSite6(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(7);
        if (linked == null) {
            try {
                linked = Linkage.STORE(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 8; text placed after the command name in the usage message.
     */
    private static String stringSite7(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(8);
        if (linked == null) {
            try {
                linked = Linkage.STORE(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 9; prefix printed before the list of mode words when the argument has an unusable
     * length.
     */
    private static String stringSite8(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(9);
        if (linked == null) {
            try {
                linked = Linkage.STORE(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 10; separator used by String.join between the mode words.
     */
    private static String stringSite9(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(10);
        if (linked == null) {
            try {
                linked = Linkage.STORE(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 11; prefix of the message that repeats an argument parseUuid rejected.
     */
    private static String stringSite10(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(11);
        if (linked == null) {
            try {
                linked = Linkage.STORE(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 12; start of the unchanged-id message, before the current id.
     */
    private static String stringSite11(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(12);
        if (linked == null) {
            try {
                linked = Linkage.STORE(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 13; text between the current id and the mode label in the unchanged-id message.
     */
    private static String stringSite12(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(13);
        if (linked == null) {
            try {
                linked = Linkage.STORE(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 14; progress text sent before the name lookup in mode 0.
     */
    private static String stringSite13(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(14);
        if (linked == null) {
            try {
                linked = Linkage.STORE(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 15; text sent when the name lookup returns no profile.
     */
    private static String stringSite14(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(15);
        if (linked == null) {
            try {
                linked = Linkage.STORE(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 16; text before the account name when the found profile has no UUID.
     */
    private static String stringSite15(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(16);
        if (linked == null) {
            try {
                linked = Linkage.STORE(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 17; text after the account name in that message.
     */
    private static String stringSite16(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(17);
        if (linked == null) {
            try {
                linked = Linkage.STORE(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 18; prefix of the message for a mode value the switch does not handle.
     */
    private static String stringSite17(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(18);
        if (linked == null) {
            try {
                linked = Linkage.STORE(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 19; format text filled with the current id and mode label when the generated id equals
     * the stored one.
     */
    private static String stringSite18(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(19);
        if (linked == null) {
            try {
                linked = Linkage.STORE(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 20; format text naming the account that already holds the target id.
     */
    private static String stringSite19(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(20);
        if (linked == null) {
            try {
                linked = Linkage.STORE(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 21; format text of the success confirmation, filled with name, new id and label.
     */
    private static String stringSite20(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(21);
        if (linked == null) {
            try {
                linked = Linkage.STORE(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 22; fixed notice sent after the confirmation.
     */
    private static String stringSite21(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(22);
        if (linked == null) {
            try {
                linked = Linkage.STORE(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 23; text before the formatted duration.
     */
    private static String stringSite22(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(23);
        if (linked == null) {
            try {
                linked = Linkage.STORE(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 24; text after the formatted duration.
     */
    private static String stringSite23(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(24);
        if (linked == null) {
            try {
                linked = Linkage.STORE(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 25; start of the log line, before the account name.
     */
    private static String stringSite24(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(25);
        if (linked == null) {
            try {
                linked = Linkage.STORE(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 26; log text between the account name and the new id.
     */
    private static String stringSite25(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(26);
        if (linked == null) {
            try {
                linked = Linkage.STORE(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 27; log text between the new id and the mode word.
     */
    private static String stringSite26(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(27);
        if (linked == null) {
            try {
                linked = Linkage.STORE(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 28; log text between the mode word and the sender's name.
     */
    private static String stringSite27(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(28);
        if (linked == null) {
            try {
                linked = Linkage.STORE(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 29; closing text of the log line.
     */
    private static String stringSite28(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(29);
        if (linked == null) {
            try {
                linked = Linkage.STORE(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 30; produces the first string passed to the superclass constructor.
     */
    private static String stringSite29(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(30);
        if (linked == null) {
            try {
                linked = Linkage.STORE(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 31, the last of the 32 LINKAGES slots; produces the second constructor string.
     */
    private static String stringSite30(int code, long key) {
        Linkage linked = Linkage.LINKAGES.get(31);
        if (linked == null) {
            try {
                linked = Linkage.STORE(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.STORE(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up a static method of this class by a name built from a byte array and a descriptor
     * produced by StringDecoder7. It adapts that handle to the requested site type with asType and
     * wraps it in a MutableCallSite. Any failure becomes a RuntimeException whose message includes
     * the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(PremiumUuidCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 17, 68), PremiumUuidCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 17, 69) + name + StringDecoder7.E("", (byte) 17, 69) + type.toString(), e);
        }
    }

    /**
     * The two site calls run during construction, after the static initializer has filled the
     * string tables. The flags are derived by nonzero tests, and the alias array has aliasCount
     * elements.
     */
    public PremiumUuidCommand(MessengerSettings messengerSettings) {
        super(messengerSettings,
                stringSite29(cipherSeed, ctorKeyA ^ ctorKeyB),
                stringSite30(site30Int, site30Key),
                flagH != 0,
                flagI != 0,
                new String[aliasCount]
        );
    }

    /**
     * The cast to T is erased, so nothing is checked at run time and any Throwable, checked or
     * not, is thrown as is. The RuntimeException return type lets callers write throw rethrow(e),
     * which satisfies the compiler's flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Holds the outcome of one linking attempt: either the linked value or the LinkageError it
     * produced, never replaced once stored.
     */
    private static final class Linkage {
        /**
         * 32 slots: slot 0 and slots 2 to 31 for string sites, slot 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<PremiumUuidCommand.Linkage> LINKAGES = new AtomicReferenceArray<PremiumUuidCommand.Linkage>(32);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet from null lets only the first STORE for a slot take effect. Reading the
         * slot back afterwards gives a thread that lost the race the winner's record.
         */
        static PremiumUuidCommand.Linkage STORE(int index, Object value, LinkageError error) { LINKAGES.compareAndSet(index, null, new PremiumUuidCommand.Linkage(value, error)); return LINKAGES.get(index); }
        /**
         * Replays a stored error on every use, so a failed link fails the same way each time.
         */
        Object get() { if (error != null) { throw error; } return value; }
        /**
         * Runs the bootstrap with lookup, name and type, then requires a CallSite whose target
         * type equals args[2], the requested type. Errors pass through unchanged, and other
         * throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try { Object v = bootstrap.invokeWithArguments(args); if (!(v instanceof CallSite)) { throw new ClassCastException(); } if (!((CallSite) v).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); } return v; }
            catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /**
         * Requires a bootstrap whose first parameter is Lookup and that takes at least two
         * parameters. It invokes the bootstrap and passes the result through identity of the class
         * in args[2], which converts the value to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); } return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); }
            catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /**
         * A cause that already is a LinkageError is returned as is. Otherwise
         * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
         * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
         * becomes IncompatibleClassChangeError, with the cause, or the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) { return (LinkageError) exception.getCause(); }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) { error = new IllegalAccessError(exception.getMessage()); }
            if (exception instanceof NoSuchMethodException) { error = new NoSuchMethodError(exception.getMessage()); }
            if (exception instanceof NoSuchFieldException) { error = new NoSuchFieldError(exception.getMessage()); }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }
        /**
         * Same erased-cast rethrow as the outer rethrow, used after invokeExact so that checked
         * exceptions escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
