/*
 * Reads account rows from an SQL table and hands each to importAccount, after isAvailable checks
 * the settings section for its required keys and configure opens the database from configured
 * values. Every column name, settings key, default value and message comes from an (int slot, long
 * seed) accessor, which calls through a call site that is linked once and cached in Linkage. The
 * static block computes each slot index and seed, allocates the two 33-entry string arrays and
 * then fills encrypted through loadStrings. Class initialization must therefore finish before any
 * accessor runs, and the constructor's two label lookups are the first place that happens.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlAccountStorage2 extends AbstractSqlQuery {
    /**
     * Each int ...Slot field is an index into the 33 string slots, and each long ...Seed field,
     * XORed with its ...SeedMask partner where one exists, is the second argument to the matching
     * accessor. Every ...SlotMask field evaluates to -1, so ANDing it onto a slot leaves the slot
     * unchanged.
     */
    private static long labelColumnSeedMask;
    private static int secondaryLabelSlot;
    private static long thirdAlgorithmSeed;
    private static int parameterColumnSlotMask;
    /**
     * Evaluates to 33, the length given to the encrypted array.
     */
    private static int encryptedCount;
    /**
     * Assigned at the start of loadStrings, then folded into the key that loadStrings derives.
     */
    private static long masterSeed;
    private static int firstTimeColumnSlot;
    private static long firstRequiredKeySeed;
    private static int secondAlgorithmChoice;
    private static long algorithmColumnSeedMask;
    private static long secondRequiredKeySeedMask;
    private static int thirdTextKeySlotMask;
    private static int thirdTextDefaultSlot;
    private static long fourthTextDefaultSeedMask;
    private static long intSettingKeySeedMask;
    private static long firstAlgorithmSeed;
    private static int firstTextKeySlot;
    private static long parameterColumnSeed;
    private static int unsupportedMessageSlotMask;
    private static int thirdTextKeySlot;
    private static int firstTextDefaultSlot;
    /**
     * Evaluates to 1; isAvailable reports true when its low bit is set.
     */
    private static int availableResult;
    private static int uuidColumnSlot;
    private static int firstAlgorithmSlot;
    private static int firstTextKeySlotMask;
    private static int sixthRequiredKeySlot;
    private static int sectionPathSlot;
    private static long hashColumnSeedMask;
    private static long fourthRequiredKeySeedMask;
    /**
     * Resolved strings indexed by slot, allocated with decryptedCount (33) entries; a null entry
     * means that slot has not been resolved yet.
     */
    private static String[] decrypted;
    private static long thirdTextDefaultSeed;
    private static int fourthRequiredKeySlot;
    private static long sixthRequiredKeySeed;
    private static int secondTextKeySlot;
    private static long matchedKeySeed;
    private static long fifthRequiredKeySeed;
    private static long formatPrefixSeed;
    private static int flagSetResult;
    private static int formatSeparatorSlot;
    private static int secondTextDefaultSlot;
    private static int sectionPathSlotMask;
    private static long fourthTextKeySeed;
    private static long unsupportedMessageSeed;
    private static int secondRequiredKeySlot;
    private static long secondTimeColumnSeed;
    private static int flagColumnSlot;
    private static long firstTextKeySeed;
    private static int thirdAlgorithmChoice;
    /**
     * Evaluates to 0, so isAvailable's failing branch yields false.
     */
    private static int unavailableResult;
    private static long firstAlgorithmSeedMask;
    private static long sixthRequiredKeySeedMask;
    private static int formatPrefixSlot;
    private static long secondRequiredKeySeed;
    private static long algorithmColumnSeed;
    private static long sectionPathSeed;
    private static long firstTextDefaultSeedMask;
    private static long firstTimeColumnSeedMask;
    /**
     * Evaluates to -1, which no case in readAccount's second switch handles, so an unrecognised
     * algorithm reaches the UnsupportedOperationException.
     */
    private static int defaultAlgorithmChoice;
    private static int thirdAlgorithmSlot;
    private static long thirdTextDefaultSeedMask;
    private static int fifthRequiredKeySlot;
    private static long thirdTextKeySeed;
    private static int secondAlgorithmSlot;
    private static long intSettingKeySeed;
    private static long secondaryLabelSeed;
    private static long firstTextDefaultSeed;
    private static long formatSeparatorSeed;
    private static long uuidColumnSeedMask;
    private static long secondAlgorithmSeed;
    private static int intSettingKeySlot;
    /**
     * Evaluates to 0, so isAvailable returns false whenever the superclass check fails.
     */
    private static int disabledResult;
    private static long thirdAlgorithmSeedMask;
    private static int thirdRequiredKeySlot;
    private static int hashColumnSlot;
    private static int firstAlgorithmChoice;
    private static int algorithmColumnSlot;
    private static int unsupportedMessageSlot;
    private static int fourthTextDefaultSlot;
    private static int labelColumnSlot;
    private static int matchedKeySlot;
    private static long firstTimeColumnSeed;
    private static int formatSeparatorSlotMask;
    private static long flagColumnSeed;
    /**
     * Base64 ciphertext per slot, filled by loadStrings during class initialization and read by a.
     */
    private static String[] encrypted;
    private static long labelColumnSeed;
    private static long hashColumnSeed;
    private static long fourthTextDefaultSeed;
    private static int secondTimeColumnSlot;
    private static int decryptedCount;
    /**
     * Evaluates to 1; readAccount keeps the parameter column only when the flag column equals this
     * value.
     */
    private static int flagEnabledValue;
    private static long secondTextDefaultSeed;
    private static long flagColumnSeedMask;
    private static int fourthTextKeySlot;
    private static int firstRequiredKeySlot;
    private static long matchedKeySeedMask;
    private static int parameterColumnSlot;
    private static long uuidColumnSeed;
    private static int primaryLabelSlotMask;
    private static int intSettingDefault;
    private static long secondTextKeySeed;
    private static int firstRequiredKeySlotMask;
    private static long primaryLabelSeed;
    /**
     * Shifting 0 by any distance gives 0, so the primary label uses slot 0.
     */
    private static int primaryLabelSlot = 0 >>> 72 | 0 << -72;
    private static long fourthRequiredKeySeed;
    private static long secondTimeColumnSeedMask;
    private static long thirdRequiredKeySeed;
    private static int flagUnsetResult;

    static {
        // Integer.reverse mirrors the bit order, and reversing -1 (all bits set) gives -1 again.
        primaryLabelSlotMask = Integer.reverse(-1);
        // Long.reverse mirrors all 64 bits of the literal; the seed is used only as an accessor
        // argument.
        primaryLabelSeed = Long.reverse(3873150757140324636L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing moves it to bit 0, so this slot is
        // 1.
        secondaryLabelSlot = Integer.reverse(Integer.MIN_VALUE);
        secondaryLabelSeed = Long.reverse(3873150757140324636L);
        // For an int, Java uses only the low five bits of a shift distance, so x >>> n | x << -n
        // is a right rotation by n mod 32. Here 196 mod 32 = 4 and -196 mod 32 = 28: 32 >>> 4 = 2
        // while 32 << 28 overflows to 0, giving slot 2.
        sectionPathSlot = 32 >>> 196 | 32 << -196;
        // ~158 + 1 equals -158, so this is the same rotation as above, and rotating -1 by any
        // distance still gives -1.
        sectionPathSlotMask = -1 >>> 158 | -1 << ~158 + 1;
        sectionPathSeed = Long.reverse(3873150757140324636L);
        // 1572864 = 3 × 2^19, so rotating right by 19 yields slot 3; the left-shifted part moves
        // past bit 31 and becomes 0.
        firstRequiredKeySlot = 1572864 >>> 19 | 1572864 << -19;
        firstRequiredKeySlotMask = -1 >>> 180 | -1 << -180;
        firstRequiredKeySeed = Long.reverse(3873150757140324636L);
        // 536870912 is 2^29; reversing moves bit 29 to bit 2, giving slot 4.
        matchedKeySlot = Integer.reverse(536870912);
        matchedKeySeed = Long.reverse(-1170880825514630884L);
        matchedKeySeedMask = Long.reverse(-2738188573441261568L);
        // -1610612736 is 0xA0000000, with bits 31 and 29 set; reversed they become bits 0 and 2,
        // giving slot 5.
        secondRequiredKeySlot = Integer.reverse(-1610612736);
        secondRequiredKeySeed = Long.reverse(-1170880825514630884L);
        secondRequiredKeySeedMask = Long.reverse(-2738188573441261568L);
        // & ~0 is an AND with -1 and changes nothing. 201326592 = 6 × 2^25 and 185 mod 32 = 25, so
        // the rotation yields slot 6.
        thirdRequiredKeySlot = (201326592 >>> 185 | 201326592 << ~185 + 1) & ~0;
        thirdRequiredKeySeed = Long.reverse(3873150757140324636L);
        // -536870912 is 0xE0000000 (bits 31, 30, 29), which reverses to bits 0, 1, 2, giving slot
        // 7.
        fourthRequiredKeySlot = Integer.reverse(-536870912);
        fourthRequiredKeySeed = Long.reverse(-1170880825514630884L);
        fourthRequiredKeySeedMask = Long.reverse(-2738188573441261568L);
        // 32768 = 2^15 rotated right by 12 gives 2^3, slot 8.
        fifthRequiredKeySlot = (32768 >>> 12 | 32768 << -12) & ~0;
        fifthRequiredKeySeed = Long.reverse(3873150757140324636L);
        // 9437184 = 9 × 2^20 rotated right by 20 gives slot 9.
        sixthRequiredKeySlot = (9437184 >>> 20 | 9437184 << ~20 + 1) & ~0;
        sixthRequiredKeySeed = Long.reverse(-1170880825514630884L);
        sixthRequiredKeySeedMask = Long.reverse(-2738188573441261568L);
        // Reversing MIN_VALUE gives 1 and reversing 0 gives 0, so the available and unavailable
        // results are 1 and 0.
        availableResult = Integer.reverse(Integer.MIN_VALUE);
        unavailableResult = Integer.reverse(0);
        // Shifting 0 leaves 0, which isAvailable turns into false.
        disabledResult = 0 >>> 65 | 0 << -65;
        // 1342177280 is 0x50000000 (bits 30 and 28), which reverses to bits 1 and 3, giving slot
        // 10.
        intSettingKeySlot = Integer.reverse(1342177280);
        intSettingKeySeed = Long.reverse(-1170880825514630884L);
        intSettingKeySeedMask = Long.reverse(-2738188573441261568L);
        // Used by configure as the fallback when its int setting is absent.
        intSettingDefault = Integer.reverse(1462763520);
        // 704 = 11 × 64; 166 mod 32 = 6, so rotating right by 6 gives slot 11.
        firstTextKeySlot = 704 >>> 166 | 704 << ~166 + 1;
        firstTextKeySlotMask = -1 >>> 212 | -1 << -212;
        firstTextKeySeed = Long.reverse(3873150757140324636L);
        // 3072 = 12 × 256 rotated right by 8 gives slot 12.
        firstTextDefaultSlot = (3072 >>> 8 | 3072 << -8) & ~0;
        firstTextDefaultSeed = Long.reverse(-1170880825514630884L);
        firstTextDefaultSeedMask = Long.reverse(-2738188573441261568L);
        // 234 mod 32 = 10 and 13312 = 13 × 1024, giving slot 13.
        secondTextKeySlot = 13312 >>> 234 | 13312 << ~234 + 1;
        secondTextKeySeed = Long.reverse(3873150757140324636L);
        // 191 mod 32 = 31 shifts 7 right to 0, while -191 mod 32 = 1 shifts it left to 14, so the
        // OR gives slot 14.
        secondTextDefaultSlot = (7 >>> 191 | 7 << -191) & ~0;
        secondTextDefaultSeed = Long.reverse(3873150757140324636L);
        // -268435456 is 0xF0000000 (bits 31 to 28), which reverses to bits 0 to 3, giving slot 15.
        thirdTextKeySlot = Integer.reverse(-268435456);
        thirdTextKeySlotMask = Integer.reverse(-1);
        thirdTextKeySeed = Long.reverse(3873150757140324636L);
        // 230 mod 32 = 6 and 1024 >>> 6 = 16, giving slot 16.
        thirdTextDefaultSlot = (1024 >>> 230 | 1024 << ~230 + 1) & ~0;
        thirdTextDefaultSeed = Long.reverse(-1170880825514630884L);
        thirdTextDefaultSeedMask = Long.reverse(-2738188573441261568L);
        // -2013265920 is 0x88000000 (bits 31 and 27), which reverses to bits 0 and 4, giving slot
        // 17.
        fourthTextKeySlot = Integer.reverse(-2013265920);
        fourthTextKeySeed = Long.reverse(3873150757140324636L);
        // 160 mod 32 = 0, so both shifts leave 18 unchanged and the OR gives slot 18.
        fourthTextDefaultSlot = 18 >>> 160 | 18 << ~160 + 1;
        fourthTextDefaultSeed = Long.reverse(-1170880825514630884L);
        fourthTextDefaultSeedMask = Long.reverse(-2738188573441261568L);
        // 0xC8000000 (bits 31, 30, 27) reverses to bits 0, 1, 4, giving slot 19.
        labelColumnSlot = Integer.reverse(-939524096);
        labelColumnSeed = Long.reverse(-1170880825514630884L);
        labelColumnSeedMask = Long.reverse(-2738188573441261568L);
        // 215 mod 32 = 23 and 167772160 = 20 × 2^23, giving slot 20.
        uuidColumnSlot = (167772160 >>> 215 | 167772160 << ~215 + 1) & ~0;
        uuidColumnSeed = Long.reverse(-1170880825514630884L);
        uuidColumnSeedMask = Long.reverse(-2738188573441261568L);
        // 169 mod 32 = 9 and 10752 = 21 × 512, giving slot 21.
        parameterColumnSlot = (10752 >>> 169 | 10752 << -169) & ~0;
        parameterColumnSlotMask = (-1 >>> 111 | -1 << -111) & ~0;
        parameterColumnSeed = Long.reverse(3873150757140324636L);
        // 180 mod 32 = 20 and 23068672 = 22 × 2^20, giving slot 22.
        flagColumnSlot = (23068672 >>> 180 | 23068672 << -180) & ~0;
        flagColumnSeed = Long.reverse(-1170880825514630884L);
        flagColumnSeedMask = Long.reverse(-2738188573441261568L);
        // 2^24 rotated right by 184 mod 32 = 24 gives 1.
        flagEnabledValue = 16777216 >>> 184 | 16777216 << -184;
        // The set and unset results are 1 and 0; readAccount clears the parameter when the chosen
        // one is 0.
        flagSetResult = Integer.reverse(Integer.MIN_VALUE);
        flagUnsetResult = Integer.reverse(0);
        // 0xE8000000 (bits 31, 30, 29, 27) reverses to bits 0, 1, 2, 4, giving slot 23.
        algorithmColumnSlot = Integer.reverse(-402653184);
        algorithmColumnSeed = Long.reverse(-1170880825514630884L);
        algorithmColumnSeedMask = Long.reverse(-2738188573441261568L);
        // Rotating -1 leaves -1, the choice that readAccount rejects.
        defaultAlgorithmChoice = (-1 >>> 77 | -1 << -77) & ~0;
        // 149 mod 32 = 21 and 50331648 = 24 × 2^21, giving slot 24.
        thirdAlgorithmSlot = 50331648 >>> 149 | 50331648 << -149;
        thirdAlgorithmSeed = Long.reverse(-1170880825514630884L);
        thirdAlgorithmSeedMask = Long.reverse(-2738188573441261568L);
        // The third algorithm maps to choice 0.
        thirdAlgorithmChoice = Integer.reverse(0);
        // 0x98000000 (bits 31, 28, 27) reverses to bits 0, 3, 4, giving slot 25.
        firstAlgorithmSlot = Integer.reverse(-1744830464);
        firstAlgorithmSeed = Long.reverse(-1170880825514630884L);
        firstAlgorithmSeedMask = Long.reverse(-2738188573441261568L);
        // 8 rotated right by 3 gives choice 1.
        firstAlgorithmChoice = (8 >>> 3 | 8 << -3) & ~0;
        // 0x58000000 (bits 30, 28, 27) reverses to bits 1, 3, 4, giving slot 26.
        secondAlgorithmSlot = Integer.reverse(1476395008);
        secondAlgorithmSeed = Long.reverse(3873150757140324636L);
        // 2^30 reverses to 2^1, so the second algorithm maps to choice 2.
        secondAlgorithmChoice = Integer.reverse(1073741824);
        // 0xD8000000 (bits 31, 30, 28, 27) reverses to bits 0, 1, 3, 4, giving slot 27.
        formatPrefixSlot = Integer.reverse(-671088640);
        formatPrefixSeed = Long.reverse(3873150757140324636L);
        // 0x38000000 (bits 29, 28, 27) reverses to bits 2, 3, 4, giving slot 28.
        formatSeparatorSlot = Integer.reverse(939524096);
        // 32 mod 32 = 0, so both shifts leave -1 and the mask is -1.
        formatSeparatorSlotMask = (-1 >>> 32 | -1 << ~32 + 1) & ~0;
        formatSeparatorSeed = Long.reverse(3873150757140324636L);
        // 14848 = 29 × 512 rotated right by 9 gives slot 29.
        unsupportedMessageSlot = (14848 >>> 169 | 14848 << -169) & ~0;
        unsupportedMessageSlotMask = -1 >>> 212 | -1 << ~212 + 1;
        unsupportedMessageSeed = Long.reverse(3873150757140324636L);
        // 0x78000000 (bits 30 to 27) reverses to bits 1 to 4, giving slot 30.
        hashColumnSlot = Integer.reverse(2013265920);
        hashColumnSeed = Long.reverse(-1170880825514630884L);
        hashColumnSeedMask = Long.reverse(-2738188573441261568L);
        // 0xF8000000 (bits 31 to 27) reverses to bits 0 to 4, giving slot 31.
        firstTimeColumnSlot = Integer.reverse(-134217728);
        firstTimeColumnSeed = Long.reverse(-1170880825514630884L);
        firstTimeColumnSeedMask = Long.reverse(-2738188573441261568L);
        // 59 mod 32 = 27 shifts 1 right to 0, while -59 mod 32 = 5 shifts it left to 32, giving
        // slot 32.
        secondTimeColumnSlot = (1 >>> 59 | 1 << ~59 + 1) & ~0;
        secondTimeColumnSeed = Long.reverse(-1170880825514630884L);
        secondTimeColumnSeedMask = Long.reverse(-2738188573441261568L);
        // -2080374784 is 0x84000000 (bits 31 and 26), which reverses to bits 0 and 5, giving 33.
        decryptedCount = Integer.reverse(-2080374784);
        // 212 mod 32 = 20 and 34603008 = 33 × 2^20, giving 33, which matches decryptedCount so
        // both arrays cover slots 0 to 32.
        encryptedCount = 34603008 >>> 212 | 34603008 << -212;
        // Both arrays must exist before loadStrings runs, because it writes straight into
        // encrypted.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Runs last so that every slot and seed field above is already assigned.
        loadStrings();
    }

    /**
     * Reports whether this storage can be used: the superclass check must pass, then the settings
     * section must satisfy seven key checks.
     */
    @Override
    public boolean isAvailable() {
        // When the superclass reports unavailable, no settings are read and the method falls
        // through to return false.
        if (super.isAvailable()) {
            // The section path comes from slot 2; the AND with its -1 mask leaves the slot as it
            // is.
            SettingsReader settings = section(sectionPath(sectionPathSlot
                    & sectionPathSlotMask, sectionPathSeed));
            // && short-circuits, so the first failing check ends evaluation and the later keys are
            // never resolved. Six keys (slots 3, 5, 6, 7, 8, 9) go through has and one (slot 4)
            // through matches. With every check passing, availableResult & 1 = 1 gives true;
            // otherwise unavailableResult & 1 = 0 gives false.
            return settings.has(firstRequiredKey(firstRequiredKeySlot & firstRequiredKeySlotMask, firstRequiredKeySeed))
                    && settings.matches(matchedKey(matchedKeySlot, matchedKeySeed ^ matchedKeySeedMask))
                    && settings.has(secondRequiredKey(secondRequiredKeySlot, secondRequiredKeySeed ^ secondRequiredKeySeedMask))
                    && settings.has(thirdRequiredKey(thirdRequiredKeySlot, thirdRequiredKeySeed))
                    && settings.has(fourthRequiredKey(fourthRequiredKeySlot, fourthRequiredKeySeed ^ fourthRequiredKeySeedMask))
                    && settings.has(fifthRequiredKey(fifthRequiredKeySlot, fifthRequiredKeySeed))
                    && settings.has(sixthRequiredKey(sixthRequiredKeySlot, sixthRequiredKeySeed ^ sixthRequiredKeySeedMask))
                    ? (availableResult & 1) != 0 : (unavailableResult & 1) != 0;
        }
        // disabledResult is 0, so this is false.
        return disabledResult != 0;
    }

    // Decrypts the string in the given slot once and caches it; looked up by name from bootstrapCallSite.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the seed XORed with 0x5b and a fixed 64-bit constant; callers already XOR
        // in the field's mask, so the seed reaching here is the combined value.
        long key = l ^ 0x5bL ^ 0xa76c7567467919efL;
        // Only a null entry triggers decryption, so each slot is decoded on its first request and
        // then served from the array.
        if (SqlAccountStorage2.decrypted[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain either the cipher or the key factory becomes an unchecked
                // RuntimeException, so callers need not handle that lookup's checked exceptions.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 66, 70));
            }
            // Splits the 64-bit key into 8 bytes, most significant first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                // Shifting left by 8n drops the n top bytes and >>> 56 keeps the next one: for key
                // 0x0102030405060708, n = 1 gives 0x02 and the array ends up as 1 to 8.
                keyBytes[n] = (byte) (key << n * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is 8 zero bytes, matching the 8-byte DES
            // block, and DESKeySpec takes the first 8 bytes of keyBytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot text is Base64-decoded, decrypted, and read as UTF-8; a wrong key or
            // corrupt text surfaces as BadPaddingException or IllegalBlockSizeException from
            // doFinal.
            SqlAccountStorage2.decrypted[i] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encrypted[i])), StandardCharsets.UTF_8);
        }
        // The cached string is returned even when this call did not decrypt it.
        return SqlAccountStorage2.decrypted[i];
    }

    /**
     * Fills the encrypted array during class initialization, wrapped so that any failure
     * propagates out of the static block.
     */
    private static void loadStrings() {
        try {
            // Assigned here rather than in the static block, so it is set only after both arrays
            // exist.
            masterSeed = 4073020995110962167L;
            // The key is built the same way as in a, except that there is no 0x5b term.
            long key = masterSeed ^ 0xa76c7567467919efL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Same big-endian byte split as in a: keyBytes[0] is the top byte of key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (key << n * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds fixed at 1, the loop body runs once with round 0, so the case 0 block
            // fills all 33 entries.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each entry comes from one of the StringDecoder7 helpers A to F, called
                        // with a byte argument of 23 and a small int; a indexes this array by
                        // slot.
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encrypted[1] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encrypted[2] = StringDecoder7.A("",
                                (byte) 23, 65);
                        encrypted[3] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encrypted[4] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encrypted[5] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encrypted[6] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encrypted[7] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encrypted[8] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encrypted[9] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encrypted[10] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encrypted[11] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encrypted[12] = StringDecoder7.D("",
                                (byte) 23, 68);
                        encrypted[13] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encrypted[14] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encrypted[15] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encrypted[16] = StringDecoder7.D("",
                                (byte) 23, 68);
                        encrypted[17] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encrypted[18] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encrypted[19] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encrypted[20] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encrypted[21] = StringDecoder7.F("",
                                (byte) 23, 70);
                        encrypted[22] = StringDecoder7.D("",
                                (byte) 23, 68);
                        encrypted[23] = StringDecoder7.D("",
                                (byte) 23, 68);
                        encrypted[24] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encrypted[25] = StringDecoder7.F("",
                                (byte) 23, 70);
                        encrypted[26] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encrypted[27] = StringDecoder7.D("",
                                (byte) 23, 68);
                        encrypted[28] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encrypted[29] = StringDecoder7.A("",
                                (byte) 23, 65);
                        encrypted[30] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encrypted[31] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encrypted[32] = StringDecoder7.F("",
                                (byte) 23, 70);
                        // Leaves the switch after slot 32 is filled, so each slot is written once
                        // in this round.
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encrypted[1] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encrypted[2] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encrypted[4] = StringDecoder7.F("",
                                (byte) 23, 70);
                        encrypted[5] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encrypted[6] = StringDecoder7.F("",
                                (byte) 23, 70);
                        encrypted[7] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encrypted[8] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encrypted[9] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encrypted[10] = StringDecoder7.C("",
                                (byte) 23, 67);
                        encrypted[11] = StringDecoder7.D("",
                                (byte) 23, 68);
                        encrypted[12] = StringDecoder7.D("",
                                (byte) 23, 68);
                        encrypted[13] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encrypted[14] = StringDecoder7.D("",
                                (byte) 23, 68);
                        encrypted[15] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encrypted[16] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encrypted[17] = StringDecoder7.A("",
                                (byte) 23, 65);
                        encrypted[18] = StringDecoder7.A("",
                                (byte) 23, 65);
                        encrypted[19] = StringDecoder7.F("",
                                (byte) 23, 70);
                        encrypted[20] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encrypted[21] = StringDecoder7.D("",
                                (byte) 23, 68);
                        encrypted[22] = StringDecoder7.A("",
                                (byte) 23, 65);
                        encrypted[23] = StringDecoder7.D("",
                                (byte) 23, 68);
                        encrypted[24] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encrypted[25] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encrypted[26] = StringDecoder7.A("",
                                (byte) 23, 65);
                        encrypted[27] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encrypted[28] = StringDecoder7.A("",
                                (byte) 23, 65);
                        encrypted[29] = StringDecoder7.E("",
                                (byte) 23, 69);
                        encrypted[30] = StringDecoder7.B("",
                                (byte) 23, 66);
                        encrypted[31] = StringDecoder7.F("",
                                (byte) 23, 70);
                        encrypted[32] = StringDecoder7.F("",
                                (byte) 23, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 23, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 23, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the caught Throwable unchanged without declaring it. Thrown during
            // class initialization, an Error propagates as it is, while any other throwable is
            // wrapped by the JVM in ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Maps one result row to an account: label, UUID, an optional parameter, the algorithm name,
     * the hash and two time values, then hands them to importAccount.
     */
    @Override
    protected void readAccount(ResultSet set) throws SQLException {
        // The label is stored in the inherited field before anything else is read, so the import
        // below and any exception path after this line see the current row's label.
        this.label = set.getString(labelColumn(labelColumnSlot, labelColumnSeed ^ labelColumnSeedMask));
        // The UUID text from the slot 20 column is turned into a UUID by UuidHelper.
        UUID uuid = UuidHelper.parse(set.getString(uuidColumn(uuidColumnSlot, uuidColumnSeed ^ uuidColumnSeedMask)));
        // The parameter comes from slot 21 and may still be cleared by the flag check below.
        String parameter = set.getString(parameterColumn(parameterColumnSlot & parameterColumnSlotMask, parameterColumnSeed));
        // getInt returns 0 for SQL NULL. The parameter survives only when the flag column equals
        // 1: 1 selects flagSetResult (1), and any other value, including NULL, selects
        // flagUnsetResult (0), which clears it.
        if ((set.getInt(flagColumn(flagColumnSlot, flagColumnSeed ^ flagColumnSeedMask)) == flagEnabledValue ? flagSetResult : flagUnsetResult) == 0) {
            parameter = null;
        }
        // Uppercasing with Locale.ENGLISH gives the same result whatever the default locale is; a
        // NULL algorithm column makes toUpperCase throw NullPointerException.
        String algorithm = set.getString(algorithmColumn(algorithmColumnSlot, algorithmColumnSeed ^ algorithmColumnSeedMask)).toUpperCase(Locale.ENGLISH);
        String algorithmKey = algorithm;
        int choice = SqlAccountStorage2.defaultAlgorithmChoice;
        // Switching on hashCode and then confirming with equals picks the choice cheaply while
        // still rejecting names that only share a hash. A name matching none of the three keeps
        // choice -1.
        switch (algorithmKey.hashCode()) {
            case -1850268089:
                // Slot 25, choice 1.
                if (algorithmKey.equals(firstAlgorithm(firstAlgorithmSlot, firstAlgorithmSeed ^ firstAlgorithmSeedMask))) {
                    choice = firstAlgorithmChoice;
                }
                break;
            case -1850265334:
                // Slot 26, choice 2.
                if (algorithmKey.equals(secondAlgorithm(secondAlgorithmSlot, secondAlgorithmSeed))) {
                    choice = secondAlgorithmChoice;
                }
                break;
            case 76158:
                // Slot 24, choice 0.
                if (algorithmKey.equals(thirdAlgorithm(thirdAlgorithmSlot, thirdAlgorithmSeed ^ thirdAlgorithmSeedMask))) {
                    choice = thirdAlgorithmChoice;
                }
                break;
            default:
                break;
        }
        // Choices 0, 1 and 2 share one import path; only the default of -1 is rejected.
        switch (choice) {
            case 0:
            case 1:
            case 2:
                {
                    // The format string is prefix (slot 27), uppercased algorithm, separator (slot
                    // 28) and parameter. A cleared parameter is appended by string concatenation
                    // as the four characters null.
                    String format = formatPrefix(formatPrefixSlot, formatPrefixSeed) + algorithm + formatSeparator(formatSeparatorSlot & formatSeparatorSlotMask, formatSeparatorSeed) + parameter;
                    // The hash comes from slot 30 and the two times from slots 31 and 32; getLong
                    // returns 0 for SQL NULL.
                    String hash = set.getString(hashColumn(hashColumnSlot, hashColumnSeed ^ hashColumnSeedMask));
                    long firstTime = set.getLong(firstTimeColumn(firstTimeColumnSlot, firstTimeColumnSeed ^ firstTimeColumnSeedMask));
                    long secondTime = set.getLong(secondTimeColumn(secondTimeColumnSlot, secondTimeColumnSeed ^ secondTimeColumnSeedMask));
                    // The times are read into effectively final locals first, as lambda capture
                    // requires, so the callback uses those values and never touches the ResultSet.
                    importAccount(this.label, format, hash, uuid,
                            account -> account.setTimes(firstTime, secondTime));
                    return;
                }
            default:
                // The message from slot 29 is followed by the uppercased algorithm name.
                throw new UnsupportedOperationException(unsupportedMessage(unsupportedMessageSlot & unsupportedMessageSlotMask, unsupportedMessageSeed) + algorithm);
        }
    }

    /**
     * Passes the host, DefaultValues.storageKind and two labels to the superclass; calling
     * primaryLabel triggers class initialization first, so the string arrays are ready.
     */
    public SqlAccountStorage2(PluginHost2 host) {
        // The labels come from slots 0 and 1; the AND with primaryLabelSlotMask (-1) leaves slot 0
        // unchanged.
        super(host, DefaultValues.storageKind,
                primaryLabel(primaryLabelSlot & primaryLabelSlotMask, primaryLabelSeed), secondaryLabel(secondaryLabelSlot, secondaryLabelSeed));
    }

    /**
     * Builds a MutableCallSite around a static method of this class, found by name with a type
     * parsed from a descriptor, and adapted to the caller's type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType converts the found handle to the requested call-site type. An incompatible
            // type throws WrongMethodTypeException, which the catch below wraps like any lookup
            // failure.
            return new MutableCallSite(lookup.findStatic(SqlAccountStorage2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 25, 69), SqlAccountStorage2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The wrapping message includes the requested name and type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 25, 69) + name + StringDecoder7.B("", (byte) 25, 66)
                    + type.toString(), e);
        }
    }

    /**
     * Reads one int and four text settings, each with a default, and opens the database handle
     * from them.
     */
    @Override
    protected void configure(SettingsReader settings) {
        // The int setting comes from slot 10, with intSettingDefault as the fallback.
        int number = settings.getInt(intSettingKey(intSettingKeySlot, intSettingKeySeed ^ intSettingKeySeedMask), intSettingDefault);
        // The text keys use slots 11, 13, 15 and 17, and their defaults slots 12, 14, 16 and 18; a
        // key that is absent yields its default.
        String first = settings.getString(firstTextKey(firstTextKeySlot & firstTextKeySlotMask, firstTextKeySeed),
                firstTextDefault(firstTextDefaultSlot, firstTextDefaultSeed ^ firstTextDefaultSeedMask));
        String second = settings.getString(secondTextKey(secondTextKeySlot, secondTextKeySeed), secondTextDefault(secondTextDefaultSlot, secondTextDefaultSeed));
        String third = settings.getString(thirdTextKey(thirdTextKeySlot & thirdTextKeySlotMask, thirdTextKeySeed),
                thirdTextDefault(thirdTextDefaultSlot, thirdTextDefaultSeed ^ thirdTextDefaultSeedMask));
        String fourth = settings.getString(fourthTextKey(fourthTextKeySlot, fourthTextKeySeed),
                fourthTextDefault(fourthTextDefaultSlot, fourthTextDefaultSeed ^ fourthTextDefaultSeedMask));
        // The four texts and the number go, in the order first, number, second, third, fourth,
        // with a fresh empty Properties into EncryptedEntry.create, and the result is opened for
        // the inherited databaseType and stored in database.
        database = PropertiesWriter.open(databaseType,
                EncryptedEntry.create(first, number, second, third, fourth, new Properties()));
    }

    /**
     * Casts the throwable to an inferred type parameter, which the caller's context resolves to an
     * unchecked type. The original exception, checked or not, is thrown unchanged, and callers
     * write throw rethrow(x) so the compiler treats the statement as never completing.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Linkage cell 0; isAvailable calls it with slot 2 to get the settings section path. Each
     * String accessor from here down to fourthTextDefault follows these same steps with its own
     * cell.
     */
    private static String sectionPath(int slot, long seed) {
        // A null cell means this site has not been linked yet.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The site is built from the cached bootstrap handle, this class's lookup, an
                // empty name and the (int, long) to String type. keep stores it only if the cell
                // is still empty and returns whichever entry won.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached as well, so later calls fail with the same error
                // rather than retrying. bootstrapHandle's own cached LinkageError also lands here
                // and so ends up stored in this cell too.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // get throws a cached error; otherwise the call site's current target is invoked.
            // invokeExact needs the exact (int, long) to String signature, which the String cast
            // and the argument types supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            // Any throwable from the target, including checked decryption exceptions, passes out
            // unchanged and undeclared.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves and caches, in Linkage cell 1, the static method handle that every string accessor
     * uses to build its call site.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The handle is looked up by name in this class with the three-argument shape that
                // bootstrapType describes.
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SqlAccountStorage2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned by Linkage.failure into the matching LinkageError
                // before it is cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                // A LinkageError raised directly by the lookup is cached as it is.
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error if resolving failed, so each accessor's LinkageError catch picks
        // it up.
        return (MethodHandle) linked.get();
    }

    /**
     * Describes a method taking a Lookup, a String name and a MethodType and returning Object, the
     * same shape as bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Describes (int, long) to String, the type that Linkage.site requires the built call site's
     * target to have.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; isAvailable passes slot 3 for the first key that settings.has must find.
     */
    private static String firstRequiredKey(int slot, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; isAvailable passes slot 4 for the string it hands to settings.matches instead of
     * has.
     */
    private static String matchedKey(int slot, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; isAvailable passes slot 5 for the second required key.
     */
    private static String secondRequiredKey(int slot, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; isAvailable passes slot 6 for the third required key.
     */
    private static String thirdRequiredKey(int slot, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; isAvailable passes slot 7 for the fourth required key.
     */
    private static String fourthRequiredKey(int slot, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; isAvailable passes slot 8 for the fifth required key.
     */
    private static String fifthRequiredKey(int slot, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; isAvailable passes slot 9 for the sixth required key.
     */
    private static String sixthRequiredKey(int slot, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; readAccount passes slot 19 for the column stored into label.
     */
    private static String labelColumn(int slot, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; readAccount passes slot 20 for the column parsed as the UUID.
     */
    private static String uuidColumn(int slot, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; readAccount passes slot 21 for the optional parameter column.
     */
    private static String parameterColumn(int slot, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; readAccount passes slot 22 for the integer flag column compared against 1.
     */
    private static String flagColumn(int slot, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; readAccount passes slot 23 for the column holding the algorithm name.
     */
    private static String algorithmColumn(int slot, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; readAccount passes slot 25 for the name that selects choice 1.
     */
    private static String firstAlgorithm(int slot, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; readAccount passes slot 26 for the name that selects choice 2.
     */
    private static String secondAlgorithm(int slot, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; readAccount passes slot 24 for the name that selects choice 0.
     */
    private static String thirdAlgorithm(int slot, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; readAccount passes slot 27 for the text placed before the algorithm in the format
     * string.
     */
    private static String formatPrefix(int slot, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; readAccount passes slot 28 for the text placed between the algorithm and the
     * parameter.
     */
    private static String formatSeparator(int slot, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; readAccount passes slot 30 for the hash column.
     */
    private static String hashColumn(int slot, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; readAccount passes slot 31 for the first long time column.
     */
    private static String firstTimeColumn(int slot, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; readAccount passes slot 32 for the second long time column.
     */
    private static String secondTimeColumn(int slot, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; readAccount passes slot 29 for the message prefix of the
     * UnsupportedOperationException.
     */
    private static String unsupportedMessage(int slot, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; the constructor passes slot 0 for the first label given to the superclass.
     */
    private static String primaryLabel(int slot, long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; the constructor passes slot 1 for the second label given to the superclass.
     */
    private static String secondaryLabel(int slot, long seed) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; configure passes slot 10 for the key of its int setting.
     */
    private static String intSettingKey(int slot, long seed) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26; configure passes slot 11 for the key of its first text setting.
     */
    private static String firstTextKey(int slot, long seed) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27; configure passes slot 12 for the default of its first text setting.
     */
    private static String firstTextDefault(int slot, long seed) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28; configure passes slot 13 for the key of its second text setting.
     */
    private static String secondTextKey(int slot, long seed) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29; configure passes slot 14 for the default of its second text setting.
     */
    private static String secondTextDefault(int slot, long seed) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30; configure passes slot 15 for the key of its third text setting.
     */
    private static String thirdTextKey(int slot, long seed) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31; configure passes slot 16 for the default of its third text setting.
     */
    private static String thirdTextDefault(int slot, long seed) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32; configure passes slot 17 for the key of its fourth text setting.
     */
    private static String fourthTextKey(int slot, long seed) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33; configure passes slot 18 for the default of its fourth text setting, and it is the
     * highest cell in use.
     */
    private static String fourthTextDefault(int slot, long seed) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links each string call site once and remembers either the result or the linkage error.
    private static final class Linkage {
        /**
         * Holds 34 cells: 0 and 2 to 33 for the string accessors' call sites, and 1 for the shared
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(34);
        /**
         * A call site or method handle; it is null when error is set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only into an empty cell. When two threads race, both
         * read back the single winning entry and the loser's work is discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link never yields a null value to
         * the caller.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap method and enforces the invokedynamic linkage rules: the arguments are
         * the lookup, the name and the requested type, in that order.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap that returns something other than a CallSite fails with
                // ClassCastException, which the catch below wraps.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type in arguments[2] exactly; any
                // difference fails with WrongMethodTypeException, which is wrapped the same way.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Every non-Error throwable becomes a BootstrapMethodError, a LinkageError, with
                // the original as its cause.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap whose result is a constant value rather than a call site, converted to
         * the type given in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup;
                // otherwise it fails with a BootstrapMethodError that has no cause.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity for the Class in arguments[2], called with invoke, converts the
                // bootstrap's result to that type; a result that cannot be converted throws, and
                // the throwable is wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Translates a reflective lookup failure into the LinkageError of the same kind, so that
         * it can be cached and thrown from Linkage.get.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned directly, without building a
            // new error.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks below replace it for
            // access, method and field failures.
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
            // The cause is the exception's own cause when it has one, else the exception itself: a
            // NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
            // exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow; accessors use it to pass their
         * target's throwables through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
