/*
 * Sends status and warning text to the sender and changes stored account data, with every sendText
 * message built from encrypted strings that are decrypted on first use. A non-player sender names
 * a target account; onCommand then shows a confirmation warning, removes a conflicting linked
 * account, or clears the account's token and session and persists them through the account
 * manager. A player who is not yet authenticated may have a task command run; an authenticated
 * player must give a password, which is checked under the account's lock before a session change
 * is recorded. Each decryptSiteN links a call site once into a Linkage cell and returns the text
 * that a decrypts from Base64 DES ciphertext and caches in stringCache. The static initializer
 * must finish first, since it sets every index, key and array size and fills encryptedStrings.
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

public class LoginCommand4 extends BaseCommand {

    /**
     * Hands the command descriptor to BaseCommand and then calls setup; both run after the static
     * initializer, so every encoded field and encryptedStrings are already set.
     */
    public LoginCommand4(Command2 command) {
        super(command);
        setup();
    }

    /**
     * The static int and long fields below are set in the static block, except minConsoleArgs.
     * Going by how onCommand uses them, ...Index values pick a string slot (some first ANDed with
     * a matching ...Mask), ...Key values feed a's key (some first XORed with a ...KeyMask),
     * ...ArgCount values size the Object[] passed to Messenger2, and ...ArgIndex or ...ColumnIndex
     * values are positions inside those arrays. Changing one value without the slot or array it
     * addresses breaks the text it builds.
     */
    private static long warningFooterKey;
    private static int offlineDelaySeconds;
    /**
     * Length of encryptedStrings; initStrings writes slots 0 to 37, so it must be at least 38 or
     * class initialization fails with an index error.
     */
    private static int encryptedCount;
    private static int plainUuidSuffixMask;
    private static long plainCommandKey;
    private static long richUuidPrefixKey;
    private static long offlineDelayPrefixKey;
    private static long taskFirstKey;
    private static int premiumDelayPrefixIndex;
    private static int richCommandMask;
    private static int taskFirstArgIndex;
    private static int playerUsageHintArgCount;
    private static int premiumFailedArgCount;
    private static int passwordArgIndex;
    private static long plainUuidPrefixKey;
    private static int plainLinkedSuffixMask;
    private static int premiumDelayArgCount;
    private static int offlineSessionColumnIndex;
    private static int taskOwnerArgIndex;
    private static int commandNameArgIndex;
    private static int taskSecondIndex;
    private static int richLinkedArgCount;
    private static long usageSuffixKey;
    private static int richCommandArgCount;
    private static long plainFifthKey;
    private static int usagePrefixIndex;
    private static long commandSuffixKey;
    private static long warningHeaderKey;
    private static long offlineSecondKey;
    private static int richLinkedSuffixIndex;
    private static int premiumSecondArgCount;
    private static int playerUsageIndex;
    private static int confirmArgsLength;
    private static int plainThirdIndex;
    private static int usageArgIndex;
    private static int taskStateArgIndex;
    private static long premiumDelaySuffixKey;
    private static long richUuidPrefixKeyMask;
    private static int playerPremiumArgCount;
    private static int richFirstIndex;
    private static int taskFirstIndex;
    private static int pendingArgCount;
    private static int premiumFirstArgCount;
    private static int wrongPasswordArgCount;
    private static int plainSecondIndex;
    private static long premiumFirstKey;
    private static int commandSuffixMask;
    private static int richSecondMask;
    private static int plainSecondArgCount;
    private static int notRegisteredArgCount;
    private static long offlineFirstKey;
    private static int richFifthArgCount;
    private static long premiumDelayPrefixKey;
    private static int richFifthIndex;
    private static long unlinkKey;
    private static long usagePrefixKey;
    private static long warningHeaderKeyMask;
    private static int offlineSecondMask;
    private static int targetArgIndex;
    private static int playerUsageHintIndex;
    private static int offlineFirstArgCount;
    private static int plainFirstMask;
    private static int taskSecondArgIndex;
    private static long playerUsageKeyMask;
    private static int unlinkArgCount;
    private static int warningHeaderArgCount;
    private static int plainLinkedArgCount;
    private static long pendingKey;
    private static int premiumColumnCount;
    /**
     * Base64 ciphertexts, one per string slot, written by initStrings and read by a only while the
     * matching stringCache slot is still null.
     */
    private static String[] encryptedStrings;
    private static int plainFirstIndex;
    private static int richUuidArgCount;
    private static long richFirstKeyMask;
    private static long premiumSecondKey;
    private static int confirmWordIndex;
    private static int premiumDelaySuffixIndex;
    private static long richFifthKey;
    private static int usageArgCount;
    private static int playerNotRegisteredArgCount;
    private static int premiumSessionColumnIndex;
    private static long plainSecondKey;
    private static int richFirstArgCount;
    private static int pendingIndex;
    private static long richLinkedSuffixKey;
    private static int offlineFirstIndex;
    private static long richThirdKey;
    /**
     * The only field here given its value at its declaration; declaration initializers and the
     * static block run in textual order, so it is ready before the block. onCommand rejects
     * console input with fewer arguments, which keeps args[targetArgIndex] and
     * args[commandNameArgIndex] in range only while those indices are below it.
     */
    private static int minConsoleArgs = (32768 >>> 207 | 32768 << -207) & ~0;
    private static long commandMiddleKey;
    private static int richThirdIndex;
    private static int missingAccountArgCount;
    private static int usagePrefixMask;
    private static long plainLinkedSuffixKey;
    private static int offlineFailedArgCount;
    private static int offlineColumnCount;
    private static int commandMiddleIndex;
    private static int plainFifthIndex;
    private static int unlinkIndex;
    private static int plainUuidArgCount;
    private static int confirmArgIndex;
    private static long taskSecondKeyMask;
    private static int plainFifthArgCount;
    private static int plainUuidSuffixIndex;
    private static int offlineSecondIndex;
    private static int offlineSecondArgCount;
    private static int offlineDelaySuffixIndex;
    private static int warningFooterIndex;
    /**
     * Decrypted text per slot, null until a first fills it; its length is decryptedCount, so every
     * index that reaches a must be below both this length and encryptedCount.
     */
    private static String[] stringCache;
    private static int richSecondArgCount;
    private static long plainLinkedPrefixKey;
    private static long plainUuidSuffixKey;
    private static int commandSuffixIndex;
    private static int richThirdArgCount;
    private static long premiumFirstKeyMask;
    private static long plainFirstKey;
    private static int premiumDelaySeconds;
    private static long offlineFirstKeyMask;
    private static int offlineDelaySuffixMask;
    private static int usageSuffixIndex;
    private static int offlineDelayPrefixIndex;
    /**
     * Assigned in initStrings, where it is XORed with a fixed constant to form an eight-byte DES
     * key.
     */
    private static long stringSeed;
    private static int offlineDelayArgCount;
    private static long warningFooterKeyMask;
    private static int plainFirstArgCount;
    private static int richSecondIndex;
    private static int plainLinkedPrefixMask;
    private static int kickArgCount;
    private static int premiumTokenColumnIndex;
    private static int plainLinkedSuffixIndex;
    private static int richUuidSuffixIndex;
    private static int plainCommandArgCount;
    private static int taskArgCount;
    private static long pendingKeyMask;
    private static long richFirstKey;
    private static long plainCommandKeyMask;
    private static long richLinkedSuffixKeyMask;
    private static long richLinkedPrefixKey;
    private static int playerUsageMessageIndex;
    private static long taskSecondKey;
    private static long richUuidSuffixKey;
    private static long premiumSecondKeyMask;
    private static int warningFooterArgCount;
    private static int plainThirdArgCount;
    private static int plainUuidPrefixIndex;
    /**
     * Length of stringCache; it is set in the static block before that array is allocated.
     */
    private static int decryptedCount;
    private static long confirmWordKeyMask;
    private static int richUuidPrefixIndex;
    private static long richSecondKey;
    private static int passwordArgsLength;
    private static long unlinkKeyMask;
    private static long confirmWordKey;
    private static int richLinkedPrefixIndex;
    private static int warningHeaderIndex;
    private static long plainFifthKeyMask;
    private static int offlineTokenColumnIndex;
    private static long plainThirdKey;
    private static long offlineDelaySuffixKey;
    private static long richThirdKeyMask;
    private static int playerUsageMessageArgCount;
    private static int playerUsageLabelIndex;
    private static int richLinkedPrefixMask;
    private static int premiumFirstIndex;
    private static int richCommandIndex;
    private static int premiumSecondIndex;
    private static int unlinkFailedArgCount;
    private static long plainSecondKeyMask;
    private static int plainCommandIndex;
    /**
     * Becomes the boolean last argument of findAccount by comparison with zero, so any nonzero
     * value means true.
     */
    private static int findAccountFlag;
    private static long richCommandKey;
    private static int playerUsageArgCount;
    private static long playerUsageKey;
    private static int plainLinkedPrefixIndex;

    // Indices, array sizes and string keys are stored encoded and resolved here.
    static {
        // Each value is a constant expression built from rotations and bit reversal. Java masks
        // int shift distances to their low five bits (six for long) and ~n + 1 equals -n, so x >>>
        // n | x << -n rotates x right by n mod 32; rotating 1 right by 33 acts as a rotation by 1
        // and gives Integer.MIN_VALUE. Integer.reverse and Long.reverse mirror the bit order, and
        // & ~0 leaves a value unchanged.
        usageArgCount = 32 >>> 133 | 32 << ~133 + 1;
        usageArgIndex = Integer.reverse(0);
        usagePrefixIndex = Integer.reverse(0);
        usagePrefixMask = -1 >>> 118 | -1 << -118;
        usagePrefixKey = Long.reverse(-6391830890814810041L);
        usageSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        usageSuffixKey = Long.reverse(-6391830890814810041L);
        targetArgIndex = 0 >>> 70 | 0 << -70;
        notRegisteredArgCount = (0 >>> 187 | 0 << ~187 + 1) & ~0;
        pendingIndex = (Integer.MIN_VALUE >>> 30 | Integer.MIN_VALUE << -30) & ~0;
        pendingKey = Long.reverse(5137384155253659719L);
        pendingKeyMask = Long.reverse(-2305843009213693952L);
        pendingArgCount = 0 >>> 233 | 0 << -233;
        findAccountFlag = Integer.reverse(0);
        missingAccountArgCount = Integer.reverse(0);
        richLinkedPrefixIndex = (48 >>> 36 | 48 << -36) & ~0;
        richLinkedPrefixMask = Integer.reverse(-1);
        richLinkedPrefixKey = Long.reverse(-6391830890814810041L);
        richLinkedSuffixIndex = Integer.reverse(536870912);
        richLinkedSuffixKey = Long.reverse(5137384155253659719L);
        richLinkedSuffixKeyMask = Long.reverse(-2305843009213693952L);
        richLinkedArgCount = (0 >>> 192 | 0 << ~192 + 1) & ~0;
        plainLinkedPrefixIndex = Integer.reverse(-1610612736);
        plainLinkedPrefixMask = Integer.reverse(-1);
        plainLinkedPrefixKey = Long.reverse(-6391830890814810041L);
        plainLinkedSuffixIndex = 50331648 >>> 183 | 50331648 << ~183 + 1;
        plainLinkedSuffixMask = -1 >>> 84 | -1 << -84;
        plainLinkedSuffixKey = Long.reverse(-6391830890814810041L);
        plainLinkedArgCount = Integer.reverse(0);
        unlinkIndex = Integer.reverse(-536870912);
        unlinkKey = Long.reverse(5137384155253659719L);
        unlinkKeyMask = Long.reverse(-2305843009213693952L);
        unlinkArgCount = Integer.reverse(0);
        unlinkFailedArgCount = Integer.reverse(0);
        confirmArgsLength = Integer.reverse(1073741824);
        confirmArgIndex = Integer.reverse(Integer.MIN_VALUE);
        confirmWordIndex = 16777216 >>> 53 | 16777216 << ~53 + 1;
        confirmWordKey = Long.reverse(5137384155253659719L);
        confirmWordKeyMask = Long.reverse(-2305843009213693952L);
        commandMiddleIndex = (9 >>> 160 | 9 << ~160 + 1) & ~0;
        commandMiddleKey = Long.reverse(-6391830890814810041L);
        commandNameArgIndex = Integer.reverse(0);
        commandSuffixIndex = 40960 >>> 108 | 40960 << ~108 + 1;
        commandSuffixMask = Integer.reverse(-1);
        commandSuffixKey = Long.reverse(-6391830890814810041L);
        warningHeaderIndex = Integer.reverse(-805306368);
        warningHeaderKey = Long.reverse(5137384155253659719L);
        warningHeaderKeyMask = Long.reverse(-2305843009213693952L);
        warningHeaderArgCount = (0 >>> 96 | 0 << -96) & ~0;
        richFirstIndex = 805306368 >>> 122 | 805306368 << -122;
        richFirstKey = Long.reverse(5137384155253659719L);
        richFirstKeyMask = Long.reverse(-2305843009213693952L);
        richFirstArgCount = Integer.reverse(0);
        richSecondIndex = Integer.reverse(-1342177280);
        richSecondMask = -1 >>> 82 | -1 << -82;
        richSecondKey = Long.reverse(-6391830890814810041L);
        richSecondArgCount = Integer.reverse(0);
        richThirdIndex = -1073741823 >>> 93 | -1073741823 << -93;
        richThirdKey = Long.reverse(5137384155253659719L);
        richThirdKeyMask = Long.reverse(-2305843009213693952L);
        richThirdArgCount = (0 >>> 197 | 0 << -197) & ~0;
        richUuidPrefixIndex = Integer.reverse(-268435456);
        richUuidPrefixKey = Long.reverse(5137384155253659719L);
        richUuidPrefixKeyMask = Long.reverse(-2305843009213693952L);
        richUuidSuffixIndex = Integer.reverse(134217728);
        richUuidSuffixKey = Long.reverse(-6391830890814810041L);
        richUuidArgCount = Integer.reverse(0);
        richFifthIndex = Integer.reverse(-2013265920);
        richFifthKey = Long.reverse(-6391830890814810041L);
        richFifthArgCount = Integer.reverse(0);
        richCommandIndex = Integer.reverse(1207959552);
        richCommandMask = (-1 >>> 40 | -1 << ~40 + 1) & ~0;
        richCommandKey = Long.reverse(-6391830890814810041L);
        richCommandArgCount = Integer.reverse(0);
        plainFirstIndex = Integer.reverse(-939524096);
        plainFirstMask = (-1 >>> 250 | -1 << ~250 + 1) & ~0;
        plainFirstKey = Long.reverse(-6391830890814810041L);
        plainFirstArgCount = 0 >>> 9 | 0 << -9;
        plainSecondIndex = (671088640 >>> 153 | 671088640 << ~153 + 1) & ~0;
        plainSecondKey = Long.reverse(5137384155253659719L);
        plainSecondKeyMask = Long.reverse(-2305843009213693952L);
        plainSecondArgCount = Integer.reverse(0);
        plainThirdIndex = Integer.reverse(-1476395008);
        plainThirdKey = Long.reverse(-6391830890814810041L);
        plainThirdArgCount = (0 >>> 159 | 0 << ~159 + 1) & ~0;
        plainUuidPrefixIndex = 45056 >>> 203 | 45056 << -203;
        plainUuidPrefixKey = Long.reverse(-6391830890814810041L);
        plainUuidSuffixIndex = Integer.reverse(-402653184);
        plainUuidSuffixMask = Integer.reverse(-1);
        plainUuidSuffixKey = Long.reverse(-6391830890814810041L);
        plainUuidArgCount = Integer.reverse(0);
        plainFifthIndex = Integer.reverse(402653184);
        plainFifthKey = Long.reverse(5137384155253659719L);
        plainFifthKeyMask = Long.reverse(-2305843009213693952L);
        plainFifthArgCount = Integer.reverse(0);
        plainCommandIndex = Integer.reverse(-1744830464);
        plainCommandKey = Long.reverse(5137384155253659719L);
        plainCommandKeyMask = Long.reverse(-2305843009213693952L);
        plainCommandArgCount = Integer.reverse(0);
        warningFooterIndex = (872415232 >>> 217 | 872415232 << -217) & ~0;
        warningFooterKey = Long.reverse(5137384155253659719L);
        warningFooterKeyMask = Long.reverse(-2305843009213693952L);
        warningFooterArgCount = 0 >>> 79 | 0 << -79;
        premiumColumnCount = (33554432 >>> 184 | 33554432 << -184) & ~0;
        premiumTokenColumnIndex = 0 >>> 112 | 0 << ~112 + 1;
        premiumSessionColumnIndex = 2097152 >>> 85 | 2097152 << -85;
        premiumFailedArgCount = (0 >>> 63 | 0 << ~63 + 1) & ~0;
        premiumFirstIndex = (3456 >>> 199 | 3456 << -199) & ~0;
        premiumFirstKey = Long.reverse(5137384155253659719L);
        premiumFirstKeyMask = Long.reverse(-2305843009213693952L);
        premiumFirstArgCount = (0 >>> 182 | 0 << -182) & ~0;
        premiumSecondIndex = (7 >>> 30 | 7 << -30) & ~0;
        premiumSecondKey = Long.reverse(5137384155253659719L);
        premiumSecondKeyMask = Long.reverse(-2305843009213693952L);
        premiumSecondArgCount = Integer.reverse(0);
        premiumDelayPrefixIndex = (950272 >>> 79 | 950272 << ~79 + 1) & ~0;
        premiumDelayPrefixKey = Long.reverse(-6391830890814810041L);
        premiumDelaySeconds = 4194304 >>> 53 | 4194304 << -53;
        premiumDelaySuffixIndex = 15 >>> 31 | 15 << ~31 + 1;
        premiumDelaySuffixKey = Long.reverse(-6391830890814810041L);
        premiumDelayArgCount = Integer.reverse(0);
        offlineColumnCount = 8388608 >>> 150 | 8388608 << -150;
        offlineTokenColumnIndex = Integer.reverse(0);
        offlineSessionColumnIndex = (67108864 >>> 154 | 67108864 << -154) & ~0;
        offlineFailedArgCount = (0 >>> 194 | 0 << ~194 + 1) & ~0;
        offlineFirstIndex = Integer.reverse(-134217728);
        offlineFirstKey = Long.reverse(5137384155253659719L);
        offlineFirstKeyMask = Long.reverse(-2305843009213693952L);
        offlineFirstArgCount = Integer.reverse(0);
        offlineSecondIndex = Integer.reverse(67108864);
        offlineSecondMask = Integer.reverse(-1);
        offlineSecondKey = Long.reverse(-6391830890814810041L);
        offlineSecondArgCount = Integer.reverse(0);
        offlineDelayPrefixIndex = (138412032 >>> 182 | 138412032 << ~182 + 1) & ~0;
        offlineDelayPrefixKey = Long.reverse(-6391830890814810041L);
        offlineDelaySeconds = 4 >>> 161 | 4 << ~161 + 1;
        offlineDelaySuffixIndex = 136 >>> 98 | 136 << ~98 + 1;
        offlineDelaySuffixMask = -1 >>> 203 | -1 << -203;
        offlineDelaySuffixKey = Long.reverse(-6391830890814810041L);
        offlineDelayArgCount = Integer.reverse(0);
        taskArgCount = Integer.reverse(536870912);
        taskFirstArgIndex = Integer.reverse(0);
        taskFirstIndex = 560 >>> 4 | 560 << ~4 + 1;
        taskFirstKey = Long.reverse(-6391830890814810041L);
        taskSecondArgIndex = 131072 >>> 49 | 131072 << ~49 + 1;
        taskSecondIndex = 9 >>> 158 | 9 << -158;
        taskSecondKey = Long.reverse(5137384155253659719L);
        taskSecondKeyMask = Long.reverse(-2305843009213693952L);
        taskStateArgIndex = (128 >>> 230 | 128 << -230) & ~0;
        taskOwnerArgIndex = Integer.reverse(-1073741824);
        passwordArgsLength = (2048 >>> 139 | 2048 << -139) & ~0;
        playerUsageIndex = Integer.reverse(-1543503872);
        playerUsageKey = Long.reverse(5137384155253659719L);
        playerUsageKeyMask = Long.reverse(-2305843009213693952L);
        playerUsageArgCount = Integer.reverse(1073741824);
        playerUsageLabelIndex = Integer.reverse(0);
        playerUsageHintIndex = Integer.reverse(Integer.MIN_VALUE);
        playerUsageHintArgCount = 0 >>> 235 | 0 << ~235 + 1;
        playerUsageMessageArgCount = (128 >>> 231 | 128 << ~231 + 1) & ~0;
        playerUsageMessageIndex = (0 >>> 93 | 0 << ~93 + 1) & ~0;
        playerNotRegisteredArgCount = Integer.reverse(0);
        playerPremiumArgCount = Integer.reverse(0);
        passwordArgIndex = Integer.reverse(0);
        wrongPasswordArgCount = 0 >>> 129 | 0 << ~129 + 1;
        kickArgCount = (0 >>> 57 | 0 << ~57 + 1) & ~0;
        // Both lengths must be set before the arrays are created, and both arrays must exist
        // before initStrings writes into encryptedStrings; allocating first would create
        // zero-length arrays from the default field value 0 and make initStrings fail.
        decryptedCount = (9728 >>> 40 | 9728 << -40) & ~0;
        encryptedCount = Integer.reverse(1677721600);
        stringCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last in the block; an exception escaping a static initializer becomes
        // ExceptionInInitializerError, and later uses of the class then fail with
        // NoClassDefFoundError.
        initStrings();
    }

    /**
     * Fills encryptedStrings and prepares a DES cipher from stringSeed. Any Throwable, checked or
     * not, is rethrown unchanged through sneakyThrow, so no throws clause is needed here.
     */
    private static void initStrings() {
        try {
            stringSeed = -2154206019848908062L;
            long temp = stringSeed;
            // Same key mixing as in a, but starting from stringSeed and without the extra XOR with
            // 7.
            long key = temp ^ 0xD55B08565F02FD8CL;

            // Both algorithm names are built at run time; if either name is not available,
            // getInstance throws and the whole static initialization fails.
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{},
                StandardCharsets.UTF_8));
            // Unpacks key big-endian into eight bytes: byte 0 is the top eight bits, and byte i is
            // found by shifting the wanted byte to the top and then down by 56. For key
            // 0x0102030405060708 this yields 01, 02, up to 08.
            final byte[] newKey = new byte[8];
            newKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                newKey[i] = (byte) (key << (i * 8) >>> 56);
            }
            // DESKeySpec reads the first eight bytes of newKey; the IV is eight zero bytes,
            // matching the DES block size.
            cipher.init(
                Cipher.DECRYPT_MODE,
                skf.generateSecret(new DESKeySpec(newKey)),
                new IvParameterSpec(new byte[8]));

            // version is 1, so the loop body runs once, with i = 0, which selects case 0.
            int version = 1;
            for (int i = 0; i < version; i++) {
                switch (i) {
                    case 0: {
                        // Each slot gets whatever the named StringDecoder7 method returns for
                        // these arguments; a reads the slot later as Base64 text, so a value that
                        // is not valid Base64 only fails when its string is first requested.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[32] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[35] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[37] = StringDecoder7.C("", (byte) 126, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 126, 69);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 126, 66);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 126, 68);
                        encryptedStrings[32] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[33] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 126, 70);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 126, 65);
                        encryptedStrings[36] = StringDecoder7.C("", (byte) 126, 67);
                        encryptedStrings[37] = StringDecoder7.E("", (byte) 126, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 126, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 126, 67);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            // sneakyThrow never returns; the throw keyword just lets the compiler see that this
            // path ends.
            throw sneakyThrow(e);
        }
    }

    // Decrypts and caches the string at index i; linked by name from the call-site bootstrap.
    private static String a(int i, long j) throws
        InvalidAlgorithmParameterException,
        InvalidKeyException,
        InvalidKeySpecException,
        BadPaddingException,
        IllegalBlockSizeException {
        // j arrives from the call site unchanged, and the XOR with 7 and the constant means j
        // itself is not the DES key. Only the first call for a slot decrypts; later calls return
        // the cached text whatever j they pass.
        long temp = j;
        long key = temp ^ 7L ^ 0xD55B08565F02FD8CL;

        // The check and the store are not synchronized, so two threads can both decrypt the same
        // slot; each writes its own result and either one may remain.
        if (stringCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // A new Cipher and SecretKeyFactory are obtained on each cache miss and are not
                // kept afterwards.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A lookup failure becomes an unchecked RuntimeException whose message comes from
                // StringDecoder7; the original exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.D("", (byte) 64, 68));
            }
            // Same big-endian packing as in initStrings: the highest byte of key goes to newKey[0]
            // and the lowest to newKey[7].
            final byte[] newKey = new byte[8];
            newKey[0] = (byte) (key >>> 56);
            for (int j2 = 1; j2 < 8; ++j2) {
                newKey[j2] = (byte) (key << (j2 * 8) >>> 56);
            }
            // Key-spec, key and padding problems surface as the checked exceptions a declares; the
            // decryptSite callers rethrow them unchanged through Linkage.pass.
            cipher.init(
                Cipher.DECRYPT_MODE,
                skf.generateSecret(new DESKeySpec(newKey)),
                new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it in one doFinal and reads the bytes as
            // UTF-8; the slot is cached only when all three steps succeed, so a failing slot is
            // tried again on every call.
            stringCache[i] = new String(
                cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return stringCache[i];
    }

    /**
     * Because T is erased, the cast is unchecked and the compiler lets the throw pass as if
     * unchecked, so checked exceptions escape without a throws clause. The declared
     * RuntimeException return is never produced; it only lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    // Bootstrap for the string call sites; binds them to the decrypting method "a".
    private static Object bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        // Finds the static method by the one-byte name and a descriptor from StringDecoder7, then
        // adapts it with asType to the type the caller asked for; asType throws when the types
        // cannot be converted, which is caught below. The MutableCallSite wraps that adapted
        // handle, so its target type equals type.
        try {
            return new MutableCallSite(caller.findStatic(
                LoginCommand4.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 123, 69), LoginCommand4.class.getClassLoader()))
                .asType(type));
        } catch (final Exception e) {
            // Any lookup or adaptation failure is rethrown unchecked with the requested name and
            // type in the message and the original exception as cause; when this runs through
            // Linkage.site, such a RuntimeException is wrapped in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.E("", (byte) 123, 69)
                + name + StringDecoder7.F("", (byte) 123, 70)
                + type.toString(), e);
        }
    }

    /**
     * Returns the text for the slot and key given. Linkage cell 0 is read first; on a miss the
     * site is linked through bootstrapHandle and Linkage.site with this class's lookup and
     * decryptSiteType, and the result, or the LinkageError from linking, is stored by Linkage.keep
     * so that every later call reuses it, a cached error being rethrown each time. invokeExact
     * needs the exact type (int, long)String, which the int and long arguments and the String cast
     * supply. onCommand uses this for the text before the lowercased label in console usage.
     */
    private static String decryptSite0(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Per-cell cache of linked call sites and handles, or the error that linking raised.
    private static final class Linkage {

        /**
         * Thirty-nine slots: cell 1 holds the bootstrap handle, cell 0 the site for decryptSite0,
         * and cell N + 1 the site for decryptSiteN for N from 1 to 37. Each slot is written at
         * most once, by keep.
         */
        static final AtomicReferenceArray<Linkage> cells =
            new AtomicReferenceArray<>(39);

        /**
         * The linked object, a CallSite or a MethodHandle depending on the cell; null whenever
         * error is set.
         */
        final Object value;

        /**
         * The failure from linking, or null on success; get throws it instead of returning value.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so when threads race the first stored Linkage
         * wins and every caller gets that one back from cells.get, even if its own attempt ended
         * differently, for example one thread caching an error while another linked successfully.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same LinkageError instance on every call, so a link failure is permanent
         * for that cell.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes bootstrap with args, which callers pass as lookup, name and MethodType, and
         * accepts only a CallSite whose target type equals args[2]. Errors propagate as they are;
         * any other throwable, including the ClassCastException and WrongMethodTypeException
         * thrown here, becomes a BootstrapMethodError with it as cause.
         */
        static Object site(MethodHandle bootstrap, Object... args)
                throws LinkageError {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodType on = ((CallSite) callSite).getTarget().type();
                if (!on.equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable badNews) {
                throw new BootstrapMethodError(badNews);
            }
        }

        /**
         * Accepts only a bootstrap handle taking at least two parameters with a Lookup first,
         * treats args[2] as the declared Class, and passes the bootstrap result through an
         * identity handle of that class, so a result of the wrong type raises ClassCastException,
         * which is then wrapped as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args)
                throws LinkageError {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() >= 2 &&
                    type.parameterType(0) == MethodHandles.Lookup.class) {
                    Class<?> declaredType = (Class<?>) args[2];
                    Object o = bootstrap.invokeWithArguments(args);
                    return MethodHandles.identity(declaredType).invoke(o);
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable badNews) {
                throw new BootstrapMethodError(badNews);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as
         * is; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
         * to their Error counterparts and anything else to IncompatibleClassChangeError. The
         * message is copied and the cause is the exception's own cause when present, else the
         * exception itself: a NoSuchMethodException with no cause becomes a NoSuchMethodError
         * caused by that exception.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                le = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(cause.getMessage());
            }
            le.initCause(cause.getCause() == null ? cause : cause.getCause());
            return le;
        }

        /**
         * Same erased-generic rethrow as sneakyThrow, letting checked throwables from invokeExact
         * leave the decryptSite methods, which declare none.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Builds (int, long)String, the type every decryptSite call site must have; Linkage.site
     * rejects a site whose target type differs, and each invokeExact call depends on it.
     */
    private static MethodType decryptSiteType() {
        Class<?>[] atypes = new Class<?>[2];
        atypes[0] = int.class;
        atypes[1] = long.class;
        return MethodType.methodType(String.class, atypes);
    }

    /**
     * Looks up, once, a static method of this class whose type is bootstrapType and caches the
     * handle in cell 1. A ReflectiveOperationException is turned into a LinkageError by
     * Linkage.failure and cached, so a failed lookup makes every later call throw that same error
     * instead of trying again.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(LoginCommand4.class, "", bootstrapType());
                linkage = Linkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                LinkageError error = Linkage.failure(e);
                linkage = Linkage.keep(1, null, error);
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the parameter and return types that bootstrap declares;
     * Linkage.site passes its three arguments in this order.
     */
    private static MethodType bootstrapType() {
        Class<?>[] atypes = new Class<?>[3];
        atypes[0] = MethodHandles.Lookup.class;
        atypes[1] = String.class;
        atypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, atypes);
    }

    /**
     * Same linking steps as decryptSite0 but in cell 2, since cell 1 holds the bootstrap handle;
     * from here on decryptSiteN uses cell N + 1. A LinkageError cached in cell 1 is thrown by
     * bootstrapHandle, caught here and stored in cell 2 too. Supplies the text after the
     * lowercased label in console usage.
     */
    private static String decryptSite1(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 3; gives the message sent when the target account's state is PENDING.
     */
    private static String decryptSite2(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 4; gives the rich-text piece placed before the linked account's username.
     */
    private static String decryptSite3(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 5; gives the rich-text piece placed after the linked account's username.
     */
    private static String decryptSite4(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 6; gives the plain-text piece placed before the linked account's username.
     */
    private static String decryptSite5(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 7; gives the plain-text piece placed after the linked account's username.
     */
    private static String decryptSite6(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 8; gives the notice sent just before removeAccount is tried on the linked account.
     */
    private static String decryptSite7(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 9; gives the word that args[confirmArgIndex] must equal exactly for the premium change
     * to go ahead.
     */
    private static String decryptSite8(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 10; gives the text between the label and the resolved name in the command line shown
     * for repeating.
     */
    private static String decryptSite9(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 11; gives the text appended after the resolved name in that command line.
     */
    private static String decryptSite10(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 12; gives the warning header, sent in both rich and plain mode.
     */
    private static String decryptSite11(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 13; gives the first rich-text warning line.
     */
    private static String decryptSite12(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 14; gives the second rich-text warning line.
     */
    private static String decryptSite13(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 15; gives the third rich-text warning line.
     */
    private static String decryptSite14(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 16; gives the rich-text piece before the premium UUID.
     */
    private static String decryptSite15(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 17; gives the rich-text piece after the premium UUID.
     */
    private static String decryptSite16(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 18; gives the rich-text line sent after the UUID line.
     */
    private static String decryptSite17(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 19; gives the rich-text prefix of the command line to repeat.
     */
    private static String decryptSite18(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 20; gives the first plain-text warning line.
     */
    private static String decryptSite19(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 21; gives the second plain-text warning line.
     */
    private static String decryptSite20(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 22; gives the third plain-text warning line.
     */
    private static String decryptSite21(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 23; gives the plain-text piece before the premium UUID.
     */
    private static String decryptSite22(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 24; gives the plain-text piece after the premium UUID.
     */
    private static String decryptSite23(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 25; gives the plain-text line sent after the UUID line.
     */
    private static String decryptSite24(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 26; gives the plain-text prefix of the command line to repeat.
     */
    private static String decryptSite25(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 27; gives the warning footer, sent in both modes as the last message before return.
     */
    private static String decryptSite26(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 28; gives the first line sent after a successful update in the premium branch.
     */
    private static String decryptSite27(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 29; gives the second line sent after that premium update.
     */
    private static String decryptSite28(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 30; gives the piece before the formatted premiumDelaySeconds duration.
     */
    private static String decryptSite29(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 31; gives the piece after the formatted premiumDelaySeconds duration.
     */
    private static String decryptSite30(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 32; gives the first line sent after a successful update in the non-premium branch.
     */
    private static String decryptSite31(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 33; gives the second line sent after that non-premium update.
     */
    private static String decryptSite32(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 34; gives the piece before the formatted offlineDelaySeconds duration.
     */
    private static String decryptSite33(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 35; gives the piece after the formatted offlineDelaySeconds duration.
     */
    private static String decryptSite34(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 36; gives the string placed at taskFirstArgIndex of the task command arguments.
     */
    private static String decryptSite35(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 37; gives the string placed at taskSecondArgIndex of the task command arguments.
     */
    private static String decryptSite36(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(37, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 38, the last of the 39; gives the String.format pattern for the player usage message.
     */
    private static String decryptSite37(int maxAttempts, long right) {
        Linkage linkage = Linkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(38, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(maxAttempts, right);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Routes by sender kind. A non-player sender names a target account in args and changes that
     * account's stored token and session; a player either has a task command run while not
     * authenticated, or must give a password that is checked under the account lock. Messenger2
     * gets Object[] arrays whose sizes come from the ...ArgCount fields, and each path returns
     * right after its last message.
     */
    @Override
    protected void onCommand(CommandSender2 sender, String label, String[] args) {

        // Both setting checks run before the sender is looked at, so when either one stops the
        // command no console or player gets any message.
        if (!Settings.commandEnabled.asBoolean()) {
            return;
        }
        if (Settings.indexThreshold.asBoolean()) {
            return;
        }

        // Every sender that is not a Player2 takes this branch and has to name the target account
        // in args.
        if (!(sender instanceof Player2)) {
            // With too few arguments the usage text is decryptSite0 output, the label lowercased
            // with Locale.ENGLISH so the result does not follow the default locale (Turkish rules
            // change the letter I), and decryptSite1 output, placed into the decodedCount
            // template.
            if (args.length < minConsoleArgs) {
                DefaultTemplate usage = DefaultTemplate.decodedCount;
                Object[] usageArgs = new Object[usageArgCount];
                usageArgs[usageArgIndex] = decryptSite0(usagePrefixIndex & usagePrefixMask, usagePrefixKey)
                    + label.toLowerCase(Locale.ENGLISH) + decryptSite1(usageSuffixIndex, usageSuffixKey);
                Messenger2.sendTemplate(sender, usage, usageArgs);
                return;
            }

            // Created before the branches and used only when a success message formats a delay in
            // seconds.
            DurationFormat durationFormat = new DurationFormat();
            String inputName = args[targetArgIndex];
            // findTarget gets the sender, the command descriptor and all args along with the name;
            // a null result ends the command here with no further message from this method.
            Account account = unitScales.getAccountManager().findTarget(sender, descriptor, args, inputName);
            if (account == null) {
                return;
            }

            if (!account.isRegistered()) {
                Messenger2.sendTemplate(sender, DefaultTemplate.notRegistered, new Object[notRegisteredArgCount]);
                return;
            }

            // A registered account in the PENDING state gets its own text and is left unchanged.
            if (account.getState() == AccountState.PENDING) {
                Messenger2.sendText(sender, decryptSite2(pendingIndex, pendingKey ^ pendingKeyMask), new Object[pendingArgCount]);
                return;
            }

            // Premium branch: looks for a second account under the same input name, may show a
            // confirmation warning, and otherwise clears token and session; it always returns, so
            // the code after it runs only for non-premium accounts.
            if (account.isPremium()) {
                // Looks the input name up again with the flag from findAccountFlag; a null result
                // is reported as operationFailed and stops the command.
                Account linkedAccount = unitScales.getAccountManager().findAccount(inputName, null, null, findAccountFlag != 0);
                if (linkedAccount == null) {
                    Messenger2.sendTemplate(sender, DefaultTemplate.operationFailed, new Object[missingAccountArgCount]);
                    return;
                }

                // Acts only when the found account is active and has a different identity;
                // Objects.equals treats two null identities as equal, so that pair is left alone.
                // The notice differs only in which decryptSite pair surrounds the username, chosen
                // by isRichText.
                if (linkedAccount.isActive() && !Objects.equals(account.getIdentity(), linkedAccount.getIdentity())) {
                    if (Messenger2.isRichText()) {
                        Messenger2.sendText(sender, decryptSite3(richLinkedPrefixIndex & richLinkedPrefixMask, richLinkedPrefixKey)
                            + linkedAccount.getUsername() + decryptSite4(richLinkedSuffixIndex, richLinkedSuffixKey ^ richLinkedSuffixKeyMask),
                            new Object[richLinkedArgCount]);
                    } else {
                        Messenger2.sendText(sender, decryptSite5(plainLinkedPrefixIndex & plainLinkedPrefixMask, plainLinkedPrefixKey)
                            + linkedAccount.getUsername() + decryptSite6(plainLinkedSuffixIndex & plainLinkedSuffixMask, plainLinkedSuffixKey),
                            new Object[plainLinkedArgCount]);
                    }

                    // This removal happens before the confirmation check below, so a run that ends
                    // with the warning has still removed the linked account; a failed removal ends
                    // the command with operationFailed.
                    Messenger2.sendText(sender, decryptSite7(unlinkIndex, unlinkKey ^ unlinkKeyMask), new Object[unlinkArgCount]);
                    if (!unitScales.getAccountManager().removeAccount(linkedAccount)) {
                        Messenger2.sendTemplate(sender, DefaultTemplate.operationFailed, new Object[unlinkFailedArgCount]);
                        return;
                    }
                }

                // The warning applies only when getMojangId is non-null and equal to getUniqueId
                // and the caller has not confirmed.
                UUID offlineUuid = account.getMojangId();
                UUID premiumUuid = account.getUniqueId();
                // The length test comes first, so args[confirmArgIndex] is read only when args has
                // exactly confirmArgsLength entries; confirming needs that entry to equal the
                // decryptSite8 text exactly, letter case included.
                if (offlineUuid != null && offlineUuid.equals(premiumUuid)
                    && (args.length != confirmArgsLength || !args[confirmArgIndex].equals(decryptSite8(confirmWordIndex, confirmWordKey ^ confirmWordKeyMask)))) {
                    // Rebuilds a command line for the sender to repeat: label, decryptSite9 text,
                    // the result of resolveName on args[commandNameArgIndex], then decryptSite10
                    // text.
                    String command = label + decryptSite9(commandMiddleIndex, commandMiddleKey)
                        + account.resolveName(args[commandNameArgIndex]) + decryptSite10(commandSuffixIndex & commandSuffixMask, commandSuffixKey);

                    // Header and footer are sent in both modes; between them six lines go out,
                    // including the premium UUID and the rebuilt command, as rich or plain text
                    // per isRichText. No account data changes on this path.
                    Messenger2.sendText(sender, decryptSite11(warningHeaderIndex, warningHeaderKey ^ warningHeaderKeyMask), new Object[warningHeaderArgCount]);
                    if (Messenger2.isRichText()) {
                        Messenger2.sendText(sender, decryptSite12(richFirstIndex, richFirstKey ^ richFirstKeyMask), new Object[richFirstArgCount]);
                        Messenger2.sendText(sender, decryptSite13(richSecondIndex & richSecondMask, richSecondKey), new Object[richSecondArgCount]);
                        Messenger2.sendText(sender, decryptSite14(richThirdIndex, richThirdKey ^ richThirdKeyMask), new Object[richThirdArgCount]);
                        // The UUID is concatenated in its toString form between two decrypted
                        // pieces.
                        Messenger2.sendText(sender, decryptSite15(richUuidPrefixIndex, richUuidPrefixKey ^ richUuidPrefixKeyMask)
                            + premiumUuid + decryptSite16(richUuidSuffixIndex, richUuidSuffixKey), new Object[richUuidArgCount]);
                        Messenger2.sendText(sender, decryptSite17(richFifthIndex, richFifthKey), new Object[richFifthArgCount]);
                        Messenger2.sendText(sender, decryptSite18(richCommandIndex & richCommandMask, richCommandKey) + command,
                            new Object[richCommandArgCount]);
                    } else {
                        Messenger2.sendText(sender, decryptSite19(plainFirstIndex & plainFirstMask, plainFirstKey), new Object[plainFirstArgCount]);
                        Messenger2.sendText(sender, decryptSite20(plainSecondIndex, plainSecondKey ^ plainSecondKeyMask), new Object[plainSecondArgCount]);
                        Messenger2.sendText(sender, decryptSite21(plainThirdIndex, plainThirdKey), new Object[plainThirdArgCount]);
                        Messenger2.sendText(sender, decryptSite22(plainUuidPrefixIndex, plainUuidPrefixKey)
                            + premiumUuid + decryptSite23(plainUuidSuffixIndex & plainUuidSuffixMask, plainUuidSuffixKey),
                            new Object[plainUuidArgCount]);
                        Messenger2.sendText(sender, decryptSite24(plainFifthIndex, plainFifthKey ^ plainFifthKeyMask), new Object[plainFifthArgCount]);
                        Messenger2.sendText(sender, decryptSite25(plainCommandIndex, plainCommandKey ^ plainCommandKeyMask) + command,
                            new Object[plainCommandArgCount]);
                    }

                    Messenger2.sendText(sender, decryptSite26(warningFooterIndex, warningFooterKey ^ warningFooterKeyMask), new Object[warningFooterArgCount]);
                    return;
                }

                // Clears the token and resets the session in memory first, then persists them;
                // update receives an array of premiumColumnCount entries with TOKEN and SESSION at
                // their index fields.
                account.setToken(null);
                account.resetSession();
                AccountManager accountManager = unitScales.getAccountManager();
                AccountColumn[] columns = new AccountColumn[premiumColumnCount];
                columns[premiumTokenColumnIndex] = AccountColumn.TOKEN;
                columns[premiumSessionColumnIndex] = AccountColumn.SESSION;
                // A false result from update sends operationFailed; the in-memory changes made
                // just above are not undone.
                if (!accountManager.update(account, columns)) {
                    Messenger2.sendTemplate(sender, DefaultTemplate.operationFailed, new Object[premiumFailedArgCount]);
                    return;
                }
                Messenger2.sendText(sender, decryptSite27(premiumFirstIndex, premiumFirstKey ^ premiumFirstKeyMask), new Object[premiumFirstArgCount]);
                Messenger2.sendText(sender, decryptSite28(premiumSecondIndex, premiumSecondKey ^ premiumSecondKeyMask), new Object[premiumSecondArgCount]);
                // The delay line formats premiumDelaySeconds as a duration in seconds between two
                // decrypted pieces.
                Messenger2.sendText(sender, decryptSite29(premiumDelayPrefixIndex, premiumDelayPrefixKey)
                    + durationFormat.format(TimeUnit.SECONDS, premiumDelaySeconds)
                    + decryptSite30(premiumDelaySuffixIndex, premiumDelaySuffixKey), new Object[premiumDelayArgCount]);
                return;
            }

            // Non-premium branch: clears the token, resets the session and calls resetPremium in
            // memory, then persists through update with an array sized by offlineColumnCount
            // holding TOKEN and SESSION.
            account.setToken(null);
            account.resetSession();
            account.resetPremium();
            AccountManager accountManager = unitScales.getAccountManager();
            AccountColumn[] columns = new AccountColumn[offlineColumnCount];
            columns[offlineTokenColumnIndex] = AccountColumn.TOKEN;
            columns[offlineSessionColumnIndex] = AccountColumn.SESSION;
            // As in the premium branch, a failed update sends operationFailed and leaves the
            // in-memory changes as they are.
            if (!accountManager.update(account, columns)) {
                Messenger2.sendTemplate(sender, DefaultTemplate.operationFailed, new Object[offlineFailedArgCount]);
                return;
            }
            // Success sends two fixed lines and one line with offlineDelaySeconds formatted as a
            // duration in seconds.
            Messenger2.sendText(sender, decryptSite31(offlineFirstIndex, offlineFirstKey ^ offlineFirstKeyMask), new Object[offlineFirstArgCount]);
            Messenger2.sendText(sender, decryptSite32(offlineSecondIndex & offlineSecondMask, offlineSecondKey), new Object[offlineSecondArgCount]);
            Messenger2.sendText(sender, decryptSite33(offlineDelayPrefixIndex, offlineDelayPrefixKey)
                + durationFormat.format(TimeUnit.SECONDS, offlineDelaySeconds)
                + decryptSite34(offlineDelaySuffixIndex & offlineDelaySuffixMask, offlineDelaySuffixKey), new Object[offlineDelayArgCount]);
            return;
        }

        // The cast cannot fail here because every non-player sender returned inside the branch
        // above.
        Player2 player = (Player2) sender;
        ItemStoreView itemStoreView = unitScales.getItemStoreView();
        // An unauthenticated player never reaches the password check: at most a task command is
        // run for them, and the method then returns.
        if (!itemStoreView.isAuthenticated(player)) {
            AuthService authService = itemStoreView.getService(player);
            // The task kept under ChatKey.PRIMARY is cast to AuthTask; the command only runs while
            // that task exists and its current() value is PluginHost.ACTIVE.
            AuthTask task = (AuthTask) authService.getTask(ChatKey.PRIMARY);
            if (task != null && task.current() == PluginHost.ACTIVE) {
                Command2 command = Command2.MAIN;
                // Builds taskArgCount string arguments: two decrypted texts, the ACTIVE id and the
                // DEFAULT owner code as decimal strings, each at its own index field; positions
                // left unassigned stay null.
                String[] commandArgs = new String[taskArgCount];
                commandArgs[taskFirstArgIndex] = decryptSite35(taskFirstIndex, taskFirstKey);
                commandArgs[taskSecondArgIndex] = decryptSite36(taskSecondIndex, taskSecondKey ^ taskSecondKeyMask);
                commandArgs[taskStateArgIndex] = Integer.toString(PluginHost.ACTIVE.getId());
                commandArgs[taskOwnerArgIndex] = Integer.toString(Owner.DEFAULT.getCode());
                command.execute(player, authService, commandArgs);
            }
            return;
        }

        // Wrong argument count: the usage line is the decryptSite37 pattern filled by
        // String.format with the label and the rendered usageHint template, then put into the
        // decodedCount template's arguments. String.format throws if the pattern needs more
        // arguments than formatArgs holds.
        if (args.length != passwordArgsLength) {
            String format = decryptSite37(playerUsageIndex, playerUsageKey ^ playerUsageKeyMask);
            Object[] formatArgs = new Object[playerUsageArgCount];
            formatArgs[playerUsageLabelIndex] = label;
            formatArgs[playerUsageHintIndex] = Messenger2.render(DefaultTemplate.usageHint, player, new Object[playerUsageHintArgCount]);
            String message = String.format(format, formatArgs);
            DefaultTemplate usage = DefaultTemplate.decodedCount;
            Object[] usageArgs = new Object[playerUsageMessageArgCount];
            usageArgs[playerUsageMessageIndex] = message;
            Messenger2.sendTemplate(sender, usage, usageArgs);
            return;
        }

        // The account comes from the player's AuthService, not from args.
        AuthService authService = itemStoreView.getService(player);
        Account account = authService.getAccount();
        // Holding account.lock keeps the registration, premium and password checks and the session
        // record together against other code that locks the same object. Each failed check sends
        // its template and a FAILURE signal, then returns.
        synchronized (account.lock) {
            if (!account.isRegistered()) {
                Messenger2.sendTemplate(sender, DefaultTemplate.notRegistered, new Object[playerNotRegisteredArgCount]);
                Messenger2.signal(player, LogLevel.FAILURE);
                return;
            }

            if (account.isPremium()) {
                Messenger2.sendTemplate(sender, DefaultTemplate.premiumAccount, new Object[playerPremiumArgCount]);
                Messenger2.signal(player, LogLevel.FAILURE);
                return;
            }

            // checkPassword receives the raw argument; on a mismatch nothing else about the
            // account changes.
            String password = args[passwordArgIndex];
            if (!unitScales.getAccountManager().checkPassword(account, password)) {
                Messenger2.sendTemplate(player, DefaultTemplate.wrongPassword, new Object[wrongPasswordArgCount]);
                Messenger2.signal(player, LogLevel.FAILURE);
                return;
            }

            // On success a CHANGE action is recorded for the owner id and player name, then
            // saveAsync receives the rendered kickMessage template, both while the lock is still
            // held.
            SessionCacheManager.record(unitScales, authService.getOwnerId(), player.getName(), AuthAction2.CHANGE);
            player.saveAsync(Messenger2.render(DefaultTemplate.kickMessage, player, new Object[kickArgCount]));
        }
    }
}
