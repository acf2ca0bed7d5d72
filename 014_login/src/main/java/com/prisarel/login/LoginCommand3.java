/*
 * Toggles an account's premium mode, with the path chosen by who sends the command. A non-player
 * sender names one account. The code reads it from the plugin's account database and may delete a
 * stored record whose identifier differs. It then flips the premium flag, writes the changed
 * columns and reports the result with elapsed seconds. A player must be authenticated, registered
 * and not premium, give the account password and pass LoginGuard before being kicked with a
 * premium-enabled message; an unauthenticated player on a PRIMARY connection instead triggers a
 * four-field bridge message. Fixed text comes from site$ calls that each pass an index and a key
 * and link lazily through Linkage$ cells and bootstrap, while a(int, long) decrypts and caches
 * entries of the 28-slot table that the static initializer fills.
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
 * The static fields below get their values once, in the static initializer, and onCommand only
 * reads them. The int indexes pick table strings, and the long keys and masks travel with them
 * into site$ calls. The rest size or address argument arrays and column arrays.
 */
public class LoginCommand3 extends AbstractCommand {
    private static int cacheSize;
    private static int enabledElapsedPrecision;
    private static int firstArgMask;
    private static int enabledTimePrefixIndex;
    private static int usagePrefixIndex;
    private static int altSameIdLine2Index;
    private static int forwardInfoIndex;
    private static int conflictSuffixIndex;
    private static long enabledLine1Mask;
    private static int uuidPrefixIndex;
    private static long enabledTimePrefixKey;
    private static long sameIdFooterMask;
    private static int enabledTimeSuffixMask;
    private static int formatArgsSlot;
    private static long disabledLine1Key;
    private static int enabledLine2Index;
    /**
     * Decrypted text by table index; a null slot means that index has not been decrypted yet. Its
     * length is cacheSize, 28, the same as encryptedStrings, so indexes line up one to one.
     */
    private static String[] stringCache;
    private static long removedNoticeKey;
    private static long disabledTimeSuffixKey;
    private static int disabledElapsedPrecision;
    private static int hostArgCount;
    private static int emptyArgs;
    private static int forwardChannelIndex;
    private static int firstArgIndex;
    private static int usageArgCount;
    /**
     * Assigned in loadEncryptedStrings and XORed there with a fixed constant to get the eight key
     * bytes.
     */
    private static long keySeed;
    private static int mismatchArgs;
    private static long altConflictPrefixKey;
    private static long usageFormatMask;
    private static int encryptedSize;
    private static int enabledLine1Index;
    private static long forwardActionMask;
    private static int sameIdFooterIndex;
    private static int uuidSuffixIndex;
    private static int missingArgs;
    private static int altConflictPrefixMask;
    private static int attemptLimit;
    private static int removedNoticeMask;
    private static int removedNoticeIndex;
    private static int altSameIdLine1Index;
    private static long altConflictSuffixMask;
    private static int notRegisteredArgs;
    /**
     * 16777216 is 2^24; rotating it right by 56 mod 32 = 24 bits gives 1. So the console form of
     * the command takes exactly one argument, the account name.
     */
    private static int argCount = (16777216 >>> 56 | 16777216 << ~56 + 1) & ~0;
    private static long sameIdFooterKey;
    private static int unknownArgs;
    private static int forceLookup;
    private static long firstArgKey;
    private static long altSameIdLine2Key;
    private static int noFormatArgs;
    /**
     * 16 >>> (228 mod 32 = 4) is 1, and 16 << 28 overflows to 0, so the result is 1. The console
     * usage message gets a one-element argument array.
     */
    private static int messageArgCount = 16 >>> 228 | 16 << -228;
    private static int forwardActionIndex;
    private static int altUuidSuffixIndex;
    private static long altUuidSuffixKey;
    private static long enabledLine1Key;
    private static int typeSlot;
    private static int disabledLine2Index;
    private static long disabledTimePrefixKey;
    private static long altUuidPrefixKey;
    private static long altUuidSuffixMask;
    private static long altSameIdLine2Mask;
    /**
     * Evaluates to 0, the only slot of the one-element usage argument array.
     */
    private static int messageSlot = (0 >>> 253 | 0 << ~253 + 1) & ~0;
    private static int disabledTimePrefixIndex;
    private static int nameSlot;
    private static int usageSuffixIndex;
    private static int enabledTimeSuffixIndex;
    private static long sameIdLine2Key;
    private static int conflictPrefixIndex;
    private static int altConflictPrefixIndex;
    private static int wrongPasswordArgs;
    private static int disabledLine1Index;
    private static long forwardActionKey;
    private static int singleFieldSize;
    private static int altUuidPrefixIndex;
    private static int formatLabelSlot;
    private static int passwordSlot;
    private static long usageSuffixKey;
    private static int forwardInfoMask;
    private static int premiumArgs;
    private static int stepSlot;
    private static long uuidPrefixMask;
    private static int disabledTimeSuffixIndex;
    private static int altConflictSuffixIndex;
    private static long usageFormatKey;
    private static long enabledLine2Key;
    private static long forwardInfoKey;
    private static int deniedArgs;
    private static long disabledTimePrefixMask;
    private static long conflictPrefixKey;
    private static int fieldPairSize;
    /**
     * Base64 text per index, filled by loadEncryptedStrings and read by a(int, long) on the first
     * request for that index.
     */
    private static String[] encryptedStrings;
    private static long usagePrefixKey;
    private static int infoIndex1;
    private static int formatArgCount;
    private static int actionSlot;
    private static long uuidSuffixKey;
    private static int disabledTimeSuffixMask;
    private static long forwardChannelKey;
    private static int kickArgs;
    private static int enabledLine2Mask;
    private static long disabledLine1Mask;
    private static int sameIdLine2Index;
    private static long altConflictSuffixKey;
    private static int fieldIndexA;
    private static long uuidPrefixKey;
    private static int usageFormatIndex;
    private static long enabledTimePrefixMask;
    private static long conflictSuffixKey;
    private static int notReadyArgs;
    private static int singleFieldIndex;
    private static long enabledTimeSuffixKey;
    private static int fieldIndexB;
    private static long altSameIdLine1Key;
    private static long disabledLine2Mask;
    private static long conflictSuffixMask;
    private static int usageSlot;
    private static int blockedArgs;
    private static int forceFlag;
    private static long disabledLine2Key;

    static {
        // Each value is a constant rotate or bit reversal. x >>> n | x << -n rotates x right by n
        // mod 32, and Integer.reverse moves bit k to bit 31 - k. Worked out, the string indexes
        // cover 0 through 27 once each; here usagePrefixIndex is 0 and usageSuffixIndex,
        // reverse(MIN_VALUE), is 1.
        usagePrefixIndex = 0 >>> 244 | 0 << -244;
        usagePrefixKey = Long.reverse(5436394407440575271L);
        usageSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        usageSuffixKey = Long.reverse(5436394407440575271L);
        nameSlot = 0 >>> 236 | 0 << -236;
        // Every field set to zero from here through unknownArgs either makes a false flag, via !=
        // 0, or a zero-length argument array.
        forceLookup = 0 >>> 14 | 0 << -14;
        emptyArgs = Integer.reverse(0);
        notReadyArgs = 0 >>> 70 | 0 << ~70 + 1;
        forceFlag = 0 >>> 87 | 0 << -87;
        unknownArgs = 0 >>> 31 | 0 << ~31 + 1;
        // reverse(2^30) moves bit 30 to bit 1, giving index 2.
        conflictPrefixIndex = Integer.reverse(1073741824);
        conflictPrefixKey = Long.reverse(5436394407440575271L);
        // -2147483647 is 0x80000001. A right rotate by 223 mod 32 = 31 equals a left rotate by
        // one, which gives 3.
        conflictSuffixIndex = -2147483647 >>> 223 | -2147483647 << ~223 + 1;
        conflictSuffixKey = Long.reverse(4139357714757872423L);
        // Long keys are only ever combined as key ^ mask at the call sites, so changing either one
        // changes the long passed for that string.
        conflictSuffixMask = Long.reverse(8214565720323784704L);
        altConflictPrefixIndex = Integer.reverse(536870912);
        // Rotating -1 leaves -1, so altConflictPrefixIndex & altConflictPrefixMask is just the
        // index, 4. Every int mask set by Integer.reverse(-1) works the same way.
        altConflictPrefixMask = -1 >>> 180 | -1 << -180;
        altConflictPrefixKey = Long.reverse(5436394407440575271L);
        // 0x1400000 rotated right by 86 mod 32 = 22 gives 5.
        altConflictSuffixIndex = (20971520 >>> 86 | 20971520 << -86) & ~0;
        altConflictSuffixKey = Long.reverse(4139357714757872423L);
        altConflictSuffixMask = Long.reverse(8214565720323784704L);
        // 1536 is 2^10 + 2^9; rotated right by 104 mod 32 = 8 it gives 6.
        removedNoticeIndex = 1536 >>> 104 | 1536 << -104;
        removedNoticeMask = Integer.reverse(-1);
        removedNoticeKey = Long.reverse(5436394407440575271L);
        deniedArgs = (0 >>> 132 | 0 << ~132 + 1) & ~0;
        // fieldPairSize is 2, fieldIndexA is 0 and fieldIndexB is 1. These build the two-column
        // update [MOJANG_ID, PREMIUM] in the disable path.
        fieldPairSize = Integer.reverse(1073741824);
        fieldIndexA = Integer.reverse(0);
        fieldIndexB = Integer.reverse(Integer.MIN_VALUE);
        mismatchArgs = Integer.reverse(0);
        // 0x7000000 rotated right by 24 gives 7. firstArgMask is -1, so the & in onCommand keeps
        // 7.
        firstArgIndex = (117440512 >>> 88 | 117440512 << ~88 + 1) & ~0;
        firstArgMask = (-1 >>> 169 | -1 << ~169 + 1) & ~0;
        firstArgKey = Long.reverse(5436394407440575271L);
        sameIdLine2Index = Integer.reverse(268435456);
        sameIdLine2Key = Long.reverse(5436394407440575271L);
        // 36 rotated right by 130 mod 32 = 2 gives 9. The uuid indexes that follow run 9 through
        // 15 in order of use.
        uuidPrefixIndex = (36 >>> 130 | 36 << -130) & ~0;
        uuidPrefixKey = Long.reverse(4139357714757872423L);
        uuidPrefixMask = Long.reverse(8214565720323784704L);
        uuidSuffixIndex = Integer.reverse(1342177280);
        uuidSuffixKey = Long.reverse(5436394407440575271L);
        altSameIdLine1Index = 46137344 >>> 22 | 46137344 << -22;
        altSameIdLine1Key = Long.reverse(5436394407440575271L);
        altSameIdLine2Index = Integer.reverse(805306368);
        altSameIdLine2Key = Long.reverse(4139357714757872423L);
        altSameIdLine2Mask = Long.reverse(8214565720323784704L);
        altUuidPrefixIndex = Integer.reverse(-1342177280);
        altUuidPrefixKey = Long.reverse(5436394407440575271L);
        altUuidSuffixIndex = 58720256 >>> 246 | 58720256 << -246;
        altUuidSuffixKey = Long.reverse(4139357714757872423L);
        altUuidSuffixMask = Long.reverse(8214565720323784704L);
        sameIdFooterIndex = Integer.reverse(-268435456);
        sameIdFooterKey = Long.reverse(4139357714757872423L);
        sameIdFooterMask = Long.reverse(8214565720323784704L);
        // The disable-path strings take indexes 16 through 19. For example, 69632 = 2^16 + 2^12
        // rotated right by 12 gives 17.
        disabledLine1Index = Integer.reverse(134217728);
        disabledLine1Key = Long.reverse(4139357714757872423L);
        disabledLine1Mask = Long.reverse(8214565720323784704L);
        disabledLine2Index = (69632 >>> 44 | 69632 << -44) & ~0;
        disabledLine2Key = Long.reverse(4139357714757872423L);
        disabledLine2Mask = Long.reverse(8214565720323784704L);
        disabledTimePrefixIndex = 37748736 >>> 117 | 37748736 << ~117 + 1;
        disabledTimePrefixKey = Long.reverse(4139357714757872423L);
        disabledTimePrefixMask = Long.reverse(8214565720323784704L);
        // reverse(2^30) is 2, the precision passed to formatElapsed in the disable message.
        // enabledElapsedPrecision below also works out to 2.
        disabledElapsedPrecision = Integer.reverse(1073741824);
        disabledTimeSuffixIndex = Integer.reverse(-939524096);
        disabledTimeSuffixMask = Integer.reverse(-1);
        disabledTimeSuffixKey = Long.reverse(5436394407440575271L);
        // 512 = 2^9 rotated right by 201 mod 32 = 9 gives 1, so the enable path writes a
        // one-column array holding PREMIUM at index 0.
        singleFieldSize = 512 >>> 201 | 512 << -201;
        singleFieldIndex = Integer.reverse(0);
        missingArgs = Integer.reverse(0);
        // The enable-path strings take indexes 20 through 23. For example, 168 rotated right by 3
        // gives 21.
        enabledLine1Index = Integer.reverse(671088640);
        enabledLine1Key = Long.reverse(4139357714757872423L);
        enabledLine1Mask = Long.reverse(8214565720323784704L);
        enabledLine2Index = (168 >>> 35 | 168 << -35) & ~0;
        enabledLine2Mask = Integer.reverse(-1);
        enabledLine2Key = Long.reverse(5436394407440575271L);
        enabledTimePrefixIndex = 1408 >>> 38 | 1408 << -38;
        enabledTimePrefixKey = Long.reverse(4139357714757872423L);
        enabledTimePrefixMask = Long.reverse(8214565720323784704L);
        enabledElapsedPrecision = 16384 >>> 77 | 16384 << -77;
        enabledTimeSuffixIndex = Integer.reverse(-402653184);
        enabledTimeSuffixMask = Integer.reverse(-1);
        enabledTimeSuffixKey = Long.reverse(5436394407440575271L);
        // 0xC0000000 rotated right by 155 mod 32 = 27 gives 24, the channel string index.
        forwardChannelIndex = (-1073741824 >>> 155 | -1073741824 << -155) & ~0;
        forwardChannelKey = Long.reverse(5436394407440575271L);
        // The bridge payload has 4 slots: actionSlot 0, infoIndex1 1 (2^19 rotated right by 19),
        // typeSlot 2 (2^13 rotated right by 12) and stepSlot 3 (6144 = 2^12 + 2^11 rotated right
        // by 11).
        hostArgCount = Integer.reverse(536870912);
        actionSlot = (0 >>> 162 | 0 << -162) & ~0;
        forwardActionIndex = Integer.reverse(-1744830464);
        forwardActionKey = Long.reverse(4139357714757872423L);
        forwardActionMask = Long.reverse(8214565720323784704L);
        infoIndex1 = 524288 >>> 51 | 524288 << -51;
        forwardInfoIndex = Integer.reverse(1476395008);
        forwardInfoMask = Integer.reverse(-1);
        forwardInfoKey = Long.reverse(5436394407440575271L);
        typeSlot = 8192 >>> 76 | 8192 << -76;
        stepSlot = 6144 >>> 43 | 6144 << -43;
        // 108 rotated right by 2 gives 27, the last table index.
        usageFormatIndex = 108 >>> 2 | 108 << -2;
        usageFormatKey = Long.reverse(4139357714757872423L);
        usageFormatMask = Long.reverse(8214565720323784704L);
        // 2^28 rotated right by 27 gives 2 format arguments. formatLabelSlot is 0, and 2^28
        // rotated right by 28 gives formatArgsSlot 1.
        formatArgCount = (268435456 >>> 219 | 268435456 << -219) & ~0;
        formatLabelSlot = 0 >>> 40 | 0 << -40;
        formatArgsSlot = 268435456 >>> 252 | 268435456 << ~252 + 1;
        noFormatArgs = Integer.reverse(0);
        usageArgCount = Integer.reverse(Integer.MIN_VALUE);
        usageSlot = (0 >>> 197 | 0 << ~197 + 1) & ~0;
        notRegisteredArgs = Integer.reverse(0);
        premiumArgs = Integer.reverse(0);
        passwordSlot = 0 >>> 250 | 0 << ~250 + 1;
        wrongPasswordArgs = 0 >>> 214 | 0 << -214;
        // 3072 >>> 10 is 3, and 3072 << 22 overflows to 0, so LoginGuard.allow receives 3 as its
        // last argument.
        attemptLimit = 3072 >>> 10 | 3072 << ~10 + 1;
        blockedArgs = Integer.reverse(0);
        kickArgs = Integer.reverse(0);
        // Both sizes come to 28. A rotate by 160 mod 32 = 0 leaves 28, and 112 >>> 2 is 28 while
        // 112 << 30 overflows to 0.
        cacheSize = (28 >>> 160 | 28 << -160) & ~0;
        encryptedSize = 112 >>> 98 | 112 << ~98 + 1;
        // Both arrays must exist before loadEncryptedStrings writes into encryptedStrings. Calling
        // it earlier would throw NullPointerException and fail class initialization.
        stringCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        loadEncryptedStrings();
    }

    // Fills the encrypted string table; entries are decrypted lazily by a(int, long)
    private static void loadEncryptedStrings() {
        try {
            keySeed = -1957282083901567332L;
            // The XOR result is the 64-bit value that the loop below splits into DES key bytes.
            long key = keySeed ^ 0x1e48e382cb00dd8dL;
            // A failed provider lookup here, or any later step, lands in the catch below. That
            // catch rethrows the throwable unchanged, so class initialization fails.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are big-endian. Byte 0 is the top eight bits, and byte i is (key <<
            // 8i) >>> 56, the i-th byte from the top. For example, key 0x0102030405060708 yields
            // bytes 01 02 03 04 05 06 07 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the eight bytes, and the IV is eight
            // bytes long.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs round from 0 to rounds - 1. With rounds set to 1, the switch takes
            // case 0, which writes all 28 slots.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot receives the result of a StringDecoder7 call. a(int, long)
                        // later Base64-decodes that value and decrypts it.
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 65, 67);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 65, 69);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 65, 65);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 65, 70);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 65, 66);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 65, 65);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 65, 66);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 65, 66);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 65, 70);
                        encryptedStrings[9] = StringDecoder7.E("",
                                (byte) 65, 69);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 65, 68);
                        encryptedStrings[11] = StringDecoder7.C("",
                                (byte) 65, 67);
                        encryptedStrings[12] = StringDecoder7.F("",
                                (byte) 65, 70);
                        encryptedStrings[13] = StringDecoder7.A("",
                                (byte) 65, 65);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte) 65, 68);
                        encryptedStrings[15] = StringDecoder7.B("",
                                (byte) 65, 66);
                        encryptedStrings[16] = StringDecoder7.E("",
                                (byte) 65, 69);
                        encryptedStrings[17] = StringDecoder7.D("",
                                (byte) 65, 68);
                        encryptedStrings[18] = StringDecoder7.A("",
                                (byte) 65, 65);
                        encryptedStrings[19] = StringDecoder7.C("",
                                (byte) 65, 67);
                        encryptedStrings[20] = StringDecoder7.B("",
                                (byte) 65, 66);
                        encryptedStrings[21] = StringDecoder7.F("",
                                (byte) 65, 70);
                        encryptedStrings[22] = StringDecoder7.E("",
                                (byte) 65, 69);
                        encryptedStrings[23] = StringDecoder7.E("",
                                (byte) 65, 69);
                        encryptedStrings[24] = StringDecoder7.B("",
                                (byte) 65, 66);
                        encryptedStrings[25] = StringDecoder7.F("",
                                (byte) 65, 70);
                        encryptedStrings[26] = StringDecoder7.A("",
                                (byte) 65, 65);
                        encryptedStrings[27] = StringDecoder7.F("",
                                (byte) 65, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 65, 70);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 65, 66);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 65, 67);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 65, 66);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 65, 68);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 65, 67);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 65, 65);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 65, 69);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 65, 70);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 65, 68);
                        encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 65, 69);
                        encryptedStrings[11] = StringDecoder7.F("",
                                (byte) 65, 70);
                        encryptedStrings[12] = StringDecoder7.E("",
                                (byte) 65, 69);
                        encryptedStrings[13] = StringDecoder7.D("",
                                (byte) 65, 68);
                        encryptedStrings[14] = StringDecoder7.A("",
                                (byte) 65, 65);
                        encryptedStrings[15] = StringDecoder7.D("",
                                (byte) 65, 68);
                        encryptedStrings[16] = StringDecoder7.E("",
                                (byte) 65, 69);
                        encryptedStrings[17] = StringDecoder7.F("",
                                (byte) 65, 70);
                        encryptedStrings[18] = StringDecoder7.A("",
                                (byte) 65, 65);
                        encryptedStrings[19] = StringDecoder7.A("",
                                (byte) 65, 65);
                        encryptedStrings[20] = StringDecoder7.E("",
                                (byte) 65, 69);
                        encryptedStrings[21] = StringDecoder7.B("",
                                (byte) 65, 66);
                        encryptedStrings[22] = StringDecoder7.C("",
                                (byte) 65, 67);
                        encryptedStrings[23] = StringDecoder7.C("",
                                (byte) 65, 67);
                        encryptedStrings[24] = StringDecoder7.E("",
                                (byte) 65, 69);
                        encryptedStrings[25] = StringDecoder7.E("",
                                (byte) 65, 69);
                        encryptedStrings[26] = StringDecoder7.F("",
                                (byte) 65, 70);
                        encryptedStrings[27] = StringDecoder7.A("",
                                (byte) 65, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 65, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 65, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow$ throws the caught object as-is, checked or not. From a static initializer,
            // a non-Error surfaces as ExceptionInInitializerError and an Error propagates
            // directly.
            throw rethrow$(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The extra 0x4e only flips bits in the lowest byte, so this key differs from the one in
        // loadEncryptedStrings when seed equals keySeed.
        long key = seed ^ 0x4eL ^ 0x1e48e382cb00dd8dL;
        // Lazy fill: only the first request for an index decrypts, and later calls return the
        // cached string. There is no locking, so concurrent first calls can each decrypt and write
        // the slot.
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // If either lookup fails, the RuntimeException carries only a StringDecoder7
                // message, and the original exception is not attached as its cause.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 52, 69));
            }
            // The key bytes use the same big-endian split as in loadEncryptedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Init, generateSecret or doFinal can fail with one of the declared exceptions. When
            // that happens the slot stays null, so the next call tries again.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The steps run in a fixed order: Base64-decode the stored text, decrypt it, read the
            // bytes as UTF-8, then cache the result.
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    public LoginCommand3(PluginHost2 host) {
        // initialize() runs only after the superclass constructor has finished with host.
        super(host);
        initialize();
    }

    @Override
    protected void onCommand(CommandContext sender, String label,
            String[] args) {
        // If the command is disabled or blocked, it does nothing and sends no message.
        if (!FeatureFlags.PREMIUM_COMMAND_ENABLED.isEnabled()) {
            return;
        }
        if (FeatureFlags.PREMIUM_COMMAND_BLOCKED.isEnabled()) {
            return;
        }
        // This is the non-player path, which names an account directly and needs no password.
        if (!(sender instanceof Player3)) {
            // Any argument count other than 1 (argCount), including zero, gets the usage message.
            if (args.length != argCount) {
                Message2 usage = Message2.USAGE;
                Object[] usageArgs = new Object[messageArgCount];
                // The usage argument is a table string, the lower-cased label and another table
                // string. Locale.ENGLISH keeps lower-casing independent of the default locale,
                // such as the Turkish dotted I.
                usageArgs[messageSlot] = site$0(usagePrefixIndex, usagePrefixKey) + label.toLowerCase(Locale.ENGLISH) + site$1(usageSuffixIndex, usageSuffixKey);
                MessageSender.sendMessage(sender,
                        usage, usageArgs);
                return;
            }
            // Started before any database work, so the reported seconds cover lookups, deletion
            // and updates.
            ProbeTask stopwatch = new ProbeTask();
            String name = args[nameSlot];
            // forceLookup is 0, so the second argument is false.
            PlayerInfo account = plugin.getAccountDatabase()
                    .getAccount(name, forceLookup != 0);
            // A null account means lookup failure, and nothing is changed.
            if (account == null) {
                MessageSender.sendMessage(sender,
                        Message2.OPERATION_FAILED, new Object[emptyArgs]);
                return;
            }
            if (!account.isRegistered()) {
                MessageSender.sendMessage(sender,
                        Message2.NOT_REGISTERED, new Object[notReadyArgs]);
                return;
            }
            // A premium account takes the disable branch; a non-premium one falls through to
            // enabling below.
            if (account.isPremium()) {
                // This loads a second copy by name with two null arguments and forceFlag 0
                // (false). Its identifier is compared with the first account's.
                PlayerInfo storedAccount = plugin.getAccountDatabase()
                        .loadAccount(name, null, null, forceFlag != 0);
                if (storedAccount == null) {
                    MessageSender.sendMessage(sender,
                            Message2.OPERATION_FAILED, new Object[unknownArgs]);
                    return;
                }
                // There is a conflict only when the stored copy is persisted and its identifier
                // differs. Objects.equals treats two nulls as equal, so null identifiers on both
                // do not count as a conflict.
                if (storedAccount.isPersisted()
                        && !Objects.equals(account.getIdentifier(),
                        storedAccount.getIdentifier())) {
                    // The same conflict line exists in two string sets, chosen by
                    // MessageSender.isLocalized(), with the stored name between prefix and suffix.
                    if (MessageSender.isLocalized()) {
                        sender.sendRawMessage(site$2(conflictPrefixIndex, conflictPrefixKey)
                                + storedAccount.getName()
                                + site$3(conflictSuffixIndex, conflictSuffixKey ^ conflictSuffixMask));
                    } else {
                        sender.sendRawMessage(site$4(altConflictPrefixIndex & altConflictPrefixMask, altConflictPrefixKey)
                                + storedAccount.getName()
                                + site$5(altConflictSuffixIndex, altConflictSuffixKey ^ altConflictSuffixMask));
                    }
                    // The removal notice is sent before the delete is attempted. If delete returns
                    // false, OPERATION_FAILED follows it and the toggle stops.
                    sender.sendRawMessage(site$6(removedNoticeIndex & removedNoticeMask, removedNoticeKey));
                    if (!plugin.getAccountDatabase().delete(storedAccount)) {
                        MessageSender.sendMessage(sender,
                                Message2.OPERATION_FAILED, new Object[deniedArgs]);
                        return;
                    }
                }
                // The old id must be read before setMojangId(null); the check after the update
                // compares this saved value with the unique id.
                UUID mojangId = account.getMojangId();
                account.setMojangId(null);
                account.disablePremium();
                AccountDatabase database = plugin.getAccountDatabase();
                // A two-entry array: MOJANG_ID at index 0 and PREMIUM at index 1, matching the two
                // fields changed just above.
                AccountColumn[] columns = new AccountColumn[fieldPairSize];
                columns[fieldIndexA] = AccountColumn.MOJANG_ID;
                columns[fieldIndexB] = AccountColumn.PREMIUM;
                if (!database.update(account,
                        columns)) {
                    MessageSender.sendMessage(sender,
                            Message2.OPERATION_FAILED, new Object[mismatchArgs]);
                    return;
                }
                UUID uuid = account.getUniqueId();
                // An extra notice appears only when the old Mojang id was non-null and equal to
                // the account's unique id. It is three lines in either string set, then a shared
                // footer.
                if (mojangId != null && mojangId.equals(uuid)) {
                    if (MessageSender.isLocalized()) {
                        sender.sendRawMessage(site$7(firstArgIndex & firstArgMask, firstArgKey));
                        sender.sendRawMessage(site$8(sameIdLine2Index, sameIdLine2Key));
                        sender.sendRawMessage(site$9(uuidPrefixIndex, uuidPrefixKey ^ uuidPrefixMask) + uuid + site$10(uuidSuffixIndex, uuidSuffixKey));
                    } else {
                        sender.sendRawMessage(site$11(altSameIdLine1Index, altSameIdLine1Key));
                        sender.sendRawMessage(site$12(altSameIdLine2Index, altSameIdLine2Key ^ altSameIdLine2Mask));
                        sender.sendRawMessage(site$13(altUuidPrefixIndex, altUuidPrefixKey) + uuid + site$14(altUuidSuffixIndex, altUuidSuffixKey ^ altUuidSuffixMask));
                    }
                    sender.sendRawMessage(site$15(sameIdFooterIndex, sameIdFooterKey ^ sameIdFooterMask));
                }
                // Two status lines, then the elapsed seconds at precision 2 placed between two
                // table strings.
                sender.sendRawMessage(site$16(disabledLine1Index, disabledLine1Key ^ disabledLine1Mask));
                sender.sendRawMessage(site$17(disabledLine2Index, disabledLine2Key ^ disabledLine2Mask));
                sender.sendRawMessage(site$18(disabledTimePrefixIndex, disabledTimePrefixKey ^ disabledTimePrefixMask)
                        + stopwatch.formatElapsed(TimeUnit.SECONDS, disabledElapsedPrecision)
                        + site$19(disabledTimeSuffixIndex & disabledTimeSuffixMask, disabledTimeSuffixKey));
                return;
            }
            // The enable path sets the flag and writes only the PREMIUM column.
            account.enablePremium();
            AccountDatabase database = plugin.getAccountDatabase();
            AccountColumn[] columns = new AccountColumn[singleFieldSize];
            columns[singleFieldIndex] = AccountColumn.PREMIUM;
            if (!database.update(account,
                    columns)) {
                MessageSender.sendMessage(sender,
                        Message2.OPERATION_FAILED, new Object[missingArgs]);
                return;
            }
            // Reports success in the same three-line layout as the disable path, with indexes 20
            // to 23.
            sender.sendRawMessage(site$20(enabledLine1Index, enabledLine1Key ^ enabledLine1Mask));
            sender.sendRawMessage(site$21(enabledLine2Index & enabledLine2Mask, enabledLine2Key));
            sender.sendRawMessage(site$22(enabledTimePrefixIndex, enabledTimePrefixKey ^ enabledTimePrefixMask)
                    + stopwatch.formatElapsed(TimeUnit.SECONDS, enabledElapsedPrecision)
                    + site$23(enabledTimeSuffixIndex & enabledTimeSuffixMask, enabledTimeSuffixKey));
            return;
        }
        // This is the player path, where the sender itself is the account holder.
        Player3 player = (Player3) sender;
        SessionManager sessions = plugin.getSessionManager();
        // An unauthenticated player is forwarded only when the session has connection data of type
        // PRIMARY. Every other case returns silently.
        if (!sessions.isAuthenticated(player)) {
            ConnectionData connection = (ConnectionData) sessions.getSession(player)
                    .getData(DataKey.CONNECTION);
            if (connection != null && connection.getType()
                    == ConnectionType.PRIMARY) {
                PluginHost2 bridge = PluginHost2.bridge;
                String channel = site$24(forwardChannelIndex, forwardChannelKey);
                // Four slots go over the bridge. Slots 0 and 1 hold table strings, slot 2 the
                // PRIMARY type id and slot 3 the current protocol step id, sent on the channel
                // from table index 24.
                String[] payload = new String[hostArgCount];
                payload[actionSlot] = site$25(forwardActionIndex, forwardActionKey ^ forwardActionMask);
                payload[infoIndex1] = site$26(forwardInfoIndex & forwardInfoMask, forwardInfoKey);
                payload[typeSlot] = Integer.toString(ConnectionType.PRIMARY.getId());
                payload[stepSlot] = Integer.toString(ProtocolStep.CURRENT.getId());
                bridge.send(player, channel, payload);
            }
            return;
        }
        // With no arguments the player gets usage. The format string from index 27 receives the
        // label and the formatted USAGE_ARGUMENTS text, and the result is the sole argument of
        // USAGE.
        if (args.length == 0) {
            String format = site$27(usageFormatIndex, usageFormatKey ^ usageFormatMask);
            Object[] formatArgs = new Object[formatArgCount];
            formatArgs[formatLabelSlot] = label;
            formatArgs[formatArgsSlot] = MessageSender.formatMessage(Message2.USAGE_ARGUMENTS,
                    player, new Object[noFormatArgs]);
            String usageText = String.format(format, formatArgs);
            Message2 usage = Message2.USAGE;
            Object[] usageArgs = new Object[usageArgCount];
            usageArgs[usageSlot] = usageText;
            MessageSender.sendMessage(sender, usage,
                    usageArgs);
            return;
        }
        LoginSession session = sessions.getSession(player);
        PlayerInfo account = session.getAccount();
        // All checks and the kick run while holding the account's lock. Other code synchronizing
        // on the same lock cannot interleave with them for this account.
        synchronized (account.lock) {
            // Each refusal below sends its message plus FAILURE feedback, then returns.
            if (!account.isRegistered()) {
                MessageSender.sendMessage(sender,
                        Message2.NOT_REGISTERED, new Object[notRegisteredArgs]);
                MessageSender.sendFeedback(player,
                        FeedbackType.FAILURE);
                return;
            }
            if (account.isPremium()) {
                MessageSender.sendMessage(sender,
                        Message2.ALREADY_PREMIUM, new Object[premiumArgs]);
                MessageSender.sendFeedback(player,
                        FeedbackType.FAILURE);
                return;
            }
            // The first argument is taken as the password, and any further arguments are ignored.
            String password = args[passwordSlot];
            if (!plugin.getAccountDatabase().checkPassword(account, password)) {
                MessageSender.sendMessage(player,
                        Message2.WRONG_PASSWORD, new Object[wrongPasswordArgs]);
                MessageSender.sendFeedback(player,
                        FeedbackType.FAILURE);
                return;
            }
            // Runs only after the password matched. It passes the session address and the limit of
            // 3, and a refusal reports OPERATION_FAILED.
            if (!LoginGuard.allow(plugin, session.getAddress(), attemptLimit)) {
                MessageSender.sendMessage(player,
                        Message2.OPERATION_FAILED, new Object[blockedArgs]);
                MessageSender.sendFeedback(player,
                        FeedbackType.FAILURE);
                return;
            }
            // When every check passes, the result here is a kick carrying the formatted
            // PREMIUM_ENABLED_KICK message.
            player.kick(MessageSender.formatMessage(Message2.PREMIUM_ENABLED_KICK,
                    player, new Object[kickArgs]));
            return;
        }
    }

    /**
     * Builds a MutableCallSite around a static method of this class. Its name comes from a
     * one-byte array and its descriptor from StringDecoder7, and asType adapts it to the requested
     * type. Any lookup or adaptation failure becomes a RuntimeException whose message includes the
     * name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 83, 65), LoginCommand3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 83, 69) + name + StringDecoder7.F("", (byte) 83, 70)
                    + type.toString(), exception);
        }
    }

    /**
     * The cast to T is erased, so the throwable leaves unchanged even if it is checked. The
     * RuntimeException return type lets callers write throw rethrow$(...) to satisfy flow
     * analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Every site$ method follows this pattern. The first call links a call site through the
     * bootstrap handle from handle$0, a fresh lookup and type$1, then stores it in a Linkage$
     * cell. site$0 uses cell 0 and site$N uses cell N + 1 for N of 1 or more, since cell 1 holds
     * the handle. A LinkageError is stored too, so later calls fail the same way.
     */
    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. Linkage$.site has already
            // checked the target type against type$1, and pass rethrows any failure unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap-shaped handle in cell 1, and all 28 site methods share it. A lookup
     * failure becomes a LinkageError through Linkage$.failure. Once stored, that error is thrown
     * by get and then cached by each site method that tries to link.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginCommand3.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object is the same shape as bootstrap, which the handle
     * lookup requires.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) -> String serves both as the call-site type requested from bootstrap and as the
     * type Linkage$.site checks the target against.
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; it supplies the text after the lower-cased label in console usage.
     */
    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 3; it supplies the localized conflict prefix before the stored account name.
     */
    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 4; it supplies the localized conflict suffix, called with conflictSuffixKey ^
     * conflictSuffixMask.
     */
    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 5; it supplies the non-localized conflict prefix.
     */
    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 6; it supplies the non-localized conflict suffix.
     */
    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 7; it supplies the removal notice sent before deleting the stored copy.
     */
    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 8; it supplies the first localized line of the same-id notice.
     */
    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 9; it supplies the second localized line of the same-id notice.
     */
    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 10; it supplies the localized text before the unique id.
     */
    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 11; it supplies the localized text after the unique id.
     */
    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 12; it supplies the first non-localized same-id line.
     */
    private static String site$11(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 13; it supplies the second non-localized same-id line.
     */
    private static String site$12(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 14; it supplies the non-localized text before the unique id.
     */
    private static String site$13(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 15; it supplies the non-localized text after the unique id.
     */
    private static String site$14(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 16; it supplies the footer shared by both same-id variants.
     */
    private static String site$15(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 17; it supplies the first line after premium is disabled.
     */
    private static String site$16(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 18; it supplies the second line after premium is disabled.
     */
    private static String site$17(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 19; it supplies the text before the elapsed seconds in the disable report.
     */
    private static String site$18(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 20; it supplies the text after the elapsed seconds in the disable report.
     */
    private static String site$19(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 21; it supplies the first line after premium is enabled.
     */
    private static String site$20(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 22; it supplies the second line after premium is enabled.
     */
    private static String site$21(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 23; it supplies the text before the elapsed seconds in the enable report.
     */
    private static String site$22(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage$.keep(23, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 24; it supplies the text after the elapsed seconds in the enable report.
     */
    private static String site$23(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage$.keep(24, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 25; it supplies the bridge channel name.
     */
    private static String site$24(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage$.keep(25, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 26; it supplies bridge payload slot 0.
     */
    private static String site$25(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage$.keep(26, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 27; it supplies bridge payload slot 1.
     */
    private static String site$26(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage$.keep(27, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 28, the last of the 29 cells; it supplies the format string for the player usage text.
     */
    private static String site$27(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage$.keep(28, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Holds one linked value or the LinkageError that linking produced, never replaced once
     * stored. The 29 cells cover one handle and 28 call sites.
     */
    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(29);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer for a cell win. A racing thread's object is
         * discarded and the stored one is returned, so all threads share one call site or one
         * error.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Arguments arrive as lookup, name and type. The result must be a CallSite whose target
         * type equals arguments[2], or a ClassCastException or WrongMethodTypeException is raised.
         * Errors pass through, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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
         * Requires a bootstrap with at least two parameters and Lookup first. It passes the
         * bootstrap result through an identity handle for the class in arguments[2], which casts
         * it to that class. A failed cast surfaces as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as-is. Otherwise the exception maps to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by type, and to
         * IncompatibleClassChangeError when none match. The cause is the original's cause, or the
         * original itself if it has none.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like rethrow$: the erased cast rethrows any throwable unchanged, and callers write
         * throw Linkage$.pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
