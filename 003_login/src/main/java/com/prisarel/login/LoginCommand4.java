/*
 * Runs a login command that behaves differently for players and for other senders. A sender that
 * is not an AuthPlayer names one account and switches it between premium and cracked status,
 * saving the change through the account store and reporting the result with the elapsed time. A
 * player sends a password, which is checked under the account's lock before the login stage is
 * applied. Message texts come from an encrypted table. The static initializer sets numeric ids and
 * keys and loads Base64 entries into encodedStrings. Each decodeSiteN links a call site through
 * bootstrap once, caches it in LinkageCache, and calls it with its (id, key) pair; a(int, long)
 * decrypts and memoizes entries.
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
import java.util.Base64;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand4 extends AbstractCommand2 {
    private static int legacyConflictArgs;
    private static int crackedTimePrecision;
    private static int crackedDoneId;
    private static int legacyUuidSuffixId;
    private static int crackedInfoArgs;
    private static int playerNotRegisteredArgs;
    private static int legacyConflictPrefixId;
    private static long commandNameKey;
    private static long conflictRemovedMask;
    private static int usageArgIndex;
    private static int legacyUuidSecondId;
    private static long uuidFirstKey;
    private static long legacyUuidSecondMask;
    private static long legacyUuidPrefixKey;
    private static int usagePrefixId;
    private static int premiumInfoId;
    private static int legacyConflictSuffixId;
    private static int commandSecondMask;
    private static int premiumStatusFilterIndex;
    private static long uuidNoticeMask;
    private static int legacyUuidSecondArgs;
    private static int crackedTimePrefixId;
    private static int legacyUuidFirstId;
    private static int removeFailedArgs;
    private static int uuidNoticeId;
    private static int conflictPrefixId;
    private static long legacyUuidPrefixMask;
    private static int crackedSaveFailedArgs;
    private static int conflictSuffixId;
    private static int crackedIdFilterIndex;
    /**
     * Holds the memoized plaintexts, one slot per entry of encodedStrings, at the same index. A
     * null slot means that entry has not been decrypted yet. The static initializer sizes this
     * array, so it must run before a(int, long) is used.
     */
    private static String[] decryptedStrings;
    private static long premiumInfoKey;
    private static int premiumSaveFailedArgs;
    private static long legacyConflictPrefixKey;
    private static long legacyUuidSuffixKey;
    private static long premiumTypeMask;
    private static long playerUsageFormatKey;
    private static long crackedInfoMask;
    private static int playerUsageMessageArgsSize;
    private static int passwordArgIndex;
    private static int premiumTypeId;
    private static long legacyUuidFirstMask;
    private static int crackedStatusFilterIndex;
    private static int conflictRemovedId;
    private static int conflictArgs;
    private static int uuidFirstArgs;
    private static int uuidPrefixId;
    private static int conflictSuffixMask;
    private static int playerUsageFormatId;
    private static int playerUsageHintIndex;
    private static long uuidFirstMask;
    private static int playerPremiumArgs;
    private static long legacyConflictSuffixKey;
    private static int premiumInfoArgs;
    private static long premiumTimePrefixKey;
    private static long usagePrefixKey;
    private static int notRegisteredArgs;
    private static long legacyUuidSuffixMask;
    private static int uuidSuffixId;
    private static long conflictRemovedKey;
    private static int crackedTimeArgs;
    /**
     * Assigned inside loadEncodedStrings and XORed there with a fixed constant to build that
     * method's 8-byte DES key. It is not read anywhere else shown.
     */
    private static long stringSeed;
    private static int premiumTimeSuffixId;
    private static int premiumTimePrefixId;
    private static int uuidArgs;
    private static int commandSecondId;
    private static int crackedFiltersSize;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the single set bit 31 to bit 0, giving 1. The
     * non-player branch therefore accepts exactly one argument, the account name.
     */
    private static int argCount = Integer.reverse(Integer.MIN_VALUE);
    private static int commandNameId;
    private static long uuidPrefixKey;
    private static long commandSecondKey;
    private static int legacyUuidPrefixId;
    private static int commandFirstId;
    private static int crackedInfoId;
    private static int premiumFiltersSize;
    /**
     * Base64 ciphertexts filled in by loadEncodedStrings. a(int, long) decodes and decrypts the
     * entry at a given index on first request.
     */
    private static String[] encodedStrings;
    private static int uuidFirstId;
    private static long conflictSuffixKey;
    private static int uuidSecondArgs;
    private static int commandAccountIndex;
    private static long crackedTimeSuffixKey;
    private static int premiumTimeArgs;
    private static int commandStateIndex;
    private static long uuidSecondMask;
    private static long conflictPrefixMask;
    private static int playerUsageHintArgs;
    private static int usageSuffixId;
    private static int uuidNoticeArgs;
    private static int legacyUuidFirstArgs;
    private static int legacyUuidArgs;
    private static int commandFirstIndex;
    private static int lookupFailedArgs;
    /**
     * Also evaluates to 1: the console usage message gets a one-element argument array, with the
     * built usage line in slot usageArgIndex (0).
     */
    private static int usageArgsSize = Integer.reverse(Integer.MIN_VALUE);
    private static int premiumTypeArgs;
    private static long crackedTimePrefixMask;
    private static int premiumTimePrecision;
    private static int premiumDoneId;
    private static int playerUsageMessageIndex;
    private static long usageSuffixKey;
    private static long crackedDoneKey;
    private static int premiumDoneArgs;
    private static int legacyConflictPrefixMask;
    private static int playerUsageArgsSize;
    private static int decryptedStringCount;
    private static long uuidNoticeKey;
    private static int wrongPasswordArgs;
    private static long commandFirstKey;
    /**
     * Evaluates to 0, so the second account lookup in execute passes false as its last argument.
     */
    private static int lookupFlag;
    private static int uuidPrefixMask;
    private static int uuidSecondId;
    private static long crackedInfoKey;
    private static long uuidSuffixKey;
    private static int uuidSuffixMask;
    private static long usageSuffixMask;
    private static int commandArgsSize;
    private static long legacyUuidFirstKey;
    private static int crackedTimeSuffixId;
    private static int crackedDoneArgs;
    private static long uuidSecondKey;
    private static int nameArgIndex;
    private static long conflictPrefixKey;
    private static long premiumDoneMask;
    private static int conflictRemovedArgs;
    private static long legacyUuidSecondKey;
    private static long premiumTypeKey;
    private static int successArgs;
    private static int playerUsageAliasIndex;
    private static int encodedStringCount;
    private static long crackedTimePrefixKey;
    private static int commandSecondIndex;
    /**
     * Integer.reverse(-1073741824) reverses bits 31 and 30 into bits 0 and 1, giving 3. This is
     * the stage value passed to StringCache.apply after a successful player login.
     */
    private static int loginStage;
    private static int crackedTimeSuffixMask;
    private static long premiumDoneKey;
    private static int legacyConflictSuffixMask;
    private static long premiumTimeSuffixKey;

    static {
        // Every int below is built with Integer.reverse or with a right/left shift pair, which
        // together rotate the bits. A string id computed this way equals the number of the
        // decodeSite method that receives it: site N gets id N. So usagePrefixId is 0 and
        // usageSuffixId is 1.
        usageArgIndex = Integer.reverse(0);
        // Rotating zero by any amount gives zero. The same holds for every "0 >>> n | 0 << m"
        // line, so all the Args counts built this way are 0 and those message calls get empty
        // argument arrays.
        usagePrefixId = 0 >>> 14 | 0 << -14;
        usagePrefixKey = Long.reverse(8161261346110320871L);
        usageSuffixId = Integer.reverse(Integer.MIN_VALUE);
        usageSuffixKey = Long.reverse(-485649938441031449L);
        usageSuffixMask = Long.reverse(-8646911284551352320L);
        nameArgIndex = Integer.reverse(0);
        notRegisteredArgs = Integer.reverse(0);
        // Integer.reverse(1073741824) maps bit 30 to bit 1, giving 2. This matches decodeSite2,
        // the site that builds the premium-type message.
        premiumTypeId = Integer.reverse(1073741824);
        premiumTypeKey = Long.reverse(-485649938441031449L);
        premiumTypeMask = Long.reverse(-8646911284551352320L);
        premiumTypeArgs = Integer.reverse(0);
        lookupFlag = Integer.reverse(0);
        lookupFailedArgs = (0 >>> 236 | 0 << ~236 + 1) & ~0;
        legacyConflictPrefixId = Integer.reverse(-1073741824);
        // -1 rotated by any distance stays -1 (all bits set). The "id & mask" expressions in
        // execute that use such masks therefore pass the id through unchanged.
        legacyConflictPrefixMask = -1 >>> 0 | -1 << -0;
        legacyConflictPrefixKey = Long.reverse(8161261346110320871L);
        legacyConflictSuffixId = Integer.reverse(536870912);
        legacyConflictSuffixMask = Integer.reverse(-1);
        legacyConflictSuffixKey = Long.reverse(8161261346110320871L);
        legacyConflictArgs = Integer.reverse(0);
        conflictPrefixId = Integer.reverse(-1610612736);
        conflictPrefixKey = Long.reverse(-485649938441031449L);
        conflictPrefixMask = Long.reverse(-8646911284551352320L);
        // Java masks int shift distances to their low five bits, so 91 becomes 27 and -91 becomes
        // 5. Rotating 0x30000000 (bits 29 and 28) left by 5 lands on bits 2 and 1, giving 6, the
        // id that decodeSite6 receives.
        conflictSuffixId = (805306368 >>> 91 | 805306368 << -91) & ~0;
        conflictSuffixMask = -1 >>> 40 | -1 << ~40 + 1;
        conflictSuffixKey = Long.reverse(8161261346110320871L);
        conflictArgs = Integer.reverse(0);
        conflictRemovedId = (-2147483645 >>> 159 | -2147483645 << -159) & ~0;
        conflictRemovedKey = Long.reverse(-485649938441031449L);
        conflictRemovedMask = Long.reverse(-8646911284551352320L);
        conflictRemovedArgs = Integer.reverse(0);
        removeFailedArgs = 0 >>> 254 | 0 << -254;
        // Integer.reverse(1073741824) is 2. The cracked path builds a two-slot filter array:
        // MOJANG_ID goes at index 0, and PREMIUM_STATUS at index 1, because 64 rotated right by
        // 198 & 31 = 6 gives 1.
        crackedFiltersSize = Integer.reverse(1073741824);
        crackedIdFilterIndex = 0 >>> 1 | 0 << -1;
        crackedStatusFilterIndex = (64 >>> 198 | 64 << ~198 + 1) & ~0;
        crackedSaveFailedArgs = Integer.reverse(0);
        legacyUuidFirstId = (32 >>> 2 | 32 << -2) & ~0;
        legacyUuidFirstKey = Long.reverse(-485649938441031449L);
        legacyUuidFirstMask = Long.reverse(-8646911284551352320L);
        legacyUuidFirstArgs = 0 >>> 161 | 0 << -161;
        legacyUuidSecondId = 18 >>> 129 | 18 << ~129 + 1;
        legacyUuidSecondKey = Long.reverse(-485649938441031449L);
        legacyUuidSecondMask = Long.reverse(-8646911284551352320L);
        legacyUuidSecondArgs = (0 >>> 28 | 0 << -28) & ~0;
        legacyUuidPrefixId = Integer.reverse(1342177280);
        legacyUuidPrefixKey = Long.reverse(-485649938441031449L);
        legacyUuidPrefixMask = Long.reverse(-8646911284551352320L);
        legacyUuidSuffixId = Integer.reverse(-805306368);
        legacyUuidSuffixKey = Long.reverse(-485649938441031449L);
        legacyUuidSuffixMask = Long.reverse(-8646911284551352320L);
        legacyUuidArgs = Integer.reverse(0);
        uuidFirstId = Integer.reverse(805306368);
        uuidFirstKey = Long.reverse(-485649938441031449L);
        uuidFirstMask = Long.reverse(-8646911284551352320L);
        uuidFirstArgs = (0 >>> 108 | 0 << -108) & ~0;
        uuidSecondId = (27262976 >>> 21 | 27262976 << -21) & ~0;
        uuidSecondKey = Long.reverse(-485649938441031449L);
        uuidSecondMask = Long.reverse(-8646911284551352320L);
        uuidSecondArgs = (0 >>> 132 | 0 << ~132 + 1) & ~0;
        uuidPrefixId = (469762048 >>> 89 | 469762048 << -89) & ~0;
        uuidPrefixMask = Integer.reverse(-1);
        uuidPrefixKey = Long.reverse(8161261346110320871L);
        uuidSuffixId = (-536870911 >>> 29 | -536870911 << -29) & ~0;
        uuidSuffixMask = Integer.reverse(-1);
        uuidSuffixKey = Long.reverse(8161261346110320871L);
        uuidArgs = (0 >>> 167 | 0 << ~167 + 1) & ~0;
        uuidNoticeId = Integer.reverse(134217728);
        uuidNoticeKey = Long.reverse(-485649938441031449L);
        uuidNoticeMask = Long.reverse(-8646911284551352320L);
        uuidNoticeArgs = Integer.reverse(0);
        crackedDoneId = Integer.reverse(-2013265920);
        crackedDoneKey = Long.reverse(8161261346110320871L);
        crackedDoneArgs = Integer.reverse(0);
        crackedInfoId = (1207959552 >>> 122 | 1207959552 << ~122 + 1) & ~0;
        crackedInfoKey = Long.reverse(-485649938441031449L);
        crackedInfoMask = Long.reverse(-8646911284551352320L);
        crackedInfoArgs = 0 >>> 217 | 0 << ~217 + 1;
        crackedTimePrefixId = Integer.reverse(-939524096);
        crackedTimePrefixKey = Long.reverse(-485649938441031449L);
        crackedTimePrefixMask = Long.reverse(-8646911284551352320L);
        // 67108864 is 2^26. Rotating it right by 153 & 31 = 25 gives 2^1 = 2. This is the
        // precision passed to ElapsedTime.convert for the cracked-path timing message.
        crackedTimePrecision = (67108864 >>> 153 | 67108864 << ~153 + 1) & ~0;
        crackedTimeSuffixId = Integer.reverse(671088640);
        crackedTimeSuffixMask = Integer.reverse(-1);
        crackedTimeSuffixKey = Long.reverse(8161261346110320871L);
        crackedTimeArgs = Integer.reverse(0);
        // Integer.reverse(Integer.MIN_VALUE) is 1, so the premium path validates with a single
        // filter, PREMIUM_STATUS, at index 0.
        premiumFiltersSize = Integer.reverse(Integer.MIN_VALUE);
        premiumStatusFilterIndex = 0 >>> 80 | 0 << -80;
        premiumSaveFailedArgs = (0 >>> 253 | 0 << -253) & ~0;
        premiumDoneId = Integer.reverse(-1476395008);
        premiumDoneKey = Long.reverse(-485649938441031449L);
        premiumDoneMask = Long.reverse(-8646911284551352320L);
        premiumDoneArgs = (0 >>> 86 | 0 << ~86 + 1) & ~0;
        premiumInfoId = Integer.reverse(1744830464);
        premiumInfoKey = Long.reverse(8161261346110320871L);
        premiumInfoArgs = 0 >>> 16 | 0 << ~16 + 1;
        premiumTimePrefixId = Integer.reverse(-402653184);
        premiumTimePrefixKey = Long.reverse(8161261346110320871L);
        premiumTimePrecision = Integer.reverse(1073741824);
        premiumTimeSuffixId = Integer.reverse(402653184);
        premiumTimeSuffixKey = Long.reverse(8161261346110320871L);
        premiumTimeArgs = Integer.reverse(0);
        // The shift distances reduce to 4 and 28. 400 >>> 4 is 25, and 400 << 28 pushes every set
        // bit (4, 7, 8) past bit 31, giving 0. The OR is therefore 25, the id for decodeSite25.
        commandNameId = 400 >>> 36 | 400 << ~36 + 1;
        commandNameKey = Long.reverse(8161261346110320871L);
        // Integer.reverse(536870912) is 4. The forwarded command gets four string arguments, at
        // indices 0, 1, 2 and 3 (commandFirstIndex, commandSecondIndex, commandStateIndex,
        // commandAccountIndex as computed below).
        commandArgsSize = Integer.reverse(536870912);
        commandFirstIndex = 0 >>> 178 | 0 << ~178 + 1;
        commandFirstId = (13 >>> 31 | 13 << -31) & ~0;
        commandFirstKey = Long.reverse(8161261346110320871L);
        commandSecondIndex = (134217728 >>> 155 | 134217728 << ~155 + 1) & ~0;
        commandSecondId = (864 >>> 197 | 864 << -197) & ~0;
        commandSecondMask = (-1 >>> 250 | -1 << ~250 + 1) & ~0;
        commandSecondKey = Long.reverse(8161261346110320871L);
        commandStateIndex = Integer.reverse(1073741824);
        commandAccountIndex = (786432 >>> 242 | 786432 << -242) & ~0;
        playerUsageFormatId = (224 >>> 227 | 224 << -227) & ~0;
        playerUsageFormatKey = Long.reverse(8161261346110320871L);
        // 4194304 is 2^22, and rotating it right by 21 gives 2. The player usage format receives
        // two values: the alias at index 0 and the usage hint at index 1
        // (Integer.reverse(Integer.MIN_VALUE)).
        playerUsageArgsSize = (4194304 >>> 21 | 4194304 << -21) & ~0;
        playerUsageAliasIndex = Integer.reverse(0);
        playerUsageHintIndex = Integer.reverse(Integer.MIN_VALUE);
        playerUsageHintArgs = (0 >>> 12 | 0 << -12) & ~0;
        playerUsageMessageArgsSize = Integer.reverse(Integer.MIN_VALUE);
        playerUsageMessageIndex = Integer.reverse(0);
        playerNotRegisteredArgs = (0 >>> 206 | 0 << -206) & ~0;
        playerPremiumArgs = Integer.reverse(0);
        passwordArgIndex = Integer.reverse(0);
        wrongPasswordArgs = 0 >>> 16 | 0 << ~16 + 1;
        loginStage = Integer.reverse(-1073741824);
        successArgs = Integer.reverse(0);
        // 30408704 is 29 * 2^20, and the rotation distance 212 & 31 = 20 brings it back to 29. The
        // next count, 15204352 = 29 * 2^19 rotated by 19, is also 29. This gives one slot for each
        // string id 0 through 28.
        decryptedStringCount = 30408704 >>> 212 | 30408704 << -212;
        encodedStringCount = (15204352 >>> 211 | 15204352 << -211) & ~0;
        // Both arrays must be allocated before loadEncodedStrings runs, because that method writes
        // straight into encodedStrings. If the order were reversed, class initialization would
        // fail with a NullPointerException.
        decryptedStrings = new String[decryptedStringCount];
        encodedStrings = new String[encodedStringCount];
        loadEncodedStrings();
    }

    /**
     * Hands the registry to AbstractCommand2, then calls initFields for the instance-level setup
     * that execute relies on (config, authMode).
     */
    public LoginCommand4(CommandRegistry3 registry) {
        super(registry);
        initFields();
    }

    // Fills the encrypted string table read by a(int, long).
    private static void loadEncodedStrings() {
        // Any failure here, including the checked crypto exceptions, is rethrown unchanged through
        // rethrowAsIs. It therefore surfaces as an error in the static initializer.
        try {
            stringSeed = -1798044025660816737L;
            // The key seed is the stored seed XORed with the same constant that a(int, long) also
            // mixes into its keys.
            long seed = stringSeed ^ 0x12da487bd93702d5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit seed into 8 big-endian bytes: shifting left by i*8 and then right
            // by 56 isolates byte i. For seed 0x0102030405060708 the result is 01, 02, … 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (seed << (i * 8) >>> 56);
            // DES in this setup takes an 8-byte key and an all-zero 8-byte IV. a(int, long) builds
            // its cipher the same way for each entry.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With stageCount at 1 the loop body runs once, for stage 0.
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0:
                        // Stage 0 fills all 29 slots, indices 0 through 28, each from a
                        // StringDecoder7 call with the same byte argument. a(int, long) later
                        // Base64-decodes and decrypts whichever slot is asked for.
                        encodedStrings[0] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[23] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[24] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[26] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[27] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[28] = StringDecoder7.B("", (byte) 85, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[23] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[24] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[25] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[26] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[27] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[28] = StringDecoder7.E("", (byte) 85, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 85, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 85, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrowAsIs never returns normally. The throw keyword only satisfies the compiler
            // that this path ends.
            throw rethrowAsIs(thrown);
        }
    }

    // The bootstrap method looks this one up by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in is XORed with 0x11 and a fixed constant to get the DES seed. Callers
        // in execute sometimes pre-XOR their key with a mask field, and this mixing happens on top
        // of that.
        long seed = key ^ 0x11L ^ 0x12da487bd93702d5L;
        // Decrypts only on the first request for an index and returns the cached plaintext
        // afterwards. Calls that arrive together for the same index may each decrypt, and the
        // later write replaces the earlier.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            // A fresh Cipher and SecretKeyFactory are created for each first-time decryption,
            // because the key differs per call.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, with a message text produced by StringDecoder7.
                throw new RuntimeException(StringDecoder7.D("", (byte) 87, 68));
            }

            // Same big-endian byte split as in loadEncodedStrings: byte i is (seed << i*8) >>> 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (seed << (i * 8) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, and read as UTF-8. A wrong key or damaged
            // entry makes doFinal throw BadPaddingException or IllegalBlockSizeException, which
            // this method declares and leaves uncached.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Runs the command. The sender's type picks the branch: any sender that is not an AuthPlayer
     * toggles a named account's premium status, and an AuthPlayer logs in with a password. Each
     * exit point sends its own message and returns, so nothing is done after a failed step.
     */
    @Override
    protected void execute(CommandSender2 sender, String alias, String[] args) {
        // The command does nothing unless loginFlag is on and disableFlag is off. Both are checked
        // before any argument handling.
        if (!ConfigFlags.loginFlag.isEnabled()) return;
        if (ConfigFlags.disableFlag.isEnabled()) return;

        if (!(sender instanceof AuthPlayer)) {
            // Non-player senders must give exactly one argument. Otherwise they get the usage
            // line: decoded prefix, alias lowercased with Locale.ENGLISH so the casing does not
            // depend on the server locale, then decoded suffix.
            if (args.length != argCount) {
                MessageKey usageKey = MessageKey.USAGE_MESSAGE;
                Object[] usageArgs = new Object[usageArgsSize];
                usageArgs[usageArgIndex] = decodeSite0(usagePrefixId, usagePrefixKey) + alias.toLowerCase(Locale.ENGLISH) + decodeSite1(usageSuffixId, usageSuffixKey ^ usageSuffixMask);
                Messages.send(sender, usageKey, usageArgs);
                return;
            }

            // The timer starts before the account lookup, so the reported seconds cover the
            // lookup, validation and messages.
            ElapsedTime elapsed = new ElapsedTime();

            String name = args[nameArgIndex];

            // The lookup gets the sender, mode, raw arguments and name. A null result ends the
            // command without any message from this method.
            AccountRecord session = config.getSessions().get(sender, authMode, args, name);
            if (session == null) {
                return;
            }

            if (!session.isRegistered()) {
                Messages.send(sender, MessageKey.NOT_REGISTERED, new Object[notRegisteredArgs]);
                return;
            }

            // An account whose type is SwitchKind.PREMIUM is refused here, before the isPremium
            // check below.
            if (session.getType() == SwitchKind.PREMIUM) {
                Messages.send(sender, decodeSite2(premiumTypeId, premiumTypeKey ^ premiumTypeMask), new Object[premiumTypeArgs]);
                return;
            }

            // A premium account is switched to cracked. A second record is fetched by name alone,
            // and if none is found the sender gets WRONG_PASSWORD and nothing is changed.
            if (session.isPremium()) {
                AccountRecord unsafe = config.getSessions().get(name, null, null, lookupFlag != 0);
                if (unsafe == null) {
                    Messages.send(sender, MessageKey.WRONG_PASSWORD, new Object[lookupFailedArgs]);
                    return;
                }

                // A blocked second record whose hash differs from the session's is reported and
                // removed before the switch. Objects.equals treats two null hashes as equal, so in
                // that case nothing is removed.
                if (unsafe.isBlocked() && !Objects.equals(session.getHash(), unsafe.getHash())) {
                    // Legacy mode uses the text built by decodeSite3 and decodeSite4, and the
                    // normal mode uses decodeSite5 and decodeSite6. Both wrap the conflicting
                    // record's name in the middle.
                    if (Messages.isLegacyMode()) {
                        Messages.send(sender, decodeSite3(legacyConflictPrefixId & legacyConflictPrefixMask, legacyConflictPrefixKey) + unsafe.getName() + decodeSite4(legacyConflictSuffixId & legacyConflictSuffixMask, legacyConflictSuffixKey), new Object[legacyConflictArgs]);
                    } else {
                        Messages.send(sender, decodeSite5(conflictPrefixId, conflictPrefixKey ^ conflictPrefixMask) + unsafe.getName() + decodeSite6(conflictSuffixId & conflictSuffixMask, conflictSuffixKey), new Object[conflictArgs]);
                    }
                    Messages.send(sender, decodeSite7(conflictRemovedId, conflictRemovedKey ^ conflictRemovedMask), new Object[conflictRemovedArgs]);
                    // If removal fails, the switch is abandoned after the conflict messages have
                    // already been sent.
                    if (!config.getSessions().remove(unsafe)) {
                        Messages.send(sender, MessageKey.WRONG_PASSWORD, new Object[removeFailedArgs]);
                        return;
                    }
                }

                // The Mojang id is read before the address is cleared and the record validated.
                // The comparison further down therefore uses the value from before these changes.
                UUID legacyId = session.getMojangId();

                session.setAddress(null);
                session.clearAddress();
                AccountStore store = config.getSessions();
                // Validation is limited to the two filters MOJANG_ID and PREMIUM_STATUS, at
                // indices 0 and 1 of a two-slot array. A false result sends WRONG_PASSWORD and
                // stops before any success message.
                AccountFilter[] filters = new AccountFilter[crackedFiltersSize];
                filters[crackedIdFilterIndex] = AccountFilter.MOJANG_ID;
                filters[crackedStatusFilterIndex] = AccountFilter.PREMIUM_STATUS;
                if (!store.validate(session, filters)) {
                    Messages.send(sender, MessageKey.WRONG_PASSWORD, new Object[crackedSaveFailedArgs]);
                    return;
                }

                UUID sessionId = session.getUuid();
                // Extra notices, including the account's UUID, are shown only when the earlier
                // Mojang id is non-null and equals the UUID the record now has. The null check
                // keeps equals from running on a missing id.
                if (legacyId != null && legacyId.equals(sessionId)) {
                    if (Messages.isLegacyMode()) {
                        Messages.send(sender, decodeSite8(legacyUuidFirstId, legacyUuidFirstKey ^ legacyUuidFirstMask), new Object[legacyUuidFirstArgs]);
                        Messages.send(sender, decodeSite9(legacyUuidSecondId, legacyUuidSecondKey ^ legacyUuidSecondMask), new Object[legacyUuidSecondArgs]);
                        Messages.send(sender, decodeSite10(legacyUuidPrefixId, legacyUuidPrefixKey ^ legacyUuidPrefixMask) + sessionId + decodeSite11(legacyUuidSuffixId, legacyUuidSuffixKey ^ legacyUuidSuffixMask), new Object[legacyUuidArgs]);
                    } else {
                        Messages.send(sender, decodeSite12(uuidFirstId, uuidFirstKey ^ uuidFirstMask), new Object[uuidFirstArgs]);
                        Messages.send(sender, decodeSite13(uuidSecondId, uuidSecondKey ^ uuidSecondMask), new Object[uuidSecondArgs]);
                        Messages.send(sender, decodeSite14(uuidPrefixId & uuidPrefixMask, uuidPrefixKey) + sessionId + decodeSite15(uuidSuffixId & uuidSuffixMask, uuidSuffixKey), new Object[uuidArgs]);
                    }
                    Messages.send(sender, decodeSite16(uuidNoticeId, uuidNoticeKey ^ uuidNoticeMask), new Object[uuidNoticeArgs]);
                }

                // Cracked-switch success: a done line, an info line, then the elapsed time in
                // seconds with precision 2 between a decoded prefix and suffix.
                Messages.send(sender, decodeSite17(crackedDoneId, crackedDoneKey), new Object[crackedDoneArgs]);
                Messages.send(sender, decodeSite18(crackedInfoId, crackedInfoKey ^ crackedInfoMask), new Object[crackedInfoArgs]);
                Messages.send(sender, decodeSite19(crackedTimePrefixId, crackedTimePrefixKey ^ crackedTimePrefixMask) + elapsed.convert(TimeUnit.SECONDS, crackedTimePrecision) + decodeSite20(crackedTimeSuffixId & crackedTimeSuffixMask, crackedTimeSuffixKey), new Object[crackedTimeArgs]);
                return;
            }

            // A non-premium account is switched to premium and validated with PREMIUM_STATUS
            // alone. A failed validation sends WRONG_PASSWORD.
            session.markPremium();
            AccountStore store = config.getSessions();
            AccountFilter[] filters = new AccountFilter[premiumFiltersSize];
            filters[premiumStatusFilterIndex] = AccountFilter.PREMIUM_STATUS;
            if (!store.validate(session, filters)) {
                Messages.send(sender, MessageKey.WRONG_PASSWORD, new Object[premiumSaveFailedArgs]);
                return;
            }

            // Premium-switch success uses the same three-line pattern as the cracked path, with
            // its own strings from sites 21 to 24 and precision 2.
            Messages.send(sender, decodeSite21(premiumDoneId, premiumDoneKey ^ premiumDoneMask), new Object[premiumDoneArgs]);
            Messages.send(sender, decodeSite22(premiumInfoId, premiumInfoKey), new Object[premiumInfoArgs]);
            Messages.send(sender, decodeSite23(premiumTimePrefixId, premiumTimePrefixKey) + elapsed.convert(TimeUnit.SECONDS, premiumTimePrecision) + decodeSite24(premiumTimeSuffixId, premiumTimeSuffixKey), new Object[premiumTimeArgs]);
            return;
        }

        // From here on the sender is a player, and the argument is a password rather than an
        // account name.
        AuthPlayer player = (AuthPlayer) sender;

        LoginMapperHandle cache = config.getListener();
        // A player the listener does not consider valid never reaches the password check. At most
        // a four-argument command is forwarded, and the method returns in every case.
        if (!cache.isValid(player)) {
            ConfigStore info = cache.get(player);

            SessionManager manager = (SessionManager) info.getAttribute(MapDecryptor.SESSION_MANAGER);
            // The command is forwarded only when the player's session manager exists and its mode
            // is PluginContext2.authMode2. A missing manager simply skips it.
            if (manager != null && manager.getMode() == PluginContext2.authMode2) {
                CommandRegistry3 command = CommandRegistry3.authMode2;
                String commandName = decodeSite25(commandNameId, commandNameKey);
                // Four arguments: two decoded strings at indices 0 and 1, then the ids of
                // PluginContext2.authMode2 and Account.authMode2 as decimal strings at indices 2
                // and 3.
                String[] commandArgs = new String[commandArgsSize];
                commandArgs[commandFirstIndex] = decodeSite26(commandFirstId, commandFirstKey);
                commandArgs[commandSecondIndex] = decodeSite27(commandSecondId & commandSecondMask, commandSecondKey);
                commandArgs[commandStateIndex] = Integer.toString(PluginContext2.authMode2.getId());
                commandArgs[commandAccountIndex] = Integer.toString(Account.authMode2.getId());
                command.send(player, info, commandName, commandArgs);
            }
            return;
        }

        // With no arguments the player gets usage text. The decoded format is filled by
        // String.format with the alias and the localized usage hint, and then wrapped in
        // USAGE_MESSAGE.
        if (args.length == 0) {
            String format = decodeSite28(playerUsageFormatId, playerUsageFormatKey);
            Object[] formatArgs = new Object[playerUsageArgsSize];
            formatArgs[playerUsageAliasIndex] = alias;
            formatArgs[playerUsageHintIndex] = Messages.format(MessageKey.USAGE, player, new Object[playerUsageHintArgs]);
            String message = String.format(format, formatArgs);
            MessageKey usageKey = MessageKey.USAGE_MESSAGE;
            Object[] messageArgs = new Object[playerUsageMessageArgsSize];
            messageArgs[playerUsageMessageIndex] = message;
            Messages.send(sender, usageKey, messageArgs);
            return;
        }

        ConfigStore info = cache.get(player);

        AccountRecord session = info.getAccount();
        // The registration, premium and password checks and the stage change all run while holding
        // the account's lock. Two login attempts on one account therefore cannot interleave
        // between the check and the update.
        synchronized (session.lock) {
            // Each failure here sends a keyed message plus an ERROR message type to the player.
            // Unregistered accounts fail first, then premium accounts, which cannot log in by
            // password.
            if (!session.isRegistered()) {
                Messages.send(sender, MessageKey.NOT_REGISTERED, new Object[playerNotRegisteredArgs]);
                Messages.send(player, MessageType.ERROR);
                return;
            }

            if (session.isPremium()) {
                Messages.send(sender, MessageKey.UNKNOWN_ERROR, new Object[playerPremiumArgs]);
                Messages.send(player, MessageType.ERROR);
                return;
            }

            // Only the first argument is used as the password. Any further arguments are ignored.
            String password = args[passwordArgIndex];
            if (!config.getSessions().authenticate(session, password)) {
                Messages.send(player, MessageKey.LOGIN_REQUIRED, new Object[wrongPasswordArgs]);
                Messages.send(player, MessageType.ERROR);
                return;
            }

            // After authentication succeeds, the player's handle is moved to login stage 3, and
            // only then is SUCCESS sent.
            StringCache.apply(config, info.getHandle(), loginStage);

            player.sendMessage(Messages.format(MessageKey.SUCCESS, player, new Object[successArgs]));
            return;
        }
    }

    /**
     * Builds the call site for each string site. It finds a static method of this class from a
     * name built from a byte array and a descriptor from StringDecoder7, and adapts it to the
     * requested type. The call site is mutable, and its target has exactly the requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String method, MethodType type) {
        try {
            // asType(type) makes the target's type equal the requested (int, long)String type,
            // which LinkageCache.link checks afterwards.
            return new MutableCallSite(lookup.findStatic(LoginCommand4.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 12, 67),
                            LoginCommand4.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Lookup failures become a RuntimeException whose message includes the requested name
            // and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 12, 67) + method + StringDecoder7.C("", (byte) 12, 67) + type.toString(), e);
        }
    }

    /**
     * Throws any Throwable without declaring it. The cast to a type variable is erased at run
     * time, so checked exceptions pass through unchecked.
     */
    private static <T extends Throwable> RuntimeException rethrowAsIs(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Produces the usage prefix. The call site is linked once and kept in cell 0, and every call
     * invokes it with (id, key).
     */
    private static String decodeSite0(int id, long key) {
        // Cell 0 is empty until the first call. A link failure is also stored, so later calls
        // rethrow the same LinkageError instead of linking again.
        LinkageCache cached = LinkageCache.cells.get(0);
        if (cached == null) {
            try {
                // Links through the handle from bootstrapHandle with this class's lookup, a name
                // and the (int, long)String type. Only LinkageError is caught, because link turns
                // every other failure into one.
                cached = LinkageCache.keep(0, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. link has already checked that
            // the call site's target has this type, so the call matches.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Finds the bootstrap method handle once and caches it in cell 1, which no decodeSite method
     * uses for a call site. Every string site links through this handle.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache cached = LinkageCache.cells.get(1);
        if (cached == null) {
            try {
                // Looks for a static method with the bootstrap shape (Lookup, String, MethodType)
                // returning Object.
                cached = LinkageCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand4.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // Reflection failures are turned into the matching LinkageError and cached. Every
                // later call then throws that same error.
                cached = LinkageCache.keep(1, null, LinkageCache.failure(failure));
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(1, null, failure);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Gives the type (Lookup, String, MethodType) returning Object, which matches the signature of
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Gives the type (int, long) returning String that every string site links to and invokes
     * exactly.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Produces the usage suffix appended after the lowercased alias. It is linked into cell 2, one
     * past its site number because cell 1 holds the bootstrap handle.
     */
    private static String decodeSite1(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(2);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(2, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the message sent when the account type is SwitchKind.PREMIUM, and is linked into
     * cell 3.
     */
    private static String decodeSite2(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(3);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(3, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the legacy-mode text placed before the conflicting record's name, and is linked
     * into cell 4.
     */
    private static String decodeSite3(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(4);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(4, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the legacy-mode text placed after the conflicting record's name, and is linked into
     * cell 5.
     */
    private static String decodeSite4(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(5);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(5, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the normal-mode text placed before the conflicting record's name, and is linked
     * into cell 6.
     */
    private static String decodeSite5(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(6);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(6, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the normal-mode text placed after the conflicting record's name, and is linked into
     * cell 7.
     */
    private static String decodeSite6(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(7);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(7, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the line sent after a conflict is reported and before the conflicting record is
     * removed, and is linked into cell 8.
     */
    private static String decodeSite7(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(8);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(8, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the first legacy-mode UUID notice line, and is linked into cell 9.
     */
    private static String decodeSite8(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(9);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(9, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the second legacy-mode UUID notice line, and is linked into cell 10.
     */
    private static String decodeSite9(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(10);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(10, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the legacy-mode text placed before the UUID, and is linked into cell 11.
     */
    private static String decodeSite10(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(11);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(11, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the legacy-mode text placed after the UUID, and is linked into cell 12.
     */
    private static String decodeSite11(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(12);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(12, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the first normal-mode UUID notice line, and is linked into cell 13.
     */
    private static String decodeSite12(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(13);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(13, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the second normal-mode UUID notice line, and is linked into cell 14.
     */
    private static String decodeSite13(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(14);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(14, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the normal-mode text placed before the UUID, and is linked into cell 15.
     */
    private static String decodeSite14(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(15);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(15, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the normal-mode text placed after the UUID, and is linked into cell 16.
     */
    private static String decodeSite15(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(16);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(16, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the closing line of the UUID notice, sent in both modes, and is linked into cell
     * 17.
     */
    private static String decodeSite16(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(17);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(17, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the first line of the cracked-switch success report, and is linked into cell 18.
     */
    private static String decodeSite17(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(18);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(18, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the second line of the cracked-switch success report, and is linked into cell 19.
     */
    private static String decodeSite18(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(19);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(19, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the text before the elapsed seconds in the cracked-switch report, and is linked
     * into cell 20.
     */
    private static String decodeSite19(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(20);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(20, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the text after the elapsed seconds in the cracked-switch report, and is linked into
     * cell 21.
     */
    private static String decodeSite20(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(21);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(21, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the first line of the premium-switch success report, and is linked into cell 22.
     */
    private static String decodeSite21(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(22);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(22, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the second line of the premium-switch success report, and is linked into cell 23.
     */
    private static String decodeSite22(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(23);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(23, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the text before the elapsed seconds in the premium-switch report, and is linked
     * into cell 24.
     */
    private static String decodeSite23(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(24);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(24, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the text after the elapsed seconds in the premium-switch report, and is linked into
     * cell 25.
     */
    private static String decodeSite24(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(25);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(25, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the name of the command forwarded for a player the listener does not consider
     * valid, and is linked into cell 26.
     */
    private static String decodeSite25(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(26);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(26, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the forwarded command's argument at index 0, and is linked into cell 27.
     */
    private static String decodeSite26(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(27);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(27, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(27, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the forwarded command's argument at index 1, and is linked into cell 28.
     */
    private static String decodeSite27(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(28);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(28, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(28, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Produces the String.format pattern for the player usage message, which takes the alias and
     * the usage hint. It is linked into cell 29, the last of the 30 cells.
     */
    private static String decodeSite28(int id, long key) {
        LinkageCache cached = LinkageCache.cells.get(29);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(29, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = LinkageCache.keep(29, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw LinkageCache.rethrowAsIs(throwable);
        }
    }

    /**
     * Stores, for each cell, either a linked value or the LinkageError from linking it. The first
     * result stored for a cell is kept for good, whether it is a value or an error.
     */
    private static final class LinkageCache {
        /**
         * 30 cells: cell 1 for the bootstrap handle, and cells 0 and 2 to 29 for the 29 string
         * call sites.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<LinkageCache>(30);

        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the result only if the cell is still empty, then returns whatever the cell holds.
         * If two threads link the same cell at once, both use the first stored result.
         */
        static LinkageCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCache(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails the same way each time
         * and is never retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals args[2] exactly, otherwise linking fails.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                CallSite callSite = (CallSite) value;
                if (!callSite.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Runs a bootstrap whose result is a constant and returns that result as the class given
         * in args[2]. It rejects bootstraps with fewer than two parameters or without Lookup as
         * the first.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity((Class<?>) args[2]).invoke casts the bootstrap's result to that class.
                // A result of the wrong type throws, and the exception is wrapped like the other
                // failures.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflection failure to the matching LinkageError: the cause itself if it already
         * is one, otherwise IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling
         * back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
            LinkageError converted = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) converted = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) converted = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) converted = new NoSuchFieldError(failure.getMessage());
            // Keeps the deepest available cause. It uses the wrapped cause when there is one, and
            // otherwise the reflection exception itself.
            converted.initCause(failure.getCause() == null ? failure : failure.getCause());
            return converted;
        }

        /**
         * Same unchecked rethrow as the outer rethrowAsIs. decodeSite methods use it so that
         * whatever the call site's target throws reaches the caller without being wrapped.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrowAsIs(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
