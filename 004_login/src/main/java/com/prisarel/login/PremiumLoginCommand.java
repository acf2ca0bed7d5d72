/*
 * Implements a command that rebinds a registered account's unique id to one of three mode ids,
 * chosen by the mode argument, and saves the change. run checks the argument count and resolves
 * the target account. It classifies the account's current id with classifyUuid, then derives a new
 * id from a mode alias or a literal id: the id from getMojangId or a profile lookup, a random id,
 * or UuidCodec.offlineUuid. Before saving, it rejects ids that are unchanged or already held by
 * another account, and it writes only the UNIQUE_ID column under the account's lock. Every
 * user-visible text and log fragment comes from a per-index cache of strings decrypted by a. The
 * text methods reach that cache through call sites that CallSiteCache links once and keeps in
 * shared static cells.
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
 * Holds no instance state of its own beyond what BaseCommand provides; every constant and cache
 * below is static and shared by all instances.
 */
public class PremiumLoginCommand extends BaseCommand {

    private static int logSenderIndex;
    private static long thirdLabelSalt;
    private static int notFound;
    private static long separatorSalt;
    private static int targetArgIndex;
    private static long badModeSalt;
    private static int noProfileIdSuffixIndex;
    private static long firstLabelSaltMask;
    private static int lookupFailedArgsSize;
    private static int oneIndexSeed;
    private static long noProfileIdSuffixSalt;
    private static int secondAliasIndex;
    private static int aliasArraySize;
    private static int alreadyUsedMiddleMask;
    private static int noUuidMode;
    private static int usagePrefixIndex;
    private static long invalidUuidSalt;
    private static int alreadyUsedIndex;
    private static long noticeSalt;
    private static int thirdAliasIndex;
    private static long detailSalt;
    private static int sameUuidIndex;
    private static int logModeIndex;
    private static int changedArgsSize;
    private static int elapsedScale;
    private static int sameUuidValueSlot;
    private static int offlineMode;
    /**
     * Three aliases filled in the static block at slots 0, 1 and 2. An alias's position is the
     * mode id that run switches on, so indexOf on this list yields 0, 1, 2 or -1.
     */
    private static final List<String> modeAliases;
    private static int profileMissingArgsSize;
    private static long logPrefixSalt;
    private static int alreadyUsedMask;
    private static final int keyMaskA;
    private static int saveFailedArgsSize;
    private static long usageSuffixSaltMask;
    private static int firstAliasIndex;
    private static long takenSalt;
    /**
     * Cache of decoded texts, one slot per encrypted entry, sized to decryptedCount (31) in the
     * static block. A null slot means a has not decoded that index yet.
     */
    private static String[] decryptedStrings;
    private static int logSuffixIndex;
    private static long lookupSaltMask;
    private static int disabledBit;
    private static int firstLabelIndex;
    private static int invalidUuidIndex;
    private static int premiumMode;
    private static final int keyMaskB;
    private static int expectedArgCount;
    private static int takenModeSlot;
    private static int usageArgsSize;
    private static long thirdAliasSalt;
    private static int takenOwnerSlot;
    private static long noProfileIdSaltMask;
    private static int changedUuidSlot;
    private static int sameUuidArgsSize;
    private static int badModeArgsSize;
    private static int noticeIndex;
    private static int thirdLabelIndex;
    private static int changedModeSlot;
    private static long lookupSalt;
    private static int profileMissingIndex;
    private static long secondAliasSalt;
    private static int sameUuidModeSlot;
    private static long alreadyUsedMiddleSalt;
    private static int logPrefixIndex;
    private static int usageSuffixIndex;
    private static long usageSuffixSalt;
    private static int thirdAliasSlot;
    private static int inactiveArgsSize;
    private static long changedSalt;
    private static long logPrefixSaltMask;
    private static int firstLabelSlot;
    private static long changedSaltMask;
    private static int separatorIndex;
    private static int secondLabelSlot;
    private static long logModeSalt;
    private static long invalidModeSalt;
    private static int timerSuffixIndex;
    private static int secondAliasSlot;
    private static long firstAliasSaltMask;
    private static int aliasCount;
    private static int updateColumnSlot;
    private static int logUuidIndex;
    private static int timerArgsSize;
    private static int takenIndex;
    private static float soundPitch;
    private static int modeArgIndex;
    private static int usageArgIndex;
    private static int alreadyUsedArgsSize;
    private static int noticeArgsSize;
    private static int takenArgsSize;
    private static long profileMissingSalt;
    private static long secondLabelSalt;
    private static int secondLabelMask;
    private static int noProfileIdIndex;
    private static int lookupArgsSize;
    private static long logUuidSalt;
    private static int sameUuidMask;
    private static int alreadyUsedMiddleIndex;
    /**
     * Assigned inside loadEncryptedStrings rather than by an initializer, so it holds its value
     * only once that method has started.
     */
    private static long cipherKeyLong;
    private static int badModeIndex;
    private static int thirdLabelSlot;
    /**
     * Shifting zero in either direction still yields zero, so nameIndex is 0.
     */
    private static int nameIndex = (0 >>> 244 | 0 << -244) & ~0;
    private static long logSuffixSalt;
    private static long timerSuffixSalt;
    private static int detailIndex;
    private static long invalidModeSaltMask;
    private static long usagePrefixSaltMask;
    private static int decryptedCount;
    private static long logSuffixSaltMask;
    /**
     * These field initializers sit above the static block, and initializers and static blocks run
     * in textual order, so nameSalt and nameSaltMask are set during class initialization before
     * the constructor reads them.
     */
    private static long nameSalt = Long.reverse(-1422121896296945945L);
    private static long firstLabelSalt;
    private static final int oneIndex;
    private static int logArgsSize;
    private static long nameSaltMask = Long.reverse(1152921504606846976L);
    private static long timerSalt;
    private static int invalidModeIndex;
    private static int noProfileIdArgsSize;
    private static int thirdLabelMask;
    private static int takenUuidSlot;
    private static long separatorSaltMask;
    private static long logSenderSalt;
    private static int updateColumnCount;
    private static int nameBasedVersion;
    private static int labelArraySize;
    private static int invalidModeArgsSize;
    private static int otherMode;
    private static int firstAliasSlot;
    private static int encryptedCount;
    private static int changedNameSlot;
    private static int invalidUuidArgsSize;
    private static int enabledBit;
    private static int keyMaskASeed;
    private static long sameUuidSalt;
    /**
     * Base64 ciphertexts that a decrypts, filled once by loadEncryptedStrings. This array shares
     * its indices with decryptedStrings, so any index passed to a must be below 31.
     */
    private static String[] encryptedStrings;
    private static long detailSaltMask;
    private static long noProfileIdSalt;
    private static int keyMaskBSeed;
    private static long alreadyUsedSalt;
    private static int lookupFlag;
    private static int logSenderMask;
    private static int changedIndex;
    private static int takenMask;
    private static int lookupIndex;
    private static long profileMissingSaltMask;
    /**
     * Display labels parallel to modeAliases. The label at a mode id is what messages show for
     * that mode, while the alias is what the user types and what the log records.
     */
    private static final List<String> modeLabels;
    private static long firstAliasSalt;
    private static long usagePrefixSalt;
    private static long logUuidSaltMask;
    private static int secondLabelIndex;
    private static long badModeSaltMask;
    private static int timerIndex;
    private static int timerMask;
    private static float soundVolume;
    private static int invalidUuidMask;
    private static long noProfileIdSuffixSaltMask;
    private static long thirdAliasSaltMask;

    static {
        // Every constant here is computed once from a rotated or bit-reversed literal, and nothing
        // else in the class reassigns it, so run and the constructor always read the same values.
        detailIndex = (262144 >>> 146 | 262144 << -146) & ~0;
        detailSalt = Long.reverse(-1422121896296945945L);
        detailSaltMask = Long.reverse(1152921504606846976L);
        enabledBit = 1024 >>> 202 | 1024 << ~202 + 1;
        disabledBit = 0 >>> 163 | 0 << -163;
        aliasCount = 0 >>> 253 | 0 << ~253 + 1;
        // Integer.reverse(0xC0000000) moves the two top bits to the bottom, giving 3, so run
        // requires exactly three arguments.
        expectedArgCount = Integer.reverse(-1073741824);
        // 2048 is 2^11 and 203 mod 32 is 11, so the right shift gives 1 and the left shift by 21
        // overflows to 0: the usage message gets a one-slot argument array, filled at slot 0.
        usageArgsSize = (2048 >>> 203 | 2048 << -203) & ~0;
        usageArgIndex = (0 >>> 172 | 0 << ~172 + 1) & ~0;
        usagePrefixIndex = Integer.reverse(1073741824);
        usagePrefixSalt = Long.reverse(-1422121896296945945L);
        usagePrefixSaltMask = Long.reverse(1152921504606846976L);
        usageSuffixIndex = Integer.reverse(-1073741824);
        usageSuffixSalt = Long.reverse(-1422121896296945945L);
        usageSuffixSaltMask = Long.reverse(1152921504606846976L);
        // Shift distances are taken mod 32: 230 becomes 6 and -230 becomes 26. That gives 64 >>> 6
        // = 1 and 64 << 26 = 0 (overflow), so the target account name is args[1].
        targetArgIndex = 64 >>> 230 | 64 << -230;
        inactiveArgsSize = Integer.reverse(0);
        // Integer.reverse(0x40000000) is 2, so the mode or literal id is args[2], the last of the
        // three arguments.
        modeArgIndex = Integer.reverse(1073741824);
        // Shifting by 0 leaves -1 unchanged. That matches what List.indexOf returns when the mode
        // argument is no alias.
        notFound = -1 >>> 0 | -1 << -0;
        invalidModeIndex = 33554432 >>> 119 | 33554432 << -119;
        invalidModeSalt = Long.reverse(-1422121896296945945L);
        invalidModeSaltMask = Long.reverse(1152921504606846976L);
        separatorIndex = (80 >>> 196 | 80 << -196) & ~0;
        separatorSalt = Long.reverse(-1422121896296945945L);
        separatorSaltMask = Long.reverse(1152921504606846976L);
        invalidModeArgsSize = Integer.reverse(0);
        invalidUuidIndex = Integer.reverse(1610612736);
        // Integer.reverse(-1) is still -1, with all bits set, so index & mask leaves the index
        // unchanged. The masks built from -1 with rotations, such as alreadyUsedMask (-1 >>> 22 |
        // -1 << 10), are all -1 as well.
        invalidUuidMask = Integer.reverse(-1);
        invalidUuidSalt = Long.reverse(-269200391690098969L);
        invalidUuidArgsSize = Integer.reverse(0);
        alreadyUsedIndex = Integer.reverse(-536870912);
        alreadyUsedMask = (-1 >>> 22 | -1 << ~22 + 1) & ~0;
        alreadyUsedSalt = Long.reverse(-269200391690098969L);
        alreadyUsedMiddleIndex = (4096 >>> 169 | 4096 << -169) & ~0;
        alreadyUsedMiddleMask = (-1 >>> 176 | -1 << ~176 + 1) & ~0;
        alreadyUsedMiddleSalt = Long.reverse(-269200391690098969L);
        alreadyUsedArgsSize = 0 >>> 159 | 0 << ~159 + 1;
        lookupIndex = (37748736 >>> 86 | 37748736 << ~86 + 1) & ~0;
        lookupSalt = Long.reverse(-1422121896296945945L);
        lookupSaltMask = Long.reverse(1152921504606846976L);
        lookupArgsSize = Integer.reverse(0);
        // Integer.reverse(Integer.MIN_VALUE) is 1, so run passes true to fetchProfile.
        lookupFlag = Integer.reverse(Integer.MIN_VALUE);
        profileMissingIndex = Integer.reverse(1342177280);
        profileMissingSalt = Long.reverse(-1422121896296945945L);
        profileMissingSaltMask = Long.reverse(1152921504606846976L);
        profileMissingArgsSize = Integer.reverse(0);
        noProfileIdIndex = Integer.reverse(-805306368);
        noProfileIdSalt = Long.reverse(-1422121896296945945L);
        noProfileIdSaltMask = Long.reverse(1152921504606846976L);
        noProfileIdSuffixIndex = Integer.reverse(805306368);
        noProfileIdSuffixSalt = Long.reverse(-1422121896296945945L);
        noProfileIdSuffixSaltMask = Long.reverse(1152921504606846976L);
        noProfileIdArgsSize = (0 >>> 16 | 0 << -16) & ~0;
        badModeIndex = 13312 >>> 42 | 13312 << -42;
        badModeSalt = Long.reverse(-1422121896296945945L);
        badModeSaltMask = Long.reverse(1152921504606846976L);
        badModeArgsSize = 0 >>> 0 | 0 << ~0 + 1;
        sameUuidIndex = Integer.reverse(1879048192);
        sameUuidMask = Integer.reverse(-1);
        sameUuidSalt = Long.reverse(-269200391690098969L);
        // Two argument slots for the same-id message: sameUuidValueSlot is 0, and sameUuidModeSlot
        // is 1 because 262144 is 2^18 and 50 mod 32 is 18.
        sameUuidArgsSize = Integer.reverse(1073741824);
        sameUuidValueSlot = 0 >>> 179 | 0 << -179;
        sameUuidModeSlot = (262144 >>> 50 | 262144 << -50) & ~0;
        lookupFailedArgsSize = 0 >>> 134 | 0 << ~134 + 1;
        takenIndex = (-2147483641 >>> 159 | -2147483641 << -159) & ~0;
        takenMask = -1 >>> 149 | -1 << -149;
        takenSalt = Long.reverse(-269200391690098969L);
        // 3145728 is 3 << 20 and 84 mod 32 is 20, so takenArgsSize is 3. The owner, uuid and mode
        // slots below are 0, 1 and 2.
        takenArgsSize = 3145728 >>> 84 | 3145728 << ~84 + 1;
        takenOwnerSlot = (0 >>> 226 | 0 << -226) & ~0;
        takenUuidSlot = Integer.reverse(Integer.MIN_VALUE);
        takenModeSlot = Integer.reverse(1073741824);
        // Both reverse to small values: one column to write (count 1), placed at slot 0.
        updateColumnCount = Integer.reverse(Integer.MIN_VALUE);
        updateColumnSlot = Integer.reverse(0);
        saveFailedArgsSize = Integer.reverse(0);
        // Volume and pitch are floats rebuilt from computed bit patterns with Float.intBitsToFloat
        // and are handed unchanged to playSoundWith on a successful save.
        soundVolume = Float.intBitsToFloat(1072128 >>> 214 | 1072128 << ~214 + 1);
        soundPitch = Float.intBitsToFloat(-2147483520 >>> 73 | -2147483520 << -73);
        changedIndex = 8192 >>> 201 | 8192 << ~201 + 1;
        changedSalt = Long.reverse(-1422121896296945945L);
        changedSaltMask = Long.reverse(1152921504606846976L);
        // Integer.reverse(0xC0000000) is 3, and the name, id and mode slots are 0, 1 and 2 (64 >>>
        // 5 = 2 with 229 mod 32 = 5).
        changedArgsSize = Integer.reverse(-1073741824);
        changedNameSlot = 0 >>> 62 | 0 << ~62 + 1;
        changedUuidSlot = Integer.reverse(Integer.MIN_VALUE);
        changedModeSlot = 64 >>> 229 | 64 << -229;
        noticeIndex = Integer.reverse(-2013265920);
        noticeSalt = Long.reverse(-269200391690098969L);
        noticeArgsSize = 0 >>> 250 | 0 << ~250 + 1;
        timerIndex = -1879048192 >>> 187 | -1879048192 << ~187 + 1;
        timerMask = (-1 >>> 178 | -1 << ~178 + 1) & ~0;
        timerSalt = Long.reverse(-269200391690098969L);
        // Integer.reverse(0x40000000) is 2; run passes it as the second argument of timer.elapsed.
        elapsedScale = Integer.reverse(1073741824);
        timerSuffixIndex = Integer.reverse(-939524096);
        timerSuffixSalt = Long.reverse(-269200391690098969L);
        timerArgsSize = Integer.reverse(0);
        logPrefixIndex = Integer.reverse(671088640);
        logPrefixSalt = Long.reverse(-1422121896296945945L);
        logPrefixSaltMask = Long.reverse(1152921504606846976L);
        logUuidIndex = Integer.reverse(-1476395008);
        logUuidSalt = Long.reverse(-1422121896296945945L);
        logUuidSaltMask = Long.reverse(1152921504606846976L);
        logModeIndex = Integer.reverse(1744830464);
        logModeSalt = Long.reverse(-269200391690098969L);
        logSenderIndex = Integer.reverse(-402653184);
        logSenderMask = Integer.reverse(-1);
        logSenderSalt = Long.reverse(-269200391690098969L);
        logSuffixIndex = Integer.reverse(402653184);
        logSuffixSalt = Long.reverse(-1422121896296945945L);
        logSuffixSaltMask = Long.reverse(1152921504606846976L);
        logArgsSize = (0 >>> 82 | 0 << -82) & ~0;
        // The four mode numbers classifyUuid returns are -1 (all bits, reversed, stay set), 2 for
        // offline, 0 for premium and 1 for other. They line up with the mode ids run switches on.
        noUuidMode = Integer.reverse(-1);
        // 196608 is 3 << 16, so >>> 16 gives 3 and << 16 overflows to 0. classifyUuid therefore
        // tests for UUID version 3, the name-based version.
        nameBasedVersion = 196608 >>> 16 | 196608 << -16;
        offlineMode = Integer.reverse(1073741824);
        premiumMode = Integer.reverse(0);
        otherMode = Integer.reverse(Integer.MIN_VALUE);
        // Integer.reverse(0xF8000000) moves five top bits to the bottom, giving 31, the size of
        // both string arrays.
        decryptedCount = Integer.reverse(-134217728);
        encryptedCount = Integer.reverse(-134217728);
        oneIndexSeed = Integer.reverse(0);
        keyMaskASeed = 16384 >>> 205 | 16384 << -205;
        keyMaskBSeed = Integer.reverse(Integer.MIN_VALUE);
        // 201326592 is 3 << 26 and 122 mod 32 is 26, so the alias array has 3 slots. The slots
        // computed below come out as 0, 1 and 2.
        aliasArraySize = 201326592 >>> 122 | 201326592 << ~122 + 1;
        firstAliasSlot = (0 >>> 54 | 0 << ~54 + 1) & ~0;
        firstAliasIndex = Integer.reverse(-1744830464);
        firstAliasSalt = Long.reverse(-1422121896296945945L);
        firstAliasSaltMask = Long.reverse(1152921504606846976L);
        secondAliasSlot = (1048576 >>> 180 | 1048576 << -180) & ~0;
        secondAliasIndex = Integer.reverse(1476395008);
        secondAliasSalt = Long.reverse(-269200391690098969L);
        thirdAliasSlot = 4096 >>> 235 | 4096 << ~235 + 1;
        thirdAliasIndex = (13824 >>> 233 | 13824 << -233) & ~0;
        thirdAliasSalt = Long.reverse(-1422121896296945945L);
        thirdAliasSaltMask = Long.reverse(1152921504606846976L);
        // Integer.reverse(0xC0000000) is 3, one label per mode id.
        labelArraySize = Integer.reverse(-1073741824);
        firstLabelSlot = Integer.reverse(0);
        firstLabelIndex = (3670016 >>> 241 | 3670016 << -241) & ~0;
        firstLabelSalt = Long.reverse(-1422121896296945945L);
        firstLabelSaltMask = Long.reverse(1152921504606846976L);
        secondLabelSlot = (512 >>> 233 | 512 << ~233 + 1) & ~0;
        secondLabelIndex = Integer.reverse(-1207959552);
        secondLabelMask = Integer.reverse(-1);
        secondLabelSalt = Long.reverse(-269200391690098969L);
        thirdLabelSlot = Integer.reverse(1073741824);
        thirdLabelIndex = (7680 >>> 200 | 7680 << -200) & ~0;
        thirdLabelMask = Integer.reverse(-1);
        thirdLabelSalt = Long.reverse(-269200391690098969L);
        // Both arrays must exist before loadEncryptedStrings writes into them, and before any text
        // method below calls a.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run before the alias and label lookups below, because a Base64-decodes
        // encryptedStrings at the requested index and a null entry there would throw.
        loadEncryptedStrings();
        oneIndex = oneIndexSeed;
        keyMaskA = keyMaskASeed;
        keyMaskB = keyMaskBSeed;
        String[] aliases = new String[aliasArraySize];
        // The first and third aliases pass salt ^ mask, while the second passes its salt unmasked
        // with a plain index. Each call reaches a through a call site linked on first use.
        aliases[firstAliasSlot] = firstAliasText(firstAliasIndex, firstAliasSalt ^ firstAliasSaltMask);
        aliases[secondAliasSlot] = secondAliasText(secondAliasIndex, secondAliasSalt);
        aliases[thirdAliasSlot] = thirdAliasText(thirdAliasIndex, thirdAliasSalt ^ thirdAliasSaltMask);
        // Arrays.asList wraps the array as a fixed-size list, so modeAliases.indexOf is a linear
        // search over the three aliases.
        modeAliases = Arrays.asList(aliases);
        String[] labels = new String[labelArraySize];
        labels[firstLabelSlot] = firstLabelText(firstLabelIndex, firstLabelSalt ^ firstLabelSaltMask);
        // The label slots mirror the alias slots, so modeLabels.get(modeId) picks the label for
        // the same mode that modeAliases.get(modeId) names.
        labels[secondLabelSlot] = secondLabelText(secondLabelIndex & secondLabelMask, secondLabelSalt);
        labels[thirdLabelSlot] = thirdLabelText(thirdLabelIndex & thirdLabelMask, thirdLabelSalt);
        modeLabels = Arrays.asList(labels);
    }

    /**
     * Bootstrap that builds the call site each text method invokes. It finds a static method of
     * this class by a name built from a byte array and a descriptor string from StringDecoder7,
     * adapts it with asType, and wraps it in a MutableCallSite. Any failure becomes a
     * RuntimeException whose message includes the requested call name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
        try {
            MethodHandle target = lookup.findStatic(
                    PremiumLoginCommand.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 78, 66),
                    PremiumLoginCommand.class.getClassLoader())
            ).asType(invokedType);
            // asType has already made the target's type equal invokedType, which is the equality
            // that CallSiteCache.site checks after bootstrap returns.
            return new MutableCallSite(target);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 78, 70) + invokedName
                    + StringDecoder7.B("", (byte) 78, 66)
                    + invokedType.toString(), e);
        }
    }

    /**
     * Maps an id to a mode number: -1 for null, 2 for a version 3 id, 0 when it equals mojangUuid,
     * and 1 otherwise. The order of tests matters. A version 3 id that also equals mojangUuid
     * still yields 2, and a null mojangUuid never matches because uuid is non-null by then.
     */
    private int classifyUuid(@Nullable UUID uuid, @Nullable UUID mojangUuid) {
        if (uuid == null) {
            return noUuidMode;
        } else if (uuid.version() == nameBasedVersion) {
            return offlineMode;
        } else if (uuid.equals(mojangUuid)) {
            return premiumMode;
        } else {
            return otherMode;
        }
    }

    /**
     * Fills encryptedStrings during class initialization; it must finish before any text method is
     * used.
     */
    private static void loadEncryptedStrings() {
        try {
            cipherKeyLong = -1772632775856635337L;
            // The same constant is XORed into the key long in a, so both places derive key
            // material the same way from their input long.
            long cipherKeyLongP = cipherKeyLong ^ 0xdadf9df3fd6cc2b7L;

            Cipher decipherKey = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactoryKey = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Splits the long into eight big-endian bytes. Byte i is the long shifted left by 8*i
            // bits and then right by 56, so 0x0102030405060708 yields 01, 02, ..., 08.
            byte[] keyBytesKey = new byte[8];
            keyBytesKey[0] = (byte)(cipherKeyLongP >>> 56);
            for (int i =1; i < 8; ++i) {
                keyBytesKey[i] = (byte)(cipherKeyLongP << (8 * i) >>> 56);
            }
            decipherKey.init(Cipher.DECRYPT_MODE, keyFactoryKey.generateSecret(new DESKeySpec(keyBytesKey)), new IvParameterSpec(new byte[8]));

            // With a count of 1 the loop runs once with ckeyKey 0, and case 0 stores an entry in
            // every slot from 0 to 30.
            int ccntKey = 1;
            for (int ckeyKey = 0; ckeyKey < ccntKey; ++ckeyKey) {
                switch (ckeyKey) {
                    case 0:
                    {
                        encryptedStrings[0] = StringDecoder7.D("",(byte) 60, 68);
                        encryptedStrings[1] = StringDecoder7.C("",(byte) 60, 67);
                        encryptedStrings[2] = StringDecoder7.D("",(byte) 60, 68);
                        encryptedStrings[3] = StringDecoder7.E("",(byte) 60, 69);
                        encryptedStrings[4] = StringDecoder7.D("",(byte) 60, 68);
                        encryptedStrings[5] = StringDecoder7.D("",(byte) 60, 68);
                        encryptedStrings[6] = StringDecoder7.C("",(byte) 60, 67);
                        encryptedStrings[7] = StringDecoder7.E("",(byte) 60, 69);
                        encryptedStrings[8] = StringDecoder7.E("",(byte) 60, 69);
                        encryptedStrings[9] = StringDecoder7.C("",(byte) 60, 67);
                        encryptedStrings[10] = StringDecoder7.E("",(byte) 60, 69);
                        encryptedStrings[11] = StringDecoder7.C("",(byte) 60, 67);
                        encryptedStrings[12] = StringDecoder7.A("",(byte) 60, 65);
                        encryptedStrings[13] = StringDecoder7.F("",(byte) 60, 70);
                        encryptedStrings[14] = StringDecoder7.D("",(byte) 60, 68);
                        encryptedStrings[15] = StringDecoder7.B("",(byte) 60, 66);
                        encryptedStrings[16] = StringDecoder7.F("",(byte) 60, 70);
                        encryptedStrings[17] = StringDecoder7.A("",(byte) 60, 65);
                        encryptedStrings[18] = StringDecoder7.C("",(byte) 60, 67);
                        encryptedStrings[19] = StringDecoder7.D("",(byte) 60, 68);
                        encryptedStrings[20] = StringDecoder7.D("",(byte) 60, 68);
                        encryptedStrings[21] = StringDecoder7.E("",(byte) 60, 69);
                        encryptedStrings[22] = StringDecoder7.B("",(byte) 60, 66);
                        encryptedStrings[23] = StringDecoder7.C("",(byte) 60, 67);
                        encryptedStrings[24] = StringDecoder7.B("",(byte) 60, 66);
                        encryptedStrings[25] = StringDecoder7.E("",(byte) 60, 69);
                        encryptedStrings[26] = StringDecoder7.C("",(byte) 60, 67);
                        encryptedStrings[27] = StringDecoder7.C("",(byte) 60, 67);
                        encryptedStrings[28] = StringDecoder7.C("",(byte) 60, 67);
                        encryptedStrings[29] = StringDecoder7.E("",(byte) 60, 69);
                        encryptedStrings[30] = StringDecoder7.E("",(byte) 60, 69);
                        break;
                    }
                    case 1:
                    {
                        encryptedStrings[0] = StringDecoder7.C("",(byte) 60, 67);
                        encryptedStrings[1] = StringDecoder7.D("",(byte) 60, 68);
                        encryptedStrings[2] = StringDecoder7.F("",(byte) 60, 70);
                        encryptedStrings[3] = StringDecoder7.B("",(byte) 60, 66);
                        encryptedStrings[4] = StringDecoder7.C("",(byte) 60, 67);
                        encryptedStrings[5] = StringDecoder7.F("",(byte) 60, 70);
                        encryptedStrings[6] = StringDecoder7.B("",(byte) 60, 66);
                        encryptedStrings[7] = StringDecoder7.A("",(byte) 60, 65);
                        encryptedStrings[8] = StringDecoder7.A("",(byte) 60, 65);
                        encryptedStrings[9] = StringDecoder7.D("",(byte) 60, 68);
                        encryptedStrings[10] = StringDecoder7.F("",(byte) 60, 70);
                        encryptedStrings[11] = StringDecoder7.C("",(byte) 60, 67);
                        encryptedStrings[12] = StringDecoder7.B("",(byte) 60, 66);
                        encryptedStrings[13] = StringDecoder7.F("",(byte) 60, 70);
                        encryptedStrings[14] = StringDecoder7.F("",(byte) 60, 70);
                        encryptedStrings[15] = StringDecoder7.E("",(byte) 60, 69);
                        encryptedStrings[16] = StringDecoder7.B("",(byte) 60, 66);
                        encryptedStrings[17] = StringDecoder7.C("",(byte) 60, 67);
                        encryptedStrings[18] = StringDecoder7.A("",(byte) 60, 65);
                        encryptedStrings[19] = StringDecoder7.A("",(byte) 60, 65);
                        encryptedStrings[20] = StringDecoder7.C("",(byte) 60, 67);
                        encryptedStrings[21] = StringDecoder7.B("",(byte) 60, 66);
                        encryptedStrings[22] = StringDecoder7.D("",(byte) 60, 68);
                        encryptedStrings[23] = StringDecoder7.B("",(byte) 60, 66);
                        encryptedStrings[24] = StringDecoder7.D("",(byte) 60, 68);
                        encryptedStrings[25] = StringDecoder7.E("",(byte) 60, 69);
                        encryptedStrings[26] = StringDecoder7.A("",(byte) 60, 65);
                        encryptedStrings[27] = StringDecoder7.D("",(byte) 60, 68);
                        encryptedStrings[28] = StringDecoder7.E("",(byte) 60, 69);
                        encryptedStrings[29] = StringDecoder7.C("",(byte) 60, 67);
                        encryptedStrings[30] = StringDecoder7.F("",(byte) 60, 70);
                        break;
                    }
                    case 2:
                    {
                        encryptedStrings[0] = StringDecoder7.B("",(byte) 60, 66);
                        break;
                    }
                    case 4:
                    {
                        encryptedStrings[0] = StringDecoder7.B("",(byte) 60, 66);
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Rethrows the failure as it is, checked or not. Thrown during class initialization, a
            // non-Error throwable makes the JVM fail the class with ExceptionInInitializerError.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Passes the decoded name and detail texts to BaseCommand. It also passes enabledBit != 0,
     * which is true because 1024 >>> 10 is 1, disabledBit != 0, which is false, and an empty alias
     * array, because aliasCount is 0.
     */
    public PremiumLoginCommand(AuthContext plugin) {
        super(plugin, nameText(nameIndex, nameSalt ^ nameSaltMask),
                detailText(detailIndex, detailSalt ^ detailSaltMask),
                enabledBit != 0, disabledBit != 0,
                new String[aliasCount]);
    }

    /**
     * Returns the text for idxKey, decrypting encryptedStrings[idxKey] on the first call and
     * caching it in decryptedStrings. Later calls with that index return the cached string without
     * building a cipher, so the first call's salt decides the result even if a later call passes a
     * different salt.
     */
    private static String a(int idxKey, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on salt: salt XOR 8 XOR the same constant loadEncryptedStrings
        // uses.
        long keyLong = salt ^ 8L ^ 0xdadf9df3fd6cc2b7L;
        if (decryptedStrings[idxKey] == null) {
            Cipher cipherKey;
            SecretKeyFactory keyFactoryKey;
            try {
                cipherKey = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactoryKey = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception
                // with a decoded message, so these lookups add no checked exceptions for callers.
                throw new RuntimeException(StringDecoder7.A("", (byte) 98, 65));
            }
            byte[] keyBytesKey = new byte[8];
            keyBytesKey[0] = (byte)(keyLong >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytesKey[i] = (byte)(keyLong << (8 * i) >>> 56);
            }
            cipherKey.init(Cipher.DECRYPT_MODE, keyFactoryKey.generateSecret(new DESKeySpec(keyBytesKey)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8. A key or
            // input mismatch surfaces from doFinal as one of the declared BadPaddingException or
            // IllegalBlockSizeException.
            decryptedStrings[idxKey] = new String(cipherKey.doFinal(Base64.getDecoder().decode(encryptedStrings[idxKey])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idxKey];
    }

    /**
     * Handles one invocation: args[1] names the target account and args[2] holds a mode alias or a
     * literal id. Every rejection before the synchronized block sends one message and returns
     * without touching the account.
     */
    @Override
    public void run(MessageSender sender, String[] args) {
        // Any count other than 3, including zero or extra arguments, only prints the usage line.
        if (args.length != expectedArgCount) {
            Object[] usageArgs = new Object[usageArgsSize];
            // The command name is lowercased with Locale.ENGLISH so the usage text does not depend
            // on the default locale, for example the Turkish dotless i. It is placed between the
            // decoded prefix and suffix at slot 0.
            usageArgs[usageArgIndex] = usagePrefixText(usagePrefixIndex, usagePrefixSalt ^ usagePrefixSaltMask)
                    + getName().toLowerCase(Locale.ENGLISH)
                    + usageSuffixText(usageSuffixIndex, usageSuffixSalt ^ usageSuffixSaltMask);
            Messages.sendKey(sender, MessageKey.USAGE, usageArgs);
            return;
        }

        // Started before the account lookup, so the elapsed time sent at the end covers
        // resolution, any profile lookup and the save.
        ElapsedTimer timer = new ElapsedTimer();
        PasswordChecker accountManager = owner.getAccountManager();
        // resolveAccount receives the sender, behaviour, the whole args array and the target name.
        // A null result ends the command with no further message from this method.
        PlayerAccount account = accountManager.resolveAccount(sender, behaviour, args, args[targetArgIndex]);
        if (account == null) {
            return;
        } else if (!account.isRegistered()) {
            Messages.sendKey(sender, MessageKey.NOT_REGISTERED, new Object[inactiveArgsSize]);
            return;
        }

        // The current id is classified once, and mode is used only in the first no-change test.
        UUID uuid = account.getUniqueId();
        UUID mojangUuid = account.getMojangId();
        int mode = classifyUuid(uuid, mojangUuid);
        // Lowercasing with Locale.ENGLISH makes alias matching case-insensitive and
        // locale-independent; any parsed id is also read from this lowercased text.
        String modeName = args[modeArgIndex].toLowerCase(Locale.ENGLISH);
        UUID premiumUuid = null;
        // The alias position is the mode id, or -1 (notFound) when the argument is no alias.
        int modeId = modeAliases.indexOf(modeName);
        if (modeId == notFound) {
            try {
                // Only lengths 32 and 36 are tried as ids. A 36-character hyphenated id goes to
                // parseUuid, while a 5-character word lists the valid aliases and stops.
                switch (modeName.length()) {
                    // uuid without hyphens
                    case 32:
                    // uuid with hyphens
                    case 36:
                        premiumUuid = UuidCodec.parseUuid(modeName);
                        break;
                    default:
                        // The valid aliases are listed joined by the decoded separator, in the
                        // order of their mode ids.
                        Messages.sendText(sender, invalidModeText(invalidModeIndex, invalidModeSalt ^ invalidModeSaltMask)
                                + String.join(separatorText(separatorIndex, separatorSalt ^ separatorSaltMask), modeAliases), new Object[invalidModeArgsSize]);
                        return;
                }
                // classify the given uuid like the account's one
                modeId = classifyUuid(premiumUuid, mojangUuid);
            } catch (IllegalArgumentException e) {
                // Any IllegalArgumentException raised inside the try, such as one for a malformed
                // id of the right length, reports the raw argument and stops.
                Messages.sendText(sender, invalidUuidText(invalidUuidIndex & invalidUuidMask, invalidUuidSalt)
                        + modeName, new Object[invalidUuidArgsSize]);
                return;
            }
        }

        // modeId is 0, 1 or 2 here, because either indexOf found an alias or classifyUuid received
        // a non-null id. The test stops when nothing would change: mode 0 was asked for and the
        // account's id already equals its getMojangId id (only then is mode 0), or a literal id
        // equals the current one.
        if ((modeId == 0 && mode == modeId) || (uuid != null && uuid.equals(premiumUuid))) {
            Messages.sendText(sender, alreadyUsedText(alreadyUsedIndex & alreadyUsedMask, alreadyUsedSalt)
                    + uuid
                    + alreadyUsedMiddleText(alreadyUsedMiddleIndex & alreadyUsedMiddleMask, alreadyUsedMiddleSalt)
                    + modeLabels.get(modeId),  new Object[alreadyUsedArgsSize]);
            return;
        }

        // Read here because both the offline-id derivation and the success and log messages need
        // it.
        String username = account.getName();
        // Only alias input reaches this switch, because a literal id has already set premiumUuid.
        if (premiumUuid == null) {
            switch (modeId) {
                case 0:
                    // A stored id from getMojangId is reused directly, skipping the profile
                    // lookup.
                    if (mojangUuid != null) {
                        premiumUuid = mojangUuid;
                        break;
                    }
                    // The notice is sent before fetchProfile runs, so the sender sees it ahead of
                    // any lookup result.
                    Messages.sendText(sender, lookupText(lookupIndex, lookupSalt ^ lookupSaltMask), new Object[lookupArgsSize]);
                    PlayerProfile2 playerProfile = ProfileLookup.fetchProfile(owner, username, lookupFlag != 0);
                    // No profile for the username stops the command with no id change.
                    if (playerProfile == null) {
                        Messages.sendText(sender, profileMissingText(profileMissingIndex, profileMissingSalt ^ profileMissingSaltMask), new Object[profileMissingArgsSize]);
                        return;
                    }
                    UUID foundUuid = playerProfile.getUniqueId();
                    // A profile without an id is reported with the username between the decoded
                    // prefix and suffix.
                    if (foundUuid == null) {
                        Messages.sendText(sender, noProfileIdText(noProfileIdIndex, noProfileIdSalt ^ noProfileIdSaltMask)
                                + username
                                + noProfileIdSuffixText(noProfileIdSuffixIndex, noProfileIdSuffixSalt ^ noProfileIdSuffixSaltMask), new Object[noProfileIdArgsSize]);
                        return;
                    }
                    premiumUuid = foundUuid;
                    break;
                case 1:
                    // A fresh version 4 id from UUID.randomUUID.
                    premiumUuid = UUID.randomUUID();
                    break;
                case 2:
                    // Derived from the account name by UuidCodec.offlineUuid.
                    premiumUuid = UuidCodec.offlineUuid(username);
                    break;
                default:
                    Messages.sendText(sender, badModeText(badModeIndex, badModeSalt ^ badModeSaltMask) + modeId,  new Object[badModeArgsSize]);
                    break;
            }
        }
        // A second no-change test that also covers ids computed in the switch. For example, alias
        // mode 2 on an account whose id already equals offlineUuid(username) ends here, with the
        // id at slot 0 and the mode label at slot 1.
        if (uuid != null && uuid.equals(premiumUuid)) {
            String message = sameUuidText(sameUuidIndex & sameUuidMask, sameUuidSalt);
            Object[] arguments = new Object[sameUuidArgsSize];
            arguments[sameUuidValueSlot] = uuid;
            arguments[sameUuidModeSlot] = modeLabels.get(modeId);
            Messages.sendText(sender, message, arguments);
            return;
        }

        // findHolder gives three outcomes: a null holder means the lookup failed, a holder with a
        // value means another account owns premiumUuid, and an empty holder means the id is free.
        LazyProfileHolder existingHolder = accountManager.findHolder(premiumUuid);
        if (existingHolder == null) {
            Messages.sendKey(sender, MessageKey.DATABASE_ERROR, new Object[lookupFailedArgsSize]);
            // The database-error message is always paired with the failure sound, here and on a
            // failed save.
            Messages.playSound(sender, ExecutionMode.FAILURE);
            return;
        } else if (existingHolder.value != null) {
            String message = takenText(takenIndex & takenMask, takenSalt);
            Object[] arguments = new Object[takenArgsSize];
            // Slot 0 gets the owning account's name, slot 1 the sender account's current uuid, and
            // slot 2 the mode label.
            arguments[takenOwnerSlot] = existingHolder.value.getName();
            arguments[takenUuidSlot] = uuid;
            arguments[takenModeSlot] = modeLabels.get(modeId);
            Messages.sendText(sender, message, arguments);
            return;
        }

        // Holding account.lock keeps setUniqueId and saveAccount together with respect to other
        // code that synchronizes on the same lock.
        synchronized (account.lock) {
            account.setUniqueId(premiumUuid);
            // Only the UNIQUE_ID column is written: a one-element column array with the column at
            // slot 0.
            TableNames[] columns = new TableNames[updateColumnCount];
            columns[updateColumnSlot] = TableNames.UNIQUE_ID;
            // On a failed save the method returns before any success sound, message or log line.
            if (!accountManager.saveAccount(account, columns)) {
                Messages.sendKey(sender, MessageKey.DATABASE_ERROR, new Object[saveFailedArgsSize]);
                Messages.playSound(sender, ExecutionMode.FAILURE);
                return;
            }

            // The success sound uses the fixed volume and pitch computed in the static block.
            Messages.playSoundWith(sender, ExecutionMode.SUCCESS, soundVolume, soundPitch);
            String message = changedText(changedIndex, changedSalt ^ changedSaltMask);
            Object[] arguments = new Object[changedArgsSize];
            arguments[changedNameSlot] = username;
            arguments[changedUuidSlot] = premiumUuid;
            // Slot 0 gets the username, slot 1 the new id, and slot 2 the label for the mode used.
            arguments[changedModeSlot] = modeLabels.get(modeId);
            Messages.sendText(sender, message, arguments);

            Messages.sendText(sender, noticeText(noticeIndex, noticeSalt),
                    new Object[noticeArgsSize]);

            // timer.elapsed receives TimeUnit.SECONDS and elapsedScale (2); its result sits
            // between the decoded prefix and suffix.
            Messages.sendText(sender, timerText(timerIndex & timerMask, timerSalt)
                    + timer.elapsed(TimeUnit.SECONDS, elapsedScale)
                    + timerSuffixText(timerSuffixIndex, timerSuffixSalt),
                    new Object[timerArgsSize]);

            // The log line records the username, the new id, the mode alias (not the label) and
            // the sender's name. It is the last step, so it is written only after a successful
            // save.
            ErrorLogger.log(logPrefixText(logPrefixIndex, logPrefixSalt ^ logPrefixSaltMask)
                    + username
                    + logUuidText(logUuidIndex, logUuidSalt ^ logUuidSaltMask)
                    + premiumUuid
                    + logModeText(logModeIndex, logModeSalt)
                    + modeAliases.get(modeId)
                    + logSenderText(logSenderIndex & logSenderMask, logSenderSalt)
                    + sender.getName()
                    + logSuffixText(logSuffixIndex, logSuffixSalt ^ logSuffixSaltMask), new Object[logArgsSize]);
        }
    }

    /**
     * Throws any throwable as if unchecked. The cast to the type variable T is erased, so no
     * checked exception has to be declared. The RuntimeException return type lets callers write
     * throw sneakyThrow(x), so the compiler knows control stops there.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each text method decodes one encrypted string through a lazily linked call site.
    private static String firstAliasText(int index, long salt) {
        // Cell 0 holds this method's linked call site. Cell 1 is kept for the bootstrap handle,
        // and each of the other text methods owns one of cells 2 through 31.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // Linking invokes the bootstrap handle with a lookup, an empty name and the (int,
                // long) -> String type. If two threads link at once, keep's compare-and-set makes
                // both use whichever entry was stored first.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached as well, so every later call rethrows that same error
                // through get instead of linking again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs an exact (int, long) -> String call. The int and long arguments
            // and the String cast satisfy decoderType, which site has already checked against the
            // target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            // Any throwable from the target, checked or not, is rethrown unchanged by pass.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Returns the handle to this class's bootstrap method. It is cached in cell 1, so every text
     * method links through one shared handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PremiumLoginCommand.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure becomes the matching LinkageError through failure before it
                // is cached, so get only ever throws an Error here.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed, otherwise returns the MethodHandle stored
        // on the first call.
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) -> Object shape of bootstrap, matching the three arguments
     * that site passes when linking.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) -> String shape shared by a and every text method. site rejects a linked
     * target whose type differs.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondAliasText(int index, long salt) {
        // Cell 2; it is called once, from the static block, to fill modeAliases slot 1, and is the
        // only alias call made without a salt mask.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String thirdAliasText(int index, long salt) {
        // Cell 3; it fills modeAliases slot 2 during class initialization.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String firstLabelText(int index, long salt) {
        // Cell 4; it supplies modeLabels slot 0, the label for mode id 0.
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String secondLabelText(int index, long salt) {
        // Cell 5; it supplies the label for mode id 1, called with a masked index that equals the
        // plain index.
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String thirdLabelText(int index, long salt) {
        // Cell 6; it supplies the label for mode id 2.
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String nameText(int index, long salt) {
        // Cell 7; the constructor calls it for the command name, which run also lowercases for the
        // usage text.
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String detailText(int index, long salt) {
        // Cell 8; the constructor calls it for the second text passed to BaseCommand.
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String usagePrefixText(int index, long salt) {
        // Cell 9; it supplies the text placed before the lowercased command name in the usage
        // line.
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String usageSuffixText(int index, long salt) {
        // Cell 10; it supplies the text placed after the command name in the usage line.
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String invalidModeText(int index, long salt) {
        // Cell 11; it supplies the prefix of the message that lists the valid aliases.
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String separatorText(int index, long salt) {
        // Cell 12; it supplies the separator passed to String.join between aliases.
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String invalidUuidText(int index, long salt) {
        // Cell 13; it supplies the prefix placed before a rejected id argument.
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String alreadyUsedText(int index, long salt) {
        // Cell 14; it supplies the first part of the first no-change message, placed before the
        // current id.
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String alreadyUsedMiddleText(int index, long salt) {
        // Cell 15; it supplies the text between the current id and the mode label in that message.
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lookupText(int index, long salt) {
        // Cell 16; it supplies the notice sent just before fetchProfile.
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String profileMissingText(int index, long salt) {
        // Cell 17; it supplies the message for a profile lookup that returned null.
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String noProfileIdText(int index, long salt) {
        // Cell 18; it supplies the text before the username when the profile has no id.
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String noProfileIdSuffixText(int index, long salt) {
        // Cell 19; it supplies the text after the username in that message.
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String badModeText(int index, long salt) {
        // Cell 20; it supplies the prefix for an unexpected mode id in the switch's default
        // branch.
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String sameUuidText(int index, long salt) {
        // Cell 21; it supplies the template filled with the id and mode label when the derived id
        // equals the current one.
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String takenText(int index, long salt) {
        // Cell 22; it supplies the three-argument template used when another account already owns
        // the id.
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String changedText(int index, long salt) {
        // Cell 23; it supplies the three-argument template sent after a successful save.
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String noticeText(int index, long salt) {
        // Cell 24; it supplies the argument-free notice sent right after the success message.
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String timerText(int index, long salt) {
        // Cell 25; it supplies the text before the elapsed time.
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String timerSuffixText(int index, long salt) {
        // Cell 26; it supplies the text after the elapsed time.
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String logPrefixText(int index, long salt) {
        // Cell 27; it supplies the start of the log line, placed before the username.
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String logUuidText(int index, long salt) {
        // Cell 28; it supplies the log text before the new id.
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String logModeText(int index, long salt) {
        // Cell 29; it supplies the log text before the mode alias.
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String logSenderText(int index, long salt) {
        // Cell 30; it supplies the log text before the sender's name.
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String logSuffixText(int index, long salt) {
        // Cell 31, the last of the 32 cells; it supplies the end of the log line.
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * A write-once entry holding either a linked value or the LinkageError raised while linking
     * it. The static cells array shares entries across all threads and callers.
     */
    private static final class CallSiteCache {
        /**
         * Thirty-two cells: cell 1 holds the bootstrap handle, and cells 0 and 2 through 31 each
         * hold one text method's call site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(32);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new entry only if the cell is still empty, then returns whatever the cell
         * holds. The first writer wins, a later writer's entry is discarded, and every caller gets
         * the same entry.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Replays the cached linking failure on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and enforces two rules: the result must be
         * a CallSite, and its target type must equal the requested type. Errors pass through as
         * they are. Any other throwable, such as the RuntimeException bootstrap throws after a
         * failed findStatic, becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed as the third bootstrap argument,
                // decoderType for every text method.
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Converts a reflective exception into a LinkageError. A LinkageError cause is returned as
         * it is. Otherwise IllegalAccessException maps to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
         * and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the exception's own cause when present, else the exception
            // itself, so the stack trace keeps the underlying failure.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, used by every text method to pass invocation
         * failures through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
