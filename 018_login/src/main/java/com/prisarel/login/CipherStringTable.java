/*
 * Implements a command that sets a registered account's stored UUID to one of three modes,
 * numbered 0, 1 and 2, or to a UUID the caller types in. run finds the account by name and
 * classifies its current UUID with scoreUuidMatch. It then picks the new UUID from the known
 * Mojang id, a premium-profile lookup, a random UUID or a name-based UUID, and refuses it if
 * another account already holds it. Finally it saves only the UNIQUE_ID field while holding the
 * account's lock. The literal texts in run and the ALIASES and PREFIXES entries come from
 * siteString methods, which call linked handles with an (int, long) pair, and bootstrap builds a
 * MutableCallSite whose target is a, which decrypts and caches one entry of encryptedTexts. The
 * static initializer fills encryptedTexts through initStrings before any of those calls and builds
 * the two lists only after that.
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
 * A command subclass whose constructor takes its base-class arguments from decrypted texts and
 * static flags. All of its configuration lives in static fields set once by the static
 * initializer, so instances carry no state of their own beyond what BaseCommand holds.
 */
public class CipherStringTable extends BaseCommand {
    /**
     * Each siteNId is an index into decryptedCache and encryptedTexts, so it must stay below 31.
     * The paired siteNKey, optionally XORed with siteNKeyMask, is the long that a turns into the
     * decryption key for that slot. siteNIdMask values are all -1 as set below, so ANDing with
     * them leaves the id unchanged.
     */
    private static int site2Id;
    private static int site23IdMask;
    private static int lookupFailedArgsSize;
    private static long site1Key;
    private static long site7KeyMask;
    private static int saveFailedArgsSize;
    private static int site17Id;
    private static int site30Id;
    /**
     * Nonzero means true. It is passed to PremiumAccountLookup.lookup as its boolean argument.
     */
    private static int lookupFlag;
    private static long site17Key;
    private static int site24Id;
    private static int site26IdMask;
    /**
     * Number of decimal places requested from ElapsedTime.getElapsed for the timing line after a
     * successful save.
     */
    private static int elapsedPrecision;
    private static int prefixesIndex2;
    private static long site21Key;
    private static int prefixesIndex0;
    private static int site22Id;
    // ALIASES and PREFIXES are indexed by the same mode
    private static final List<String> ALIASES;
    private static int usageArgIndex;
    private static int primaryCommandFlag;
    private static long site11Key;
    /**
     * Lazily filled by a: slot i holds the decrypted form of encryptedTexts[i], and null means not
     * yet decrypted. Its size must equal encryptedTexts' size, because one index addresses both.
     */
    private static String[] decryptedCache;
    /**
     * Mode constants copied from modeNameBasedValue, modeRandomValue and modeMojangValue after
     * initStrings runs. run compares against literals 0, 1 and 2 rather than these fields, so both
     * must agree.
     */
    private static final int MODE_NAME_BASED;
    private static int site15IdMask;
    private static long site28Key;
    private static int site25Id;
    private static long site19Key;
    private static int accountMissingArgsSize;
    private static int site11IdMask;
    private static long site12Key;
    private static long site8Key;
    private static int site19Id;
    private static int successModeIndex;
    private static long site19KeyMask;
    /**
     * Holds the long that initStrings XORs with a fixed constant to form its DES key bytes.
     */
    private static long keySeed;
    private static int site27Id;
    private static int conflictNameIndex;
    private static int site3Id;
    private static int modeArgIndex;
    private static int site16Id;
    private static int site20Id;
    private static int sameUuidUuidIndex;
    private static long site2Key;
    private static long site10Key;
    private static long site29KeyMask;
    private static int site0Id;
    private static int modeRandomValue;
    /**
     * Volume and pitch for the success effect, built from raw int bits with Float.intBitsToFloat.
     */
    private static float effectVolume;
    /**
     * Must equal the number of slots initStrings writes, 31 (indexes 0 to 30), or those writes
     * throw ArrayIndexOutOfBoundsException during class initialisation.
     */
    private static int encryptedTextsSize;
    private static long site3Key;
    private static final List<String> PREFIXES;
    private static int site29Id;
    private static long site16KeyMask;
    private static final int MODE_MOJANG;
    private static long site5KeyMask;
    private static long site4Key;
    private static int nameArgIndex;
    private static int site23Id;
    private static int commandAliasCount;
    private static long site1KeyMask;
    private static int site28Id;
    private static int site1Id;
    private static long site16Key;
    /**
     * Base64 text per slot, filled once by initStrings and decoded and decrypted on demand by a.
     */
    private static String[] encryptedTexts;
    private static long site3KeyMask;
    private static float effectPitch;
    private static long site6Key;
    private static long site22Key;
    private static int aliasesIndex2;
    private static long site9KeyMask;
    private static long site27Key;
    private static int modeMojangValue;
    private static int prefixesIndex1;
    private static int modeNameBasedValue;
    private static long site26Key;
    private static int site13Id;
    private static int sameUuidModeIndex;
    private static int site10Id;
    private static int site14Id;
    /**
     * Returned by scoreUuidMatch for a null UUID. Set to -1 below, it is never a valid index into
     * PREFIXES.
     */
    private static int noUuidMode;
    private static int site30IdMask;
    private static int successNameIndex;
    private static long site14KeyMask;
    private static int site4Id;
    private static int site8Id;
    /**
     * Evaluates to 0. Unlike the other site ids it is set at its declaration, so it already holds
     * its value when the static block starts.
     */
    private static int site6Id = (0 >>> 0 | 0 << -0) & ~0;
    private static int site26Id;
    private static int prefixesSize;
    private static long site5Key;
    private static int site9Id;
    private static int aliasesIndex1;
    private static long site29Key;
    private static int expectedArgCount;
    private static long site23Key;
    private static long site13Key;
    private static int notRegisteredArgsSize;
    private static int aliasesIndex0;
    private static long site4KeyMask;
    private static long site2KeyMask;
    private static int conflictUuidIndex;
    private static int conflictModeIndex;
    private static int site13IdMask;
    private static int savedFieldsSize;
    private static long site18KeyMask;
    private static int usageArgsSize;
    private static long site17KeyMask;
    private static long site9Key;
    private static int decryptedCacheSize;
    private static long site18Key;
    private static int aliasesSize;
    private static long site20KeyMask;
    /**
     * Results of scoreUuidMatch for its three non-null cases. They must match the switch labels in
     * run: 0 takes the Mojang id, 1 a random UUID and 2 a name-based UUID.
     */
    private static int mojangMode;
    private static int successArgsSize;
    private static int nameBasedVersion;
    private static int sameUuidArgsSize;
    private static int successUuidIndex;
    private static int site18Id;
    private static int site0IdMask;
    private static long site15Key;
    private static int site15Id;
    private static int site12Id;
    private static long site30Key;
    private static long site27KeyMask;
    private static int secondaryCommandFlag;
    private static int savedFieldIndex;
    private static long site20Key;
    private static int nameBasedMode;
    private static long site7Key;
    private static int site11Id;
    private static long site12KeyMask;
    private static long site14Key;
    private static long site25Key;
    private static int site5Id;
    private static int notFoundIndex;
    private static int otherMode;
    private static int site7Id;
    private static int conflictArgsSize;
    private static long site24Key;
    private static long site10KeyMask;
    private static long site0Key;
    private static final int MODE_RANDOM;
    private static int site21Id;
    private static long site24KeyMask;

    static {
        // Every int expression of the form x >>> n | x << -n (or << ~n + 1, since ~n + 1 == -n) is
        // a right rotation of x by n mod 32, and & ~0 changes nothing. Integer.reverse and
        // Long.reverse mirror the bit order. Values below are traced with those two rules.
        site6Key = Long.reverse(-4384748985318027066L);
        site7Id = 16384 >>> 110 | 16384 << -110;
        site7Key = Long.reverse(-61293343042350906L);
        site7KeyMask = Long.reverse(4323455642275676160L);
        // Rotating 2^23 right by 23 gives 1, so the constructor passes true here.
        // secondaryCommandFlag on the next line is reverse(0) = 0, so it passes false.
        primaryCommandFlag = 8388608 >>> 23 | 8388608 << ~23 + 1;
        secondaryCommandFlag = Integer.reverse(0);
        // Evaluates to 0, so the constructor hands BaseCommand an empty String array.
        commandAliasCount = (0 >>> 158 | 0 << -158) & ~0;
        // 768 is 3 << 8, and rotating right by 40 mod 32 = 8 gives 3. run therefore needs exactly
        // three arguments, reading args[1] as the name and args[2] as the mode.
        expectedArgCount = 768 >>> 40 | 768 << ~40 + 1;
        // Rotating 2 right by 1 gives 1, so the usage message gets a one-element argument array
        // whose only slot is index 0 (usageArgIndex, next line).
        usageArgsSize = (2 >>> 1 | 2 << -1) & ~0;
        usageArgIndex = (0 >>> 156 | 0 << ~156 + 1) & ~0;
        site8Id = 16384 >>> 45 | 16384 << ~45 + 1;
        site8Key = Long.reverse(-4384748985318027066L);
        site9Id = 6 >>> 225 | 6 << -225;
        site9Key = Long.reverse(-61293343042350906L);
        site9KeyMask = Long.reverse(4323455642275676160L);
        // 2048 = 2^11 rotated right by 235 mod 32 = 11 gives 1, the index of the player name in
        // args.
        nameArgIndex = (2048 >>> 235 | 2048 << ~235 + 1) & ~0;
        accountMissingArgsSize = (0 >>> 152 | 0 << ~152 + 1) & ~0;
        notRegisteredArgsSize = Integer.reverse(0);
        // Rotating 1 right by 191 mod 32 = 31 equals rotating left by 1, giving 2, the index of
        // the mode argument.
        modeArgIndex = 1 >>> 191 | 1 << ~191 + 1;
        // Reversing all 32 one-bits gives -1, the value List.indexOf returns when no alias
        // matches.
        notFoundIndex = Integer.reverse(-1);
        site10Id = Integer.reverse(536870912);
        site10Key = Long.reverse(-61293343042350906L);
        site10KeyMask = Long.reverse(4323455642275676160L);
        site11Id = 1310720 >>> 178 | 1310720 << ~178 + 1;
        // Reversing -1 gives -1, so site11Id & site11IdMask is just site11Id. The other IdMask
        // fields are built the same way or by rotating -1, which also stays -1.
        site11IdMask = Integer.reverse(-1);
        site11Key = Long.reverse(-4384748985318027066L);
        site12Id = (3145728 >>> 211 | 3145728 << ~211 + 1) & ~0;
        site12Key = Long.reverse(-61293343042350906L);
        site12KeyMask = Long.reverse(4323455642275676160L);
        site13Id = Integer.reverse(-536870912);
        site13IdMask = (-1 >>> 216 | -1 << -216) & ~0;
        site13Key = Long.reverse(-4384748985318027066L);
        site14Id = Integer.reverse(268435456);
        site14Key = Long.reverse(-61293343042350906L);
        site14KeyMask = Long.reverse(4323455642275676160L);
        site15Id = (1073741826 >>> 94 | 1073741826 << ~94 + 1) & ~0;
        site15IdMask = -1 >>> 221 | -1 << ~221 + 1;
        site15Key = Long.reverse(-4384748985318027066L);
        // 2^20 rotated right by 116 mod 32 = 20 gives 1, so the premium lookup receives true.
        lookupFlag = (1048576 >>> 116 | 1048576 << ~116 + 1) & ~0;
        site16Id = (1073741825 >>> 61 | 1073741825 << -61) & ~0;
        site16Key = Long.reverse(-61293343042350906L);
        site16KeyMask = Long.reverse(4323455642275676160L);
        site17Id = Integer.reverse(-805306368);
        site17Key = Long.reverse(-61293343042350906L);
        site17KeyMask = Long.reverse(4323455642275676160L);
        site18Id = Integer.reverse(805306368);
        site18Key = Long.reverse(-61293343042350906L);
        site18KeyMask = Long.reverse(4323455642275676160L);
        site19Id = Integer.reverse(-1342177280);
        site19Key = Long.reverse(-61293343042350906L);
        site19KeyMask = Long.reverse(4323455642275676160L);
        site20Id = Integer.reverse(1879048192);
        site20Key = Long.reverse(-61293343042350906L);
        site20KeyMask = Long.reverse(4323455642275676160L);
        // Reversing 2^30 gives 2^1 = 2, so the already-set message takes two format arguments: the
        // UUID at index 0 and the mode prefix at index 1 (2^23 rotated right by 23).
        sameUuidArgsSize = Integer.reverse(1073741824);
        sameUuidUuidIndex = 0 >>> 94 | 0 << -94;
        sameUuidModeIndex = (8388608 >>> 87 | 8388608 << -87) & ~0;
        lookupFailedArgsSize = Integer.reverse(0);
        site21Id = 30 >>> 225 | 30 << ~225 + 1;
        site21Key = Long.reverse(-4384748985318027066L);
        // 0xC0000000 reversed is 3, giving three conflict arguments: name at 0, UUID at 1 (reverse
        // of MIN_VALUE) and mode prefix at 2 (2^25 rotated right by 216 mod 32 = 24).
        conflictArgsSize = Integer.reverse(-1073741824);
        conflictNameIndex = 0 >>> 237 | 0 << ~237 + 1;
        conflictUuidIndex = Integer.reverse(Integer.MIN_VALUE);
        conflictModeIndex = 33554432 >>> 216 | 33554432 << ~216 + 1;
        // Reversing MIN_VALUE gives 1, so save receives a one-element field array holding
        // AccountField.UNIQUE_ID at index 0.
        savedFieldsSize = Integer.reverse(Integer.MIN_VALUE);
        savedFieldIndex = Integer.reverse(0);
        saveFailedArgsSize = (0 >>> 243 | 0 << ~243 + 1) & ~0;
        effectVolume = Float.intBitsToFloat((-1073741563 >>> 234 | -1073741563 << ~234 + 1) & ~0);
        effectPitch = Float.intBitsToFloat(538968064 >>> 95 | 538968064 << ~95 + 1);
        site22Id = 32768 >>> 171 | 32768 << -171;
        site22Key = Long.reverse(-4384748985318027066L);
        // Three success arguments again: name at 0, new UUID at 1 and mode prefix at 2.
        successArgsSize = Integer.reverse(-1073741824);
        successNameIndex = (0 >>> 100 | 0 << -100) & ~0;
        successUuidIndex = Integer.reverse(Integer.MIN_VALUE);
        successModeIndex = Integer.reverse(1073741824);
        site23Id = Integer.reverse(-2013265920);
        site23IdMask = Integer.reverse(-1);
        site23Key = Long.reverse(-4384748985318027066L);
        site24Id = Integer.reverse(1207959552);
        site24Key = Long.reverse(-61293343042350906L);
        site24KeyMask = Long.reverse(4323455642275676160L);
        // 2^29 rotated right by 220 mod 32 = 28 gives 2 decimal places.
        elapsedPrecision = 536870912 >>> 220 | 536870912 << ~220 + 1;
        site25Id = (1216 >>> 6 | 1216 << ~6 + 1) & ~0;
        site25Key = Long.reverse(-4384748985318027066L);
        site26Id = 320 >>> 68 | 320 << -68;
        site26IdMask = Integer.reverse(-1);
        site26Key = Long.reverse(-4384748985318027066L);
        site27Id = Integer.reverse(-1476395008);
        site27Key = Long.reverse(-61293343042350906L);
        site27KeyMask = Long.reverse(4323455642275676160L);
        site28Id = (1476395008 >>> 90 | 1476395008 << -90) & ~0;
        site28Key = Long.reverse(-4384748985318027066L);
        site29Id = 1543503872 >>> 154 | 1543503872 << ~154 + 1;
        site29Key = Long.reverse(-61293343042350906L);
        site29KeyMask = Long.reverse(4323455642275676160L);
        site30Id = (25165824 >>> 244 | 25165824 << -244) & ~0;
        site30IdMask = Integer.reverse(-1);
        site30Key = Long.reverse(-4384748985318027066L);
        // Rotating -1 keeps every bit set, so noUuidMode is -1.
        noUuidMode = -1 >>> 151 | -1 << ~151 + 1;
        // Reversing 0xC0000000 gives 3, the value UUID.version() reports for name-based UUIDs.
        // nameBasedMode below is 2^29 rotated by 28, which is 2.
        nameBasedVersion = Integer.reverse(-1073741824);
        nameBasedMode = (536870912 >>> 188 | 536870912 << ~188 + 1) & ~0;
        // mojangMode is 0, and otherMode is 2^17 rotated right by 17, which is 1.
        mojangMode = Integer.reverse(0);
        otherMode = 131072 >>> 49 | 131072 << -49;
        // 0xF8000000 reversed gives 31, and 1015808 = 31 << 15 rotated right by 15 also gives 31,
        // so the cache and the text table are the same length.
        decryptedCacheSize = Integer.reverse(-134217728);
        encryptedTextsSize = (1015808 >>> 47 | 1015808 << -47) & ~0;
        // Gives MODE_RANDOM = 1, MODE_MOJANG = 0 and MODE_NAME_BASED = 2 (2^22 rotated right by
        // 21).
        modeRandomValue = Integer.reverse(Integer.MIN_VALUE);
        modeMojangValue = Integer.reverse(0);
        modeNameBasedValue = 4194304 >>> 213 | 4194304 << ~213 + 1;
        // Three aliases at indexes 0, 1 and 2 (32 rotated by 5 gives 1, 2^30 rotated by 29 gives
        // 2). PREFIXES below uses the same size and indexes.
        aliasesSize = Integer.reverse(-1073741824);
        aliasesIndex0 = 0 >>> 75 | 0 << ~75 + 1;
        site0Id = 25 >>> 32 | 25 << ~32 + 1;
        site0IdMask = Integer.reverse(-1);
        site0Key = Long.reverse(-4384748985318027066L);
        aliasesIndex1 = 32 >>> 69 | 32 << -69;
        site1Id = Integer.reverse(1476395008);
        site1Key = Long.reverse(-61293343042350906L);
        site1KeyMask = Long.reverse(4323455642275676160L);
        aliasesIndex2 = (1073741824 >>> 221 | 1073741824 << -221) & ~0;
        site2Id = -1073741818 >>> 62 | -1073741818 << -62;
        site2Key = Long.reverse(-61293343042350906L);
        site2KeyMask = Long.reverse(4323455642275676160L);
        prefixesSize = Integer.reverse(-1073741824);
        prefixesIndex0 = 0 >>> 159 | 0 << -159;
        site3Id = (112 >>> 2 | 112 << ~2 + 1) & ~0;
        site3Key = Long.reverse(-61293343042350906L);
        site3KeyMask = Long.reverse(4323455642275676160L);
        prefixesIndex1 = Integer.reverse(Integer.MIN_VALUE);
        site4Id = Integer.reverse(-1207959552);
        site4Key = Long.reverse(-61293343042350906L);
        site4KeyMask = Long.reverse(4323455642275676160L);
        prefixesIndex2 = Integer.reverse(1073741824);
        site5Id = (960 >>> 197 | 960 << ~197 + 1) & ~0;
        site5Key = Long.reverse(-61293343042350906L);
        site5KeyMask = Long.reverse(4323455642275676160L);
        // Both arrays must exist before initStrings writes into them and before any siteString
        // call reaches a.
        decryptedCache = new String[decryptedCacheSize];
        encryptedTexts = new String[encryptedTextsSize];
        // Has to run before the siteString calls below, because those decrypt entries of
        // encryptedTexts, which stay null until this call fills them.
        initStrings();
        MODE_RANDOM = modeRandomValue;
        MODE_MOJANG = modeMojangValue;
        MODE_NAME_BASED = modeNameBasedValue;
        // Each entry is decrypted at class-initialisation time through its own siteString method
        // and linker cell. Arrays.asList wraps the array as a fixed-size list, so indexOf in run
        // searches these three texts.
        String[] aliases = new String[aliasesSize];
        aliases[aliasesIndex0] = siteString0(site0Id & site0IdMask, site0Key);
        aliases[aliasesIndex1] = siteString1(site1Id, site1Key ^ site1KeyMask);
        aliases[aliasesIndex2] = siteString2(site2Id, site2Key ^ site2KeyMask);
        ALIASES = Arrays.asList(aliases);
        String[] prefixes = new String[prefixesSize];
        prefixes[prefixesIndex0] = siteString3(site3Id, site3Key ^ site3KeyMask);
        prefixes[prefixesIndex1] = siteString4(site4Id, site4Key ^ site4KeyMask);
        prefixes[prefixesIndex2] = siteString5(site5Id, site5Key ^ site5KeyMask);
        PREFIXES = Arrays.asList(prefixes);
    }

    /**
     * Passes the plugin, two decrypted texts, true, false and an empty array to BaseCommand. The
     * class is fully initialised before this runs, so the siteString calls can already reach their
     * encrypted texts.
     */
    public CipherStringTable(PluginHost plugin) {
        super(plugin, siteString6(site6Id, site6Key), siteString7(site7Id, site7Key ^ site7KeyMask), primaryCommandFlag != 0,
                secondaryCommandFlag != 0, new String[commandAliasCount]);
    }

    /**
     * Runs once from the static initializer. It builds a DES-keyed decrypting cipher from keySeed
     * and fills all 31 slots of encryptedTexts with texts returned by StringDecoder7. Any failure
     * escapes through sneakyThrow and fails class initialisation.
     */
    private static void initStrings() {
        try {
            keySeed = 7136722438250587391L;
            // The key comes from XORing keySeed with a fixed 64-bit constant, and a XORs with the
            // same constant when it builds its own keys.
            long key = keySeed ^ 0xEEE289B0A1A5E046L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Splits the long big-endian: shifting left by 8n and then unsigned right by 56 keeps
            // byte n counted from the most significant. For example, n = 1 isolates bits 55 to 48.
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (key << n * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, and DESKeySpec reads the
            // first eight bytes of keyBytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes set to 1 the loop body runs once, with pass 0, so the case 0 block
            // supplies all 31 entries.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                // the last argument is the character code of the decoder method's name
                switch (pass) {
                    case 0:
                        encryptedTexts[0] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedTexts[1] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedTexts[2] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedTexts[3] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedTexts[4] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedTexts[5] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedTexts[6] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedTexts[7] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedTexts[8] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedTexts[9] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedTexts[10] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedTexts[11] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedTexts[12] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedTexts[13] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedTexts[14] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedTexts[15] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedTexts[16] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedTexts[17] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedTexts[18] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedTexts[19] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedTexts[20] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedTexts[21] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedTexts[22] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedTexts[23] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedTexts[24] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedTexts[25] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedTexts[26] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedTexts[27] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedTexts[28] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedTexts[29] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedTexts[30] = StringDecoder7.A("", (byte) 108, 65);
                        break;
                    case 1:
                        encryptedTexts[0] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedTexts[1] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedTexts[2] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedTexts[3] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedTexts[4] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedTexts[5] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedTexts[6] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedTexts[7] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedTexts[8] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedTexts[9] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedTexts[10] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedTexts[11] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedTexts[12] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedTexts[13] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedTexts[14] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedTexts[15] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedTexts[16] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedTexts[17] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedTexts[18] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedTexts[19] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedTexts[20] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedTexts[21] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedTexts[22] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedTexts[23] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedTexts[24] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedTexts[25] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedTexts[26] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedTexts[27] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedTexts[28] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedTexts[29] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedTexts[30] = StringDecoder7.B("", (byte) 108, 66);
                        break;
                    case 2:
                        encryptedTexts[0] = StringDecoder7.E("", (byte) 108, 69);
                        break;
                    case 4:
                        encryptedTexts[0] = StringDecoder7.F("", (byte) 108, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // sneakyThrow rethrows the original throwable unchanged, checked or not. The throw
            // keyword is there only so the compiler treats the catch as ending abruptly.
            throw sneakyThrow(throwable);
        }
    }

    // Returns the mode matching the given UUID, or noUuidMode when there is none.
    private int scoreUuidMatch(@Nullable UUID uuid, @Nullable UUID uuid1) {
        // The checks run in a fixed order. A version-3 UUID is classed as name-based even when it
        // also equals the Mojang id, and only the remaining UUIDs are compared with uuid1. For
        // example, a random version-4 UUID that differs from uuid1 yields otherMode, 1.
        if (uuid == null) {
            return noUuidMode;
        }
        if (uuid.version() == nameBasedVersion) {
            return nameBasedMode;
        }
        if (uuid.equals(uuid1)) {
            return mojangMode;
        }
        return otherMode;
    }

    /**
     * Flow: validate the argument count, load the account by name, work out the target UUID, and
     * reject it if it is unchanged or already used by another account. Then persist it and report.
     * Every rejection sends a message and returns before anything is written.
     */
    @Override
    public void run(MessageTarget sender, String[] args) {
        // Any count other than three sends the usage message, whose single argument is built from
        // two decrypted texts around the command name lowercased in the English locale.
        if (args.length != expectedArgCount) {
            Messages usage = Messages.COMMAND_USAGE;
            Object[] usageArgs = new Object[usageArgsSize];
            usageArgs[usageArgIndex] = siteString8(site8Id, site8Key) + getName().toLowerCase(Locale.ENGLISH)
                    + siteString9(site9Id, site9Key ^ CipherStringTable.site9KeyMask);
            MessageHelper.sendMessage(sender, usage, usageArgs);
            return;
        }

        // Started before the storage lookups, so the duration reported after a successful save
        // includes the name lookup, any premium lookup and the save itself.
        ElapsedTime elapsed = new ElapsedTime();
        AccountStorage accountStorage = this.plugin.getAccountStorage();

        // A null result means no stored account matches args[1], and the command stops with the
        // generic failure message and an error effect.
        BedrockLinkState session = accountStorage.findByName(args[nameArgIndex]);
        if (session == null) {
            MessageHelper.sendMessage(sender, Messages.OPERATION_FAILED,
                    new Object[CipherStringTable.accountMissingArgsSize]);
            MessageHelper.playEffect(sender, LogLevel.ERROR);
            return;
        }

        // An unregistered account is refused before any UUID is computed, so the premium lookup
        // never runs for it.
        if (!session.isRegistered()) {
            MessageHelper.sendMessage(sender, Messages.NOT_REGISTERED,
                    new Object[notRegisteredArgsSize]);
            return;
        }

        UUID uuid = session.getUniqueId();
        UUID mojangId = session.getMojangId();

        // Records how the stored UUID relates to the Mojang id: -1 when null, 2 when name-based, 0
        // when equal to the Mojang id, otherwise 1.
        int currentMode = scoreUuidMatch(uuid, mojangId);

        String modeArg = args[modeArgIndex].toLowerCase(Locale.ENGLISH);
        UUID newUuid = null;
        int mode = CipherStringTable.ALIASES.indexOf(modeArg);
        // No alias matched, so the argument is treated as an explicit UUID if its length is 32 or
        // 36. Those are the lengths of a UUID's hex digits without and with its four hyphens.
        if (mode == notFoundIndex) {
            try {
                switch (modeArg.length()) {
                    case 32:
                    case 36:
                        newUuid = UuidCodec.parse(modeArg);
                        // An explicit UUID gets its mode from the same classification as the
                        // stored one, so a parsed non-null UUID maps to 0, 1 or 2, and the lists
                        // can be indexed with it.
                        mode = scoreUuidMatch(newUuid, mojangId);
                        break;
                    default:
                        // Any other length lists the accepted aliases, joined with a decrypted
                        // separator, and stops without changes.
                        sender.sendMessage(siteString10(site10Id, site10Key ^ site10KeyMask) + String.join(siteString11(site11Id & site11IdMask, site11Key), CipherStringTable.ALIASES));
                        return;
                }

            } catch (IllegalArgumentException e) {
                // Parse failures of a 32- or 36-character argument report the rejected text and
                // stop.
                sender.sendMessage(siteString12(site12Id, site12Key ^ site12KeyMask) + modeArg);
                return;
            }
        }

        // Stops early in two cases: mode 0 is requested and the stored UUID already equals the
        // Mojang id, or the typed UUID equals the stored one. If the stored UUID is null it is
        // concatenated as the text null.
        if (mode == 0 && currentMode == mode || uuid != null && uuid.equals(newUuid)) {
            sender.sendMessage(siteString13(site13Id & site13IdMask, site13Key) + uuid
                    + siteString14(site14Id, site14Key ^ site14KeyMask) + PREFIXES.get(mode));
            return;
        }

        String playerName = session.getRealName();

        // newUuid is still null only when an alias was chosen. A typed UUID skips this switch and
        // keeps the mode derived from it above.
        if (newUuid == null) {
            switch (mode) {
                case 0:
                    // A Mojang id already on the account is reused without any remote lookup.
                    // Otherwise an info message is sent first, because the lookup below may take
                    // time.
                    if (mojangId != null) {
                        newUuid = mojangId;
                    } else {
                        sender.sendMessage(siteString15(site15Id & site15IdMask, site15Key));
                        PlayerProfile3 profile = PremiumAccountLookup.lookup(this.plugin, playerName, lookupFlag != 0);
                        // The lookup has two separate failures: a null profile and a profile
                        // without an id. Each sends its own message and stops before storage is
                        // touched.
                        if (profile == null) {
                            sender.sendMessage(siteString16(site16Id, site16Key ^ site16KeyMask));
                            return;
                        }
                        UUID premiumUuid = profile.getId();
                        if (premiumUuid == null) {
                            sender.sendMessage(siteString17(site17Id, site17Key ^ site17KeyMask) + playerName + siteString18(site18Id, site18Key ^ site18KeyMask));
                            return;
                        }
                        newUuid = premiumUuid;
                    }
                    break;
                case 1:
                    // UUID.randomUUID produces a version-4 UUID, so a later scoreUuidMatch
                    // classifies it as 1 unless it equals the Mojang id.
                    newUuid = UUID.randomUUID();
                    break;
                case 2:
                    // Derives the UUID from the account's real name, so the same name always
                    // yields the same UUID and the equality check below catches an unchanged
                    // result.
                    newUuid = UuidCodec.nameBased(playerName);
                    break;
                default:
                    // Reports the unexpected mode number. This branch does not return, so
                    // execution continues with newUuid still null.
                    sender.sendMessage(siteString19(site19Id, site19Key ^ site19KeyMask) + mode);
                    break;
            }
        }

        // A second unchanged check, needed because for alias modes the new UUID is only known now,
        // for example when the name-based UUID equals the one already stored.
        if (uuid != null && uuid.equals(newUuid)) {
            String format = siteString20(site20Id, site20Key ^ site20KeyMask);
            Object[] formatArgs = new Object[sameUuidArgsSize];
            formatArgs[sameUuidUuidIndex] = uuid;
            formatArgs[sameUuidModeIndex] = PREFIXES.get(mode);
            sender.sendFormattedMessage(format, formatArgs);
            return;
        }

        // A null result is treated as a storage failure. A non-null entry whose account field is
        // set means another account already uses newUuid.
        SessionEntry entry = accountStorage.findByUuid(newUuid);
        if (entry == null) {
            MessageHelper.sendMessage(sender,
                    Messages.OPERATION_FAILED, new Object[lookupFailedArgsSize]);
            MessageHelper.playEffect(sender, LogLevel.ERROR);
            return;
        }

        if (entry.account != null) {
            // The conflict message names the other account's real name, but its UUID argument is
            // the current account's stored UUID, not newUuid.
            String format = siteString21(site21Id, site21Key);
            Object[] formatArgs = new Object[conflictArgsSize];
            formatArgs[conflictNameIndex] = entry.account.getRealName();
            formatArgs[conflictUuidIndex] = uuid;
            formatArgs[conflictModeIndex] = PREFIXES.get(mode);
            sender.sendFormattedMessage(format, formatArgs);
            return;
        }

        // The UUID is set before save because save writes the listed fields from the session
        // object. Holding session.lock covers both steps, so other code that locks the same object
        // cannot act between the change and its save.
        synchronized (session.lock) {
            session.setUniqueId(newUuid);
            AccountField[] savedFields = new AccountField[savedFieldsSize];
            savedFields[savedFieldIndex] = AccountField.UNIQUE_ID;
            // If save fails, the command reports failure and plays the error effect. The UUID
            // already set on the session is left as it is.
            if (!accountStorage.save(session, savedFields)) {
                MessageHelper.sendMessage(sender,
                        Messages.OPERATION_FAILED,
                        new Object[saveFailedArgsSize]);
                MessageHelper.playEffect(sender, LogLevel.ERROR);
                return;
            }

            // The success effect takes the volume and pitch built from raw float bits in the
            // static initializer.
            MessageHelper.playEffect(sender, LogLevel.SUCCESS,
                    effectVolume, effectPitch);

            String format = siteString22(site22Id, site22Key);
            Object[] formatArgs = new Object[successArgsSize];
            formatArgs[successNameIndex] = playerName;
            formatArgs[successUuidIndex] = newUuid;
            // The mode prefix shown here comes from the mode index, while the log line below uses
            // the alias text at the same index.
            formatArgs[successModeIndex] = PREFIXES.get(mode);
            sender.sendFormattedMessage(format, formatArgs);
            sender.sendMessage(siteString23(site23Id & site23IdMask, site23Key));
            // Reports the elapsed time in seconds, with elapsedPrecision (2) decimal places,
            // between two decrypted texts.
            sender.sendMessage(siteString24(site24Id, site24Key ^ site24KeyMask) + elapsed.getElapsed(TimeUnit.SECONDS, elapsedPrecision) + siteString25(site25Id, site25Key));

            // Logs the player name, new UUID, mode alias and the sender's name, interleaved with
            // five decrypted text pieces.
            Logger2.info(siteString26(site26Id & site26IdMask, site26Key) + playerName
                    + siteString27(site27Id, site27Key ^ site27KeyMask) + newUuid + siteString28(site28Id, site28Key) + CipherStringTable.ALIASES.get(mode) + siteString29(site29Id, site29Key ^ site29KeyMask) + sender.getName() + siteString30(site30Id & site30IdMask, site30Key));
            return;
        }
    }

    /**
     * Returns a MutableCallSite whose target is the static method a, looked up through the given
     * Lookup with a descriptor string from StringDecoder7 and adapted with asType to the requested
     * type. Any lookup or type failure becomes a RuntimeException naming the requested name and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(CipherStringTable.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 117, 66), CipherStringTable.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 117, 65) + string + StringDecoder7.C("", (byte) 117, 67) + methodType.toString(), exception);
        }
    }

    // Looked up by name ("a") from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in is XORed with 0x3C and with the same constant initStrings uses, so the
        // same call-site key always decrypts with the same DES key.
        long desKey = key ^ 0x3CL ^ 0xEEE289B0A1A5E046L;
        // Decrypts a slot only on its first request; later calls return the cached String. index
        // must be below 31 or the array access throws.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Failing to obtain the cipher or key factory becomes an unchecked
                // RuntimeException with a decoded message and no cause.
                throw new RuntimeException(StringDecoder7.A("", (byte) 3, 65));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in initStrings: byte n of desKey, counted from the
            // most significant, goes to keyBytes[n].
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (desKey << n * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted with an eight-zero-byte IV, and read as
            // UTF-8. Bad Base64 throws IllegalArgumentException, and bad padding or block size
            // escapes as the declared checked exceptions.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTexts[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Throws its argument as the inferred type T, which at call sites is unchecked, so checked
     * exceptions can leave methods that do not declare them. It never returns normally, and the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links on first use: cell 0 is filled once with a CallSite made by invoking the handle from
     * bootstrapHandle with a Lookup, an empty name and the (int, long) to String type. A
     * LinkageError is stored in the cell instead, so every later call rethrows the same error
     * without relinking. This call site supplies the first ALIASES entry.
     */
    private static String siteString0(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) to String, which CallSiteLinker.site
            // has already checked against the target. Anything thrown is passed on unchanged by
            // CallSiteLinker.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Caches in cell 1 the static method handle of type bootstrapType found in this class under
     * the given name. A ReflectiveOperationException is converted to a matching LinkageError and
     * stored in that cell too, so lookup failures repeat on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CipherStringTable.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The type every bootstrap handle must have: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * The type every linked call site must have, which the invokeExact calls in the siteString
     * methods depend on.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same linking pattern using cell 2 (cell 1 belongs to bootstrapHandle). It supplies the
     * second ALIASES entry.
     */
    private static String siteString1(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 3; supplies the third ALIASES entry.
     */
    private static String siteString2(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 4; supplies PREFIXES entry 0, which matches alias 0.
     */
    private static String siteString3(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 5; supplies PREFIXES entry 1.
     */
    private static String siteString4(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 6; supplies PREFIXES entry 2.
     */
    private static String siteString5(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 7; supplies the first text the constructor passes to BaseCommand.
     */
    private static String siteString6(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 8; supplies the second constructor text.
     */
    private static String siteString7(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 9; supplies the text placed before the command name in the usage argument.
     */
    private static String siteString8(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 10; supplies the text placed after the command name in the usage argument.
     */
    private static String siteString9(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 11; supplies the lead-in of the message sent when the mode argument is neither an alias
     * nor of UUID length.
     */
    private static String siteString10(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 12; supplies the separator that String.join puts between the listed aliases.
     */
    private static String siteString11(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 13; supplies the lead-in of the message reporting text that failed to parse as a UUID.
     */
    private static String siteString12(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 14; supplies the text placed before the stored UUID in the early already-set message.
     */
    private static String siteString13(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 15; supplies the text between that UUID and the mode prefix.
     */
    private static String siteString14(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 16; supplies the message sent just before the premium lookup starts.
     */
    private static String siteString15(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 17; supplies the message sent when the lookup returns no profile.
     */
    private static String siteString16(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 18; supplies the text placed before the player name when the profile has no id.
     */
    private static String siteString17(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 19; supplies the text placed after the player name in that message.
     */
    private static String siteString18(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 20; supplies the lead-in for an unexpected mode number.
     */
    private static String siteString19(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 21; supplies the format string for the second already-set message, with its two
     * arguments.
     */
    private static String siteString20(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 22; supplies the three-argument format string for the conflict message.
     */
    private static String siteString21(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 23; supplies the three-argument format string for the success message.
     */
    private static String siteString22(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 24; supplies the extra line sent after the success message.
     */
    private static String siteString23(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 25; supplies the text placed before the elapsed seconds.
     */
    private static String siteString24(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 26; supplies the text placed after the elapsed seconds.
     */
    private static String siteString25(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 27; supplies the first piece of the log line, placed before the player name.
     */
    private static String siteString26(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 28; supplies the log piece placed between the player name and the new UUID.
     */
    private static String siteString27(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 29; supplies the log piece placed between the UUID and the mode alias.
     */
    private static String siteString28(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 30; supplies the log piece placed between the mode alias and the sender's name.
     */
    private static String siteString29(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 31, the last of the 32 cells; supplies the closing piece of the log line.
     */
    private static String siteString30(int site, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Holds one link result per cell: either a value (a CallSite or a MethodHandle) or the
     * LinkageError raised while producing it. Results are shared by all threads through an atomic
     * array.
     */
    private static final class CallSiteLinker {
        /**
         * 32 cells: cell 0 and cells 2 to 31 for the 31 siteString methods, and cell 1 for
         * bootstrapHandle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(32);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result stored in a cell. A thread that loses a race
         * drops its own result and returns the winner's, so every caller sees the same CallSite or
         * error.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored failure on every call rather than retrying, so a link that failed once
         * fails the same way afterwards.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals arguments[2], the requested type, or a ClassCastException or
         * WrongMethodTypeException is raised. Errors propagate as they are, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Invokes a bootstrap whose first parameter is a Lookup and passes its result through an
         * identity handle for the class in arguments[2], which converts the value to that type.
         * Errors propagate as they are; other throwables are wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective failure into the matching LinkageError, checked in order. An
         * existing LinkageError cause is returned directly; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, with
         * IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself. initCause succeeds because none of these errors was
            // created with a cause.
            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
        }

        /**
         * Like sneakyThrow: rethrows any throwable unchanged from a siteString method, so it can
         * be used in a throw statement without declaring checked exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
