/*
 * Handles an unregister-style command for two kinds of sender. A sender that is not a TargetServer
 * names an account in args[0], and that account's password and session are wiped in storage. A
 * TargetServer acts on its own authenticated session: it must supply its password, after which an
 * UNREGISTER event is recorded and it is kicked. Most fixed texts come from decryptSiteN helpers,
 * which lazily link a call site through a bootstrap method and invoke its (int, long) target;
 * a(int, long) decrypts the Base64 table entry at that index once and caches it. The static
 * initializer computes every index, key, slot and count, allocates both string tables and fills
 * the encrypted one, so it must finish before any message is built. CallSiteLinkage keeps one
 * linked result or linkage error per helper in a shared atomic array.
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

/**
 * Command handler whose static fields are all set in the static initializer and then only read.
 * The int fields hold table indices (…Id), bit masks ANDed onto indices (…IdMask), array sizes
 * (…ArgCount, …Count, packetLength) and array positions (…Slot). The long fields are key halves,
 * XORed in pairs (…Key ^ …Mask) before being passed to a decrypt helper.
 */
public class LoginRequestHandler extends AbstractCommandHandler {
    /**
     * Index into the field array built on the non-premium path; it computes to 0 from
     * Integer.reverse(0).
     */
    private static int firstFieldSlot;
    private static int decryptedCacheSize;
    private static long warningFifthKey;
    private static int updateFailedArgCount;
    private static long premiumDoneSecondMask;
    private static long conflictFooterKey;
    private static int premiumTimeArgCount;
    private static int premiumTimeScale;
    private static long confirmWordMask;
    private static int warningThirdId;
    private static int playerUsageSlot;
    private static int timeArgCount;
    private static int warningFooterId;
    private static int confirmWordId;
    private static int usageArgCount;
    private static int notRegisteredArgCount;
    private static int commandSuffixId;
    private static int plainConflictFooterId;
    private static int packetSecondId;
    private static int conflictNoticeArgCount;
    private static int plainWarningSecondId;
    private static int plainWarningIdSuffixId;
    private static long conflictHeaderKey;
    /**
     * Integer.reverse moves the single top bit of MIN_VALUE to bit 0, so at least one argument is
     * required on the console path. With zero arguments the usage message is sent instead.
     */
    private static int minArguments = Integer.reverse(Integer.MIN_VALUE);
    private static long usagePrefixKey;
    private static long warningSecondMask;
    private static int plainWarningFifthIdMask;
    private static int confirmNameSlot;
    private static int secondFieldSlot;
    private static long timeSuffixKey;
    private static int packetFourthSlot;
    private static int passwordSlot;
    private static int warningFirstId;
    private static int usagePrefixId;
    private static long warningFifthMask;
    private static long warningIdSuffixMask;
    private static int warningHeaderArgCount;
    private static int confirmSlot;
    private static int timePrefixId;
    private static long conflictNoticeMask;
    private static long warningIdSuffixKey;
    private static int warningFifthArgCount;
    private static long packetSecondMask;
    private static long playerUsageFormatKey;
    private static long packetFirstKey;
    private static int removeFailedArgCount;
    private static long warningIdPrefixMask;
    private static long plainWarningSecondMask;
    private static int plainWarningIdArgCount;
    // Strings already decrypted by a(int, long)
    private static String[] decryptedStrings;
    private static long premiumTimeSuffixKey;
    private static long commandSuffixKey;
    private static long warningFirstKey;
    private static int doneFirstArgCount;
    private static long plainConflictFooterKey;
    private static int premiumTimeSuffixId;
    private static int warningFooterArgCount;
    private static int warningFifthId;
    private static int conflictHeaderId;
    private static int premiumDoneSecondArgCount;
    private static int premiumDoneFirstArgCount;
    private static long plainWarningIdSuffixKey;
    private static long timePrefixMask;
    private static long doneSecondKey;
    private static int plainWarningSecondArgCount;
    private static int playerNotRegisteredArgCount;
    private static int lockedArgCount;
    private static int packetSecondSlot;
    private static int doneFirstId;
    private static int lockedTextId;
    private static int targetNameSlot;
    private static int playerUsageArgCount;
    private static long conflictFooterMask;
    private static int warningIdPrefixId;
    // Base64 encoded, encrypted strings
    private static String[] encryptedStrings;
    private static long doneFirstKey;
    private static int warningCommandArgCount;
    private static long warningSecondKey;
    private static int premiumFieldCount;
    private static int doneSecondId;
    /**
     * Computes to 0, so the premium reload passes false for its last argument.
     */
    private static int lookupFlag;
    private static long timePrefixKey;
    private static int timeSuffixId;
    private static long plainConflictHeaderMask;
    private static int timeSuffixIdMask;
    private static long plainWarningCommandKey;
    private static int playerUsageAliasSlot;
    private static int conflictNoticeId;
    private static int plainConflictHeaderId;
    private static int premiumTimePrefixId;
    private static long conflictNoticeKey;
    private static int conflictFooterId;
    private static int premiumTimePrefixIdMask;
    private static int plainWarningFirstId;
    private static long commandSeparatorKey;
    private static int playerUsageFormatId;
    private static long plainWarningThirdKey;
    private static long usagePrefixMask;
    private static int premiumFirstFieldSlot;
    private static int warningHeaderId;
    private static long lockedTextKey;
    private static long plainWarningSecondKey;
    private static int wrongPasswordArgCount;
    private static int playerUsageHintArgCount;
    private static int doneSecondArgCount;
    private static int warningThirdArgCount;
    private static long premiumDoneSecondKey;
    private static int lookupFailedArgCount;
    private static int timeScale;
    private static int usageSuffixId;
    private static long plainWarningIdPrefixMask;
    private static int fieldCount;
    private static int warningIdSuffixId;
    private static long confirmWordKey;
    private static long commandSeparatorMask;
    private static int plainConflictArgCount;
    private static int playerUsageHintSlot;
    private static int premiumSecondFieldSlot;
    private static long packetSecondKey;
    private static long warningFooterMask;
    private static long warningThirdKey;
    private static int warningSecondArgCount;
    private static long doneSecondMask;
    private static int plainWarningFirstArgCount;
    private static int packetLength;
    private static long warningHeaderKey;
    private static int commandSeparatorId;
    private static int encryptedTableSize;
    private static int conflictHeaderIdMask;
    private static int playerUsageFormatArgCount;
    private static int warningSecondId;
    private static long premiumTimePrefixKey;
    private static int plainWarningThirdId;
    private static long usageSuffixKey;
    private static long warningThirdMask;
    private static int premiumUpdateFailedArgCount;
    private static long plainWarningFifthKey;
    private static int plainWarningCommandId;
    private static int plainWarningThirdArgCount;
    private static long premiumDoneFirstKey;
    private static long warningFooterKey;
    private static long plainWarningIdSuffixMask;
    private static int usageArgSlot;
    private static long plainWarningIdPrefixKey;
    private static int premiumDoneFirstId;
    private static long warningIdPrefixKey;
    private static int warningFirstArgCount;
    private static long warningCommandKey;
    /**
     * Seed that loadEncryptedStrings XORs with a fixed constant to form the 64-bit key it splits
     * into eight key bytes.
     */
    private static long keySeed;
    private static int confirmArgCount;
    private static int plainWarningFirstIdMask;
    private static int packetFirstId;
    private static int successArgCount;
    private static int passwordArgCount;
    private static int plainWarningCommandArgCount;
    private static int packetThirdSlot;
    private static long plainConflictHeaderKey;
    private static int conflictArgCount;
    private static int commandSuffixIdMask;
    private static int plainWarningIdPrefixId;
    private static long warningCommandMask;
    private static int premiumDoneSecondId;
    private static int warningFirstIdMask;
    private static int warningIdArgCount;
    private static int packetFirstSlot;
    private static long warningHeaderMask;
    private static int playerPremiumArgCount;
    private static int plainWarningFifthArgCount;
    private static int warningCommandId;
    private static int plainWarningFifthId;
    private static int singleArgCount;
    private static long plainWarningFirstKey;

    static {
        // Each int built this way is a 32-bit rotation: x >>> n | x << -n rotates right by n mod
        // 32. Here 154 mod 32 is 26, so 67108864 (2^26) >>> 26 gives 1, while 2^26 << 6 overflows
        // to 0, making usageArgCount 1.
        usageArgCount = 67108864 >>> 154 | 67108864 << -154;
        // Zero rotated by any distance stays 0, so the usage text goes in slot 0 of a one-element
        // array; ~244 + 1 is just -244.
        usageArgSlot = 0 >>> 244 | 0 << ~244 + 1;
        usagePrefixId = 0 >>> 230 | 0 << -230;
        // Long.reverse flips all 64 bits; the prefix key and its mask are later XORed together and
        // passed as the key argument of decryptSite0.
        usagePrefixKey = Long.reverse(8419295022336605278L);
        usagePrefixMask = Long.reverse(-2882303761517117440L);
        usageSuffixId = 524288 >>> 243 | 524288 << ~243 + 1;
        usageSuffixKey = Long.reverse(-5992223785248981922L);
        // Integer.reverse(0) is 0, so args[0] is the account name on the console path.
        targetNameSlot = Integer.reverse(0);
        notRegisteredArgCount = Integer.reverse(0);
        // Reversing 2^30 moves bit 30 to bit 1, giving index 2, the same number as the
        // decryptSite2 helper that receives it.
        lockedTextId = Integer.reverse(1073741824);
        lockedTextKey = Long.reverse(-5992223785248981922L);
        lockedArgCount = Integer.reverse(0);
        // AND with ~0 (all ones) leaves the value unchanged, so this stays 0.
        lookupFlag = (0 >>> 226 | 0 << -226) & ~0;
        lookupFailedArgCount = (0 >>> 157 | 0 << ~157 + 1) & ~0;
        // Reversing 0xC0000000 sets bits 0 and 1, so this index is 3.
        conflictHeaderId = Integer.reverse(-1073741824);
        // -1 has every bit set, so any rotation of it is still -1; ANDing an index with this mask
        // leaves the index as is.
        conflictHeaderIdMask = -1 >>> 91 | -1 << -91;
        conflictHeaderKey = Long.reverse(-5992223785248981922L);
        conflictFooterId = Integer.reverse(536870912);
        conflictFooterKey = Long.reverse(8419295022336605278L);
        conflictFooterMask = Long.reverse(-2882303761517117440L);
        conflictArgCount = Integer.reverse(0);
        plainConflictHeaderId = Integer.reverse(-1610612736);
        plainConflictHeaderKey = Long.reverse(8419295022336605278L);
        plainConflictHeaderMask = Long.reverse(-2882303761517117440L);
        plainConflictFooterId = Integer.reverse(1610612736);
        plainConflictFooterKey = Long.reverse(-5992223785248981922L);
        plainConflictArgCount = 0 >>> 29 | 0 << ~29 + 1;
        conflictNoticeId = (1835008 >>> 50 | 1835008 << -50) & ~0;
        conflictNoticeKey = Long.reverse(8419295022336605278L);
        conflictNoticeMask = Long.reverse(-2882303761517117440L);
        conflictNoticeArgCount = Integer.reverse(0);
        removeFailedArgCount = 0 >>> 90 | 0 << ~90 + 1;
        // 2 >>> 1 is 1, and -1 mod 32 is 31, so 2 << 31 overflows to 0. The result is 1: a single
        // argument on the premium path.
        singleArgCount = 2 >>> 1 | 2 << -1;
        // 95 mod 32 is 31, so 1 >>> 31 is 0; -95 mod 32 is 1, so 1 << 1 is 2. The confirmation
        // form therefore needs exactly two arguments.
        confirmArgCount = (1 >>> 95 | 1 << ~95 + 1) & ~0;
        // Integer.reverse(MIN_VALUE) is 1, so the confirmation word is read from args[1].
        confirmSlot = Integer.reverse(Integer.MIN_VALUE);
        confirmWordId = Integer.reverse(268435456);
        confirmWordKey = Long.reverse(8419295022336605278L);
        confirmWordMask = Long.reverse(-2882303761517117440L);
        commandSeparatorId = (150994944 >>> 56 | 150994944 << -56) & ~0;
        commandSeparatorKey = Long.reverse(8419295022336605278L);
        commandSeparatorMask = Long.reverse(-2882303761517117440L);
        confirmNameSlot = (0 >>> 179 | 0 << ~179 + 1) & ~0;
        commandSuffixId = Integer.reverse(1342177280);
        commandSuffixIdMask = Integer.reverse(-1);
        commandSuffixKey = Long.reverse(-5992223785248981922L);
        warningHeaderId = 11534336 >>> 212 | 11534336 << ~212 + 1;
        warningHeaderKey = Long.reverse(8419295022336605278L);
        warningHeaderMask = Long.reverse(-2882303761517117440L);
        warningHeaderArgCount = (0 >>> 71 | 0 << ~71 + 1) & ~0;
        warningFirstId = Integer.reverse(805306368);
        warningFirstIdMask = (-1 >>> 224 | -1 << -224) & ~0;
        warningFirstKey = Long.reverse(-5992223785248981922L);
        warningFirstArgCount = 0 >>> 31 | 0 << -31;
        warningSecondId = Integer.reverse(-1342177280);
        warningSecondKey = Long.reverse(8419295022336605278L);
        warningSecondMask = Long.reverse(-2882303761517117440L);
        warningSecondArgCount = Integer.reverse(0);
        warningThirdId = (3670016 >>> 146 | 3670016 << -146) & ~0;
        warningThirdKey = Long.reverse(8419295022336605278L);
        warningThirdMask = Long.reverse(-2882303761517117440L);
        warningThirdArgCount = (0 >>> 171 | 0 << ~171 + 1) & ~0;
        warningIdPrefixId = Integer.reverse(-268435456);
        warningIdPrefixKey = Long.reverse(8419295022336605278L);
        warningIdPrefixMask = Long.reverse(-2882303761517117440L);
        warningIdSuffixId = Integer.reverse(134217728);
        warningIdSuffixKey = Long.reverse(8419295022336605278L);
        warningIdSuffixMask = Long.reverse(-2882303761517117440L);
        warningIdArgCount = Integer.reverse(0);
        warningFifthId = Integer.reverse(-2013265920);
        warningFifthKey = Long.reverse(8419295022336605278L);
        warningFifthMask = Long.reverse(-2882303761517117440L);
        warningFifthArgCount = Integer.reverse(0);
        // 4608 is 0x1200: shifting right by 8 gives 18, and shifting left by 24 pushes both set
        // bits out, so this index is 18.
        warningCommandId = (4608 >>> 8 | 4608 << ~8 + 1) & ~0;
        warningCommandKey = Long.reverse(8419295022336605278L);
        warningCommandMask = Long.reverse(-2882303761517117440L);
        warningCommandArgCount = (0 >>> 115 | 0 << -115) & ~0;
        plainWarningFirstId = Integer.reverse(-939524096);
        plainWarningFirstIdMask = (-1 >>> 213 | -1 << -213) & ~0;
        plainWarningFirstKey = Long.reverse(-5992223785248981922L);
        plainWarningFirstArgCount = Integer.reverse(0);
        plainWarningSecondId = Integer.reverse(671088640);
        plainWarningSecondKey = Long.reverse(8419295022336605278L);
        plainWarningSecondMask = Long.reverse(-2882303761517117440L);
        plainWarningSecondArgCount = (0 >>> 15 | 0 << -15) & ~0;
        plainWarningThirdId = 86016 >>> 236 | 86016 << ~236 + 1;
        plainWarningThirdKey = Long.reverse(-5992223785248981922L);
        plainWarningThirdArgCount = (0 >>> 231 | 0 << ~231 + 1) & ~0;
        plainWarningIdPrefixId = 704 >>> 37 | 704 << ~37 + 1;
        plainWarningIdPrefixKey = Long.reverse(8419295022336605278L);
        plainWarningIdPrefixMask = Long.reverse(-2882303761517117440L);
        plainWarningIdSuffixId = 1472 >>> 102 | 1472 << -102;
        plainWarningIdSuffixKey = Long.reverse(8419295022336605278L);
        plainWarningIdSuffixMask = Long.reverse(-2882303761517117440L);
        plainWarningIdArgCount = Integer.reverse(0);
        plainWarningFifthId = Integer.reverse(402653184);
        plainWarningFifthIdMask = Integer.reverse(-1);
        plainWarningFifthKey = Long.reverse(-5992223785248981922L);
        plainWarningFifthArgCount = Integer.reverse(0);
        plainWarningCommandId = 1600 >>> 70 | 1600 << -70;
        plainWarningCommandKey = Long.reverse(-5992223785248981922L);
        plainWarningCommandArgCount = Integer.reverse(0);
        warningFooterId = Integer.reverse(1476395008);
        warningFooterKey = Long.reverse(8419295022336605278L);
        warningFooterMask = Long.reverse(-2882303761517117440L);
        warningFooterArgCount = 0 >>> 130 | 0 << ~130 + 1;
        // 2^21 >>> 20 is 2, and the left shift by 12 overflows to 0, so the premium update array
        // holds two fields.
        premiumFieldCount = 2097152 >>> 20 | 2097152 << ~20 + 1;
        premiumFirstFieldSlot = Integer.reverse(0);
        // 164 mod 32 is 4, so 16 >>> 4 is 1, and 16 << 28 overflows to 0; the SESSION field
        // therefore goes in slot 1.
        premiumSecondFieldSlot = (16 >>> 164 | 16 << ~164 + 1) & ~0;
        premiumUpdateFailedArgCount = (0 >>> 99 | 0 << -99) & ~0;
        premiumDoneFirstId = Integer.reverse(-671088640);
        premiumDoneFirstKey = Long.reverse(-5992223785248981922L);
        premiumDoneFirstArgCount = (0 >>> 98 | 0 << -98) & ~0;
        premiumDoneSecondId = (57344 >>> 107 | 57344 << ~107 + 1) & ~0;
        premiumDoneSecondKey = Long.reverse(8419295022336605278L);
        premiumDoneSecondMask = Long.reverse(-2882303761517117440L);
        premiumDoneSecondArgCount = (0 >>> 228 | 0 << ~228 + 1) & ~0;
        premiumTimePrefixId = Integer.reverse(-1207959552);
        premiumTimePrefixIdMask = (-1 >>> 196 | -1 << -196) & ~0;
        premiumTimePrefixKey = Long.reverse(-5992223785248981922L);
        // Reversing 2^30 gives 2; this is the second argument passed to convertElapsed when
        // reporting premium timing.
        premiumTimeScale = Integer.reverse(1073741824);
        premiumTimeSuffixId = Integer.reverse(2013265920);
        premiumTimeSuffixKey = Long.reverse(-5992223785248981922L);
        premiumTimeArgCount = Integer.reverse(0);
        // 1024 >>> 9 is 2 and 1024 << 23 overflows to 0, so the non-premium update also writes two
        // fields.
        fieldCount = (1024 >>> 41 | 1024 << -41) & ~0;
        firstFieldSlot = Integer.reverse(0);
        secondFieldSlot = Integer.reverse(Integer.MIN_VALUE);
        updateFailedArgCount = 0 >>> 118 | 0 << ~118 + 1;
        doneFirstId = Integer.reverse(-134217728);
        doneFirstKey = Long.reverse(-5992223785248981922L);
        doneFirstArgCount = (0 >>> 181 | 0 << -181) & ~0;
        doneSecondId = Integer.reverse(67108864);
        doneSecondKey = Long.reverse(8419295022336605278L);
        doneSecondMask = Long.reverse(-2882303761517117440L);
        doneSecondArgCount = Integer.reverse(0);
        // 132 rotated right by 2 gives 33, since 132 << 30 loses both set bits; this index feeds
        // decryptSite33.
        timePrefixId = (132 >>> 130 | 132 << -130) & ~0;
        timePrefixKey = Long.reverse(8419295022336605278L);
        timePrefixMask = Long.reverse(-2882303761517117440L);
        timeScale = Integer.reverse(1073741824);
        timeSuffixId = Integer.reverse(1140850688);
        timeSuffixIdMask = Integer.reverse(-1);
        timeSuffixKey = Long.reverse(-5992223785248981922L);
        timeArgCount = (0 >>> 123 | 0 << -123) & ~0;
        // 2^29 >>> 27 is 4 and 2^29 << 5 overflows to 0, so the dispatched packet has four
        // entries.
        packetLength = (536870912 >>> 123 | 536870912 << ~123 + 1) & ~0;
        packetFirstSlot = Integer.reverse(0);
        packetFirstId = 4480 >>> 167 | 4480 << -167;
        packetFirstKey = Long.reverse(-5992223785248981922L);
        packetSecondSlot = Integer.reverse(Integer.MIN_VALUE);
        packetSecondId = Integer.reverse(603979776);
        packetSecondKey = Long.reverse(8419295022336605278L);
        packetSecondMask = Long.reverse(-2882303761517117440L);
        // 2^30 >>> 29 is 2 and 2^30 << 3 overflows to 0, so the context id goes in packet slot 2.
        packetThirdSlot = 1073741824 >>> 125 | 1073741824 << ~125 + 1;
        // Reversing 0xC0000000 gives 3, the last packet slot, which holds the auth state id.
        packetFourthSlot = Integer.reverse(-1073741824);
        // Computes to 1: a player must give exactly one argument, the password, otherwise the
        // usage text is shown.
        passwordArgCount = Integer.reverse(Integer.MIN_VALUE);
        playerUsageFormatId = Integer.reverse(-1543503872);
        playerUsageFormatKey = Long.reverse(-5992223785248981922L);
        // Reversing 2^30 gives 2: the player usage format takes the alias in slot 0 and the
        // password placeholder in slot 1.
        playerUsageFormatArgCount = Integer.reverse(1073741824);
        playerUsageAliasSlot = 0 >>> 80 | 0 << -80;
        playerUsageHintSlot = Integer.reverse(Integer.MIN_VALUE);
        playerUsageHintArgCount = Integer.reverse(0);
        playerUsageArgCount = 16384 >>> 110 | 16384 << -110;
        playerUsageSlot = Integer.reverse(0);
        playerNotRegisteredArgCount = (0 >>> 78 | 0 << ~78 + 1) & ~0;
        playerPremiumArgCount = (0 >>> 142 | 0 << -142) & ~0;
        passwordSlot = 0 >>> 126 | 0 << ~126 + 1;
        wrongPasswordArgCount = (0 >>> 184 | 0 << -184) & ~0;
        successArgCount = (0 >>> 152 | 0 << -152) & ~0;
        // 805306369 is 0x30000001; rotating right by 27 gives 6 from the high bits and 32 from bit
        // 0, so the decrypted cache has 38 entries.
        decryptedCacheSize = 805306369 >>> 155 | 805306369 << ~155 + 1;
        // Reversing 0x64000000 sets bits 1, 2 and 5, giving 38, so both tables share the index
        // range 0 to 37.
        encryptedTableSize = Integer.reverse(1677721600);
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        // Must run last, because it writes into encryptedStrings, which only exists after the
        // allocation above.
        loadEncryptedStrings();
    }

    /**
     * Fills encryptedStrings with the text that a(int, long) later Base64-decodes and decrypts; it
     * runs once from the static initializer. It also derives an eight-byte key from keySeed and
     * initialises a cipher with it.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = 8808594009520532270L;
            // The 64-bit value split into key bytes below is keySeed XORed with a fixed constant;
            // a(int, long) XORs its key argument with the same constant.
            long key = keySeed ^ 0xe93ab46d292580dbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are stored big-endian: byte 0 is the top eight bits of the long.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8·i drops the higher bytes, and >>> 56 keeps the next byte. For
                // 0x0102030405060708 with i = 1 this gives 0x02.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key spec reads the eight bytes just built, and
            // the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // The switch is chosen by round number, and each case writes table entries by index
            // from StringDecoder7 results.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Entries 0 to 37 fill the whole 38-slot table, one for each index the
                        // decrypt helpers can pass.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 12, 66);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[29] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[33] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[36] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 12, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[36] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[37] = StringDecoder7.A("", (byte) 12, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 12, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 12, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure while filling the table, checked or not, leaves this method unwrapped
            // through rethrow, so class initialization fails.
            throw rethrow(thrown);
        }
    }

    @Override
    protected void handleLogin(MessageSender2 sender, String alias, String[] args) {
        if (!ConfigKey.UNREGISTER_ENABLED.isEnabled()) {
            return;
        }

        if (ConfigKey.SECONDARY_MODE.isEnabled()) {
            return;
        }

        // Console-style path: any sender that is not a TargetServer. It acts on the account named
        // in args[0].
        if (!(sender instanceof TargetServer)) {
            // minArguments is 1, so only an empty argument array reaches the usage reply.
            if (args.length < minArguments) {
                AuthConfig usage = AuthConfig.USAGE;
                Object[] usageArgs = new Object[usageArgCount];
                // Builds the single usage argument from a decrypted prefix, the alias and a
                // decrypted suffix. Locale.ENGLISH keeps the lowercase form the same whatever the
                // default locale is.
                usageArgs[usageArgSlot] = decryptSite0(usagePrefixId, usagePrefixKey ^ usagePrefixMask)
                        + alias.toLowerCase(Locale.ENGLISH) + decryptSite1(usageSuffixId, usageSuffixKey);
                LocaleMessageSender.sendMessage(sender, usage, usageArgs);
                return;
            }

            // Started before the lookup, so the elapsed time reported at the end covers the
            // lookup, any conflict removal and the update.
            ElapsedTimer elapsedTimer = new ElapsedTimer();
            String username = args[targetNameSlot];
            // A null result ends the command, and this method sends no further message for it.
            PlayerAccount account = storage.getAccountStore().findForCommand(sender, commandName, args, username);
            if (account == null) {
                return;
            }

            // An unregistered account has nothing to clear, so it gets NOT_REGISTERED with an
            // empty argument array (notRegisteredArgCount is 0).
            if (!account.isRegistered()) {
                LocaleMessageSender.sendMessage(sender, AuthConfig.NOT_REGISTERED, new Object[notRegisteredArgCount]);
                return;
            }

            // LOCKED accounts are refused with a decrypted text before any stored data is touched.
            if (account.getLevelKind() == LevelKind.LOCKED) {
                LocaleMessageSender.sendText(sender, decryptSite2(lockedTextId, lockedTextKey), new Object[lockedArgCount]);
                return;
            }

            // Premium accounts first get a fresh load by name, so the stored record can be
            // compared with the one found for the command.
            if (account.isPremium()) {
                // The two null arguments and lookupFlag != 0, which is false, are passed straight
                // through to load.
                PlayerAccount current = storage.getAccountStore().load(username, null, null, lookupFlag != 0);
                if (current == null) {
                    LocaleMessageSender.sendMessage(sender, AuthConfig.DATABASE_ERROR, new Object[lookupFailedArgCount]);
                    return;
                }

                // A stored record whose identity differs from the command's account is treated as
                // a conflict. It is reported and then removed before the credentials are cleared.
                if (current.isStored() && !Objects.equals(account.getIdentity(), current.getIdentity())) {
                    // The colored and plain variants send the same shape of text: a header, the
                    // conflicting record's display name and a footer.
                    if (LocaleMessageSender.supportsColors()) {
                        LocaleMessageSender.sendText(sender,
                                decryptSite3(conflictHeaderId & conflictHeaderIdMask, conflictHeaderKey)
                                        + current.getDisplayName()
                                        + decryptSite4(conflictFooterId, conflictFooterKey ^ conflictFooterMask),
                                new Object[conflictArgCount]);
                    } else {
                        LocaleMessageSender.sendText(sender,
                                decryptSite5(plainConflictHeaderId, plainConflictHeaderKey ^ plainConflictHeaderMask)
                                        + current.getDisplayName()
                                        + decryptSite6(plainConflictFooterId, plainConflictFooterKey),
                                new Object[plainConflictArgCount]);
                    }
                    // Sent in both variants, after the name line and before the removal is
                    // attempted.
                    LocaleMessageSender.sendText(sender, decryptSite7(conflictNoticeId, conflictNoticeKey ^ conflictNoticeMask),
                            new Object[conflictNoticeArgCount]);
                    // If the removal fails, the command stops with DATABASE_ERROR and the account
                    // is left unchanged.
                    if (!storage.getAccountStore().remove(current)) {
                        LocaleMessageSender.sendMessage(sender, AuthConfig.DATABASE_ERROR, new Object[removeFailedArgCount]);
                        return;
                    }
                }

                UUID mojangId = account.getMojangId();
                UUID uuid = account.getUniqueId();
                // && binds tighter than ||, so the warning is shown when exactly one argument was
                // given, or exactly two with args[1] equal to the decrypted word. Both cases also
                // require a non-null Mojang id equal to the account's unique id. When the block is
                // shown, the method returns without changing the account.
                if (mojangId != null && mojangId.equals(uuid)
                        && (args.length == singleArgCount || args.length == confirmArgCount
                        && args[confirmSlot].equals(decryptSite8(confirmWordId, confirmWordKey ^ confirmWordMask)))) {
                    // Command line echoed in the warning: the alias, a decrypted separator, the
                    // name resolved from args[0] and a decrypted suffix.
                    String playerMessage = alias + decryptSite9(commandSeparatorId, commandSeparatorKey ^ commandSeparatorMask)
                            + account.resolveName(args[confirmNameSlot])
                            + decryptSite10(commandSuffixId & commandSuffixIdMask, commandSuffixKey);
                    // The header is sent before either variant and the footer after, so both
                    // variants are framed the same way.
                    LocaleMessageSender.sendText(sender, decryptSite11(warningHeaderId, warningHeaderKey ^ warningHeaderMask),
                            new Object[warningHeaderArgCount]);
                    if (LocaleMessageSender.supportsColors()) {
                        LocaleMessageSender.sendText(sender, decryptSite12(warningFirstId & warningFirstIdMask, warningFirstKey),
                                new Object[warningFirstArgCount]);
                        LocaleMessageSender.sendText(sender, decryptSite13(warningSecondId, warningSecondKey ^ warningSecondMask),
                                new Object[warningSecondArgCount]);
                        LocaleMessageSender.sendText(sender, decryptSite14(warningThirdId, warningThirdKey ^ warningThirdMask),
                                new Object[warningThirdArgCount]);
                        // The account's unique id is placed between a decrypted prefix and suffix.
                        LocaleMessageSender.sendText(sender,
                                decryptSite15(warningIdPrefixId, warningIdPrefixKey ^ warningIdPrefixMask) + uuid
                                        + decryptSite16(warningIdSuffixId, warningIdSuffixKey ^ warningIdSuffixMask),
                                new Object[warningIdArgCount]);
                        LocaleMessageSender.sendText(sender, decryptSite17(warningFifthId, warningFifthKey ^ warningFifthMask),
                                new Object[warningFifthArgCount]);
                        // The last colored line ends with the command line built above.
                        LocaleMessageSender.sendText(sender,
                                decryptSite18(warningCommandId, warningCommandKey ^ warningCommandMask) + playerMessage,
                                new Object[warningCommandArgCount]);
                    } else {
                        // The plain variant has the same six lines as the colored one, each with
                        // its own table index.
                        LocaleMessageSender.sendText(sender,
                                decryptSite19(plainWarningFirstId & plainWarningFirstIdMask, plainWarningFirstKey),
                                new Object[plainWarningFirstArgCount]);
                        LocaleMessageSender.sendText(sender,
                                decryptSite20(plainWarningSecondId, plainWarningSecondKey ^ plainWarningSecondMask),
                                new Object[plainWarningSecondArgCount]);
                        LocaleMessageSender.sendText(sender, decryptSite21(plainWarningThirdId, plainWarningThirdKey),
                                new Object[plainWarningThirdArgCount]);
                        LocaleMessageSender.sendText(sender,
                                decryptSite22(plainWarningIdPrefixId, plainWarningIdPrefixKey ^ plainWarningIdPrefixMask)
                                        + uuid
                                        + decryptSite23(plainWarningIdSuffixId,
                                        plainWarningIdSuffixKey ^ plainWarningIdSuffixMask),
                                new Object[plainWarningIdArgCount]);
                        LocaleMessageSender.sendText(sender,
                                decryptSite24(plainWarningFifthId & plainWarningFifthIdMask, plainWarningFifthKey),
                                new Object[plainWarningFifthArgCount]);
                        // The last plain line also ends with the command line built above.
                        LocaleMessageSender.sendText(sender,
                                decryptSite25(plainWarningCommandId, plainWarningCommandKey) + playerMessage,
                                new Object[plainWarningCommandArgCount]);
                    }
                    LocaleMessageSender.sendText(sender, decryptSite26(warningFooterId, warningFooterKey ^ warningFooterMask),
                            new Object[warningFooterArgCount]);
                    return;
                }

                // Password and session are cleared in memory, and only the PASSWORD and SESSION
                // fields are passed to update for persisting.
                account.setPassword(null);
                account.clearSession();
                AccountStore accountStore = storage.getAccountStore();
                // premiumFieldCount is 2, with PASSWORD in slot 0 and SESSION in slot 1.
                ItemType[] fields = new ItemType[premiumFieldCount];
                fields[premiumFirstFieldSlot] = ItemType.PASSWORD;
                fields[premiumSecondFieldSlot] = ItemType.SESSION;
                // A false result reports DATABASE_ERROR and skips the success texts.
                if (!accountStore.update(account, fields)) {
                    LocaleMessageSender.sendMessage(sender, AuthConfig.DATABASE_ERROR, new Object[premiumUpdateFailedArgCount]);
                    return;
                }

                LocaleMessageSender.sendText(sender, decryptSite27(premiumDoneFirstId, premiumDoneFirstKey),
                        new Object[premiumDoneFirstArgCount]);
                LocaleMessageSender.sendText(sender, decryptSite28(premiumDoneSecondId, premiumDoneSecondKey ^ premiumDoneSecondMask),
                        new Object[premiumDoneSecondArgCount]);
                // premiumTimeScale (2) is passed to convertElapsed along with TimeUnit.SECONDS,
                // and the result sits between a decrypted prefix and suffix.
                LocaleMessageSender.sendText(sender,
                        decryptSite29(premiumTimePrefixId & premiumTimePrefixIdMask, premiumTimePrefixKey)
                                + elapsedTimer.convertElapsed(TimeUnit.SECONDS, premiumTimeScale)
                                + decryptSite30(premiumTimeSuffixId, premiumTimeSuffixKey),
                        new Object[premiumTimeArgCount]);
                return;
            }

            // The non-premium path also calls resetState, while the update writes the same two
            // fields as the premium path.
            account.setPassword(null);
            account.clearSession();
            account.resetState();
            AccountStore accountStore = storage.getAccountStore();
            ItemType[] fields = new ItemType[fieldCount];
            fields[firstFieldSlot] = ItemType.PASSWORD;
            fields[secondFieldSlot] = ItemType.SESSION;
            // On failure the success texts are skipped and DATABASE_ERROR is sent instead.
            if (!accountStore.update(account, fields)) {
                LocaleMessageSender.sendMessage(sender, AuthConfig.DATABASE_ERROR, new Object[updateFailedArgCount]);
                return;
            }

            LocaleMessageSender.sendText(sender, decryptSite31(doneFirstId, doneFirstKey), new Object[doneFirstArgCount]);
            LocaleMessageSender.sendText(sender, decryptSite32(doneSecondId, doneSecondKey ^ doneSecondMask),
                    new Object[doneSecondArgCount]);
            // The same time line as the premium path, using timeScale (also 2) and its own table
            // indices.
            LocaleMessageSender.sendText(sender,
                    decryptSite33(timePrefixId, timePrefixKey ^ timePrefixMask)
                            + elapsedTimer.convertElapsed(TimeUnit.SECONDS, timeScale)
                            + decryptSite34(timeSuffixId & timeSuffixIdMask, timeSuffixKey),
                    new Object[timeArgCount]);
            return;
        }

        // Player path: the sender is the TargetServer itself, and it acts on the account tied to
        // its session.
        TargetServer targetServer = (TargetServer) sender;
        SessionCache sessionStore = storage.getSessionCache();
        // A player who is not yet authenticated does not unregister; at most a four-entry packet
        // is dispatched to the auth handler, and then the method returns.
        if (!sessionStore.isAuthenticated(targetServer)) {
            ActionInfo buffer = sessionStore.getInfo(targetServer);
            ActionHandler handler = (ActionHandler) buffer.getAttachment(ConnectionLogger.AUTH_HANDLER);
            // The packet is dispatched only when an auth handler is attached and its context is
            // ACTIVE; otherwise nothing is sent.
            if (handler != null && handler.getContext() == Context.ACTIVE) {
                CommandHandler cmdHandler = CommandHandler.DEFAULT;
                // Layout: slots 0 and 1 hold decrypted text, slot 2 the ACTIVE context id and slot
                // 3 the PENDING state id, each as a decimal string.
                String[] packet = new String[packetLength];
                packet[packetFirstSlot] = decryptSite35(packetFirstId, packetFirstKey);
                packet[packetSecondSlot] = decryptSite36(packetSecondId, packetSecondKey ^ packetSecondMask);
                packet[packetThirdSlot] = Integer.toString(Context.ACTIVE.getId());
                packet[packetFourthSlot] = Integer.toString(AuthState.PENDING.getId());
                cmdHandler.dispatch(targetServer, buffer, packet);
            }
            return;
        }

        // passwordArgCount is 1, so both no arguments and extra arguments lead to the usage reply.
        if (args.length != passwordArgCount) {
            String usageFormat = decryptSite37(playerUsageFormatId, playerUsageFormatKey);
            Object[] formatArgs = new Object[playerUsageFormatArgCount];
            formatArgs[playerUsageAliasSlot] = alias;
            // The placeholder text is localized for this player, and String.format fills it into
            // slot 1 of the decrypted format.
            formatArgs[playerUsageHintSlot] = LocaleMessageSender.getMessage(AuthConfig.PASSWORD_PLACEHOLDER, targetServer,
                    new Object[playerUsageHintArgCount]);
            String loginMessage = String.format(usageFormat, formatArgs);
            AuthConfig usage = AuthConfig.USAGE;
            Object[] usageArgs = new Object[playerUsageArgCount];
            usageArgs[playerUsageSlot] = loginMessage;
            LocaleMessageSender.sendMessage(sender, usage, usageArgs);
            return;
        }

        ActionInfo context = sessionStore.getInfo(targetServer);
        PlayerAccount account = context.getAccount();
        // Holding the account's lock keeps the registration, premium and password checks and the
        // unregister steps in one critical section.
        synchronized (account.lock) {
            if (!account.isRegistered()) {
                LocaleMessageSender.sendMessage(sender, AuthConfig.NOT_REGISTERED, new Object[playerNotRegisteredArgCount]);
                // Each refusal sends both a chat message and a FAILED action to the player.
                LocaleMessageSender.sendAction(targetServer, MessageKey.FAILED);
                return;
            }

            // Premium accounts cannot unregister through the player path and get PREMIUM_ACCOUNT
            // instead.
            if (account.isPremium()) {
                LocaleMessageSender.sendMessage(sender, AuthConfig.PREMIUM_ACCOUNT, new Object[playerPremiumArgCount]);
                LocaleMessageSender.sendAction(targetServer, MessageKey.FAILED);
                return;
            }

            // passwordSlot is 0, the only argument left after the length check.
            String password = args[passwordSlot];
            if (!storage.getAccountStore().checkPassword(account, password)) {
                // Sent to targetServer, which is the same object as sender on this path.
                LocaleMessageSender.sendMessage(targetServer, AuthConfig.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
                LocaleMessageSender.sendAction(targetServer, MessageKey.FAILED);
                return;
            }

            // The event is recorded with the session identifier and the player's remote IP address
            // before the kick.
            ActionContext.record(storage, context.getIdentifier(), targetServer.getSocketAddress().getAddress(),
                    SessionEventType.UNREGISTER);
            // The kick reason is the localized UNREGISTER_SUCCESS message, which ends this path.
            targetServer.kick(LocaleMessageSender.getMessage(AuthConfig.UNREGISTER_SUCCESS, targetServer,
                    new Object[successArgCount]));
            return;
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument only matters the first time an index is decrypted; later calls return
        // the cached text whatever key is passed.
        long mixedKey = key ^ 0x1bL ^ 0xe93ab46d292580dbL;
        // The cache is a plain array read and written with no lock, and a filled slot is never
        // reset.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new cipher and key factory are made for every first decryption of an index.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain either algorithm becomes an unchecked RuntimeException whose
                // message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.F("", (byte) 125, 70));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian split as in loadEncryptedStrings, applied to the mixed key.
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            // Mode 2 is decryption; the IV is eight zero bytes, as in the static initializer.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted, and read as UTF-8. A bad key or
            // padding surfaces as one of the checked exceptions this method declares.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap method: links a call site to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Resolves a static method of this class from a fixed name and a descriptor built by
        // StringDecoder7. It then wraps the handle in a MutableCallSite adapted to the caller's
        // type.
        try {
            // asType adapts the found handle to the requested MethodType, so CallSiteLinkage.site
            // sees a target whose type equals the one it asked for.
            return new MutableCallSite(lookup.findStatic(LoginRequestHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 5, 66),
                            LoginRequestHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures become a RuntimeException whose message includes the
            // requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 5, 66) + name
                    + StringDecoder7.B("", (byte) 5, 66) + type.toString(), e);
        }
    }

    /**
     * Passes the command handler to the superclass, then calls the inherited initialize.
     */
    public LoginRequestHandler(CommandHandler commandHandler) {
        super(commandHandler);
        initialize();
    }

    /**
     * Throws its argument unchanged: the cast to T is erased at run time, so checked exceptions
     * pass through undeclared. The RuntimeException return type only lets callers write throw
     * rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0 and feeds the console usage prefix. The first call links a call site through
     * bootstrapHandle; later calls reuse it from CallSiteLinkage. The (int, long) arguments are
     * forwarded to the site's current target.
     */
    private static String decryptSite0(int param1, long param2) {
        // The cell is read with an atomic get, so a site linked by another thread is visible here.
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(0);
        if (__cache == null) {
            try {
                // The lookup, an empty name and decryptType make up the bootstrap argument list;
                // site checks that the result's target type equals decryptType.
                __cache = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached like a success, so every later call throws the same
                // error from get without trying to link again.
                __cache = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's exact (int, long) to String shape; the cast to String
            // and the two primitive arguments supply it.
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            // Whatever the target throws, including checked decryption exceptions, leaves this
            // method unchanged through pass.
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Looks up, once, the static method of this class with an empty name and the bootstrap
     * signature, and keeps it in cell 1. Reflective failures are first mapped to a LinkageError by
     * failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(1);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginRequestHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                __cache = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get throws the cached LinkageError if the lookup failed, so every decrypt helper linking
        // afterwards fails the same way.
        return (MethodHandle) __cache.get();
    }

    /**
     * Shape required of the bootstrap method: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call shape shared by every decrypt helper and checked against each linked target: (int,
     * long) returning String.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2 and supplies the suffix placed after the lowercase alias in the console usage
     * text; it works like decryptSite0.
     */
    private static String decryptSite1(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(2);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 3 and gives the text sent to the console sender when the target account is LOCKED.
     */
    private static String decryptSite2(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(3);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 4: the colored header placed before the conflicting record's display name.
     */
    private static String decryptSite3(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(4);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 5: the colored footer after the conflicting display name; its key argument is an
     * XORed pair.
     */
    private static String decryptSite4(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(5);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 6: the plain header used when colors are not supported.
     */
    private static String decryptSite5(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(6);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 7: the plain footer closing the conflict line.
     */
    private static String decryptSite6(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(7);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 8: the notice sent after either conflict variant, before the conflicting record is
     * removed.
     */
    private static String decryptSite7(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(8);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 9: the word that args[1] must equal for the two-argument form to show the warning
     * block.
     */
    private static String decryptSite8(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(9);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 10: the separator between the alias and the resolved account name in the echoed
     * command line.
     */
    private static String decryptSite9(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(10);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 11: the suffix ending the echoed command line; its index is ANDed with an all-ones
     * mask first.
     */
    private static String decryptSite10(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(11);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 12: the warning header, sent before either the colored or the plain warning lines.
     */
    private static String decryptSite11(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(12);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 13: the first colored warning line.
     */
    private static String decryptSite12(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(13);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 14: the second colored warning line.
     */
    private static String decryptSite13(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(14);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 15: the third colored warning line.
     */
    private static String decryptSite14(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(15);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 16: the colored text placed before the account's unique id.
     */
    private static String decryptSite15(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(16);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 17: the colored text placed after the unique id.
     */
    private static String decryptSite16(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(17);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 18, which matches warningCommandId's computed 18 minus the extra bootstrap cell;
     * it gives the fifth colored warning line.
     */
    private static String decryptSite17(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(18);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 19: the colored prefix joined to the echoed command line.
     */
    private static String decryptSite18(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(19);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 20: the first plain warning line.
     */
    private static String decryptSite19(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(20);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 21: the second plain warning line.
     */
    private static String decryptSite20(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(21);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 22: the third plain warning line.
     */
    private static String decryptSite21(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(22);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 23: the plain text before the unique id.
     */
    private static String decryptSite22(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(23);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 24: the plain text after the unique id.
     */
    private static String decryptSite23(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(24);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 25: the fifth plain warning line, reached with index 24 after the all-ones mask.
     */
    private static String decryptSite24(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(25);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 26: the plain prefix joined to the echoed command line.
     */
    private static String decryptSite25(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(26);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 27: the warning footer shared by both variants, sent just before the method
     * returns.
     */
    private static String decryptSite26(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(27);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 28: the first success line after a premium account's credentials are cleared.
     */
    private static String decryptSite27(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(28);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 29: the second premium success line.
     */
    private static String decryptSite28(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(29);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 30: the text placed before the premium elapsed time.
     */
    private static String decryptSite29(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(30);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 31: the text placed after the premium elapsed time.
     */
    private static String decryptSite30(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(31);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 32: the first success line on the non-premium console path.
     */
    private static String decryptSite31(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(32);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 33: the second non-premium success line.
     */
    private static String decryptSite32(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(33);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 34, reached with timePrefixId's computed 33: the text before the non-premium
     * elapsed time.
     */
    private static String decryptSite33(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(34);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 35: the text after the non-premium elapsed time.
     */
    private static String decryptSite34(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(35);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 36: the string put in slot 0 of the packet dispatched for an unauthenticated
     * player.
     */
    private static String decryptSite35(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(36);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(36,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 37: the string in slot 1 of that packet.
     */
    private static String decryptSite36(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(37);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(37,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 38, the last cell: the format string that String.format fills with the alias and
     * password placeholder.
     */
    private static String decryptSite37(int param1, long param2) {
        CallSiteLinkage __cache = CallSiteLinkage.cells.get(38);
        if (__cache == null) {
            try {
                __cache = CallSiteLinkage.keep(38,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                __cache = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) __cache.get()).getTarget().invokeExact(param1, param2);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    // Caches linked call sites (or their linkage errors) per cell
    private static final class CallSiteLinkage {
        /**
         * 39 cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 38 hold the sites of
         * decryptSite0 to decryptSite37. A cell stays null until first use and never changes
         * afterwards.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(39);
        /**
         * The linked object (a CallSite or a MethodHandle); null when linking failed.
         */
        final Object value;
        /**
         * The failure to rethrow on every get; null on success.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs into an empty cell, so when threads race, the first result
         * wins and every caller gets that stored entry back, even if it computed a different one.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the stored object, or throws the stored error.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and applies the checks the JVM makes
         * when linking a dynamic call site.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a target of any other type is refused, so
                // invokeExact in the helpers cannot see a mismatched handle.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Variant for constant values: the bootstrap must take at least two parameters with Lookup
         * first. Its result goes through an identity handle of the class in args[2], so it is
         * converted to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // args[2] must be a Class here, because it is cast before being used as the
                // identity type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective lookup failure to the LinkageError the JVM would raise. A cause that
         * is already a LinkageError is returned as is; otherwise the exception type picks the
         * error, with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // The original cause is kept when there is one; otherwise the reflective exception
            // itself becomes the cause.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        /**
         * Same unchecked rethrow as rethrow: the erased cast lets any throwable leave unchanged,
         * and the declared return type only lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
