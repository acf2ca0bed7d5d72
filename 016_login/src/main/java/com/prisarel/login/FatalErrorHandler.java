/*
 * Prints a fixed block of fatal-error lines and ends the process, and runs one SQL statement whose
 * fixed parts depend on the database type. Each fixed piece of text is stored in the table
 * `encrypted` when the class loads. Each accessor method reaches that text through a call site it
 * links once and keeps in a shared cell. The call site targets a method that decrypts the entry
 * for the given index and caches the result. Index, key and mask fields are set in the static
 * block and passed in pairs at each call, so the static block must finish before any text is
 * fetched.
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
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every field and method here is static, and the class is used without instances. Its static
 * initializer fills the text table, so the first use of `runStatement` or `fatal` triggers that
 * load.
 */
public class FatalErrorHandler {
    /**
     * The fields ending in Index pick a slot in `encrypted` and `cache`. Those ending in Key or
     * KeyMask form the long argument that the decrypting method receives. A mask is XORed with its
     * key at the call site. A key with no mask is passed as stored.
     */
    private static int alternateThirdLineIndex;
    private static int secondDialectHeadIndex;
    private static long firstDialectHeadKey;
    /**
     * Length of `cache`. The static block computes it as 27, one slot per entry of `encrypted`.
     */
    private static int cacheSize;
    private static long alternateReasonPrefixKey;
    private static long unsupportedTypeKey;
    private static long primaryHeaderKey;
    private static long alternateReasonSuffixKey;
    private static int primaryThirdLineIndexMask;
    private static int primaryReasonPrefixIndex;
    private static long primaryReasonSuffixKeyMask;
    private static long primaryReasonPrefixKey;
    private static int secondDialectArgumentCount;
    private static int alternateReasonPrefixIndex;
    private static long primarySeventhLineKeyMask;
    private static long primaryOptionalLineKey;
    private static long alternateFifthLineKey;
    private static int alternateSeventhLineIndex;
    private static int alternateClosingLineIndex;
    private static long alternateHeaderKey;
    private static int primaryFourthLineIndex;
    private static long alternateEighthLineKey;
    private static long alternateThirdLineKeyMask;
    private static long alternateSixthLineKeyMask;
    /**
     * Pause in milliseconds between printing the fatal block and calling `System.exit`. It is set
     * once in the static block from a reversed constant.
     */
    private static long exitDelayMillis;
    private static int unsupportedTypeIndex;
    private static long alternateHeaderKeyMask;
    /**
     * Length of the argument array `runStatement` passes for the first dialect.
     * `Integer.reverse(0)` makes it 0, so the statement is sent with no bound parameters.
     */
    private static int firstDialectArgumentCount;
    /**
     * Holds the stored form of each text entry, indexed 0 to 26. The decrypting method
     * Base64-decodes and decrypts these, so every entry must be valid Base64 of a ciphertext.
     */
    private static String[] encrypted;
    private static long alternateSixthLineKey;
    private static long primaryEighthLineKey;
    private static long primaryReasonPrefixKeyMask;
    private static int alternateFifthLineIndexMask;
    private static long primaryHeaderKeyMask;
    private static int primarySixthLineIndex;
    private static long alternateClosingLineKey;
    private static int primarySeventhLineIndex;
    private static int primaryFifthLineIndex;
    private static long alternateThirdLineKey;
    private static long secondDialectHeadKey;
    private static int primaryEighthLineIndex;
    private static long primaryReasonSuffixKey;
    private static long primarySeventhLineKey;
    private static long unsupportedTypeKeyMask;
    private static int alternateFifthLineIndex;
    private static int primaryClosingLineIndex;
    private static int firstDialectMiddleIndexMask;
    private static long alternateReasonPrefixKeyMask;
    private static int secondDialectMiddleIndex;
    private static long secondDialectMiddleKey;
    private static long primaryFifthLineKey;
    private static int primaryThirdLineIndex;
    /**
     * Assigned inside `loadEncryptedStrings` and read only there, to derive the eight key bytes
     * built in that method.
     */
    private static long keySeed;
    /**
     * Length of `encrypted`. It equals `cacheSize` (27), so every index valid for one array is
     * valid for the other.
     */
    private static int encryptedCount;
    private static int firstDialectMiddleIndex;
    /**
     * Holds the decrypted text for each index, filled lazily. A null slot means that entry has not
     * been decrypted yet, or its last attempt failed.
     */
    private static String[] cache;
    private static int primaryOptionalLineIndex;
    private static int alternateEighthLineIndex;
    private static int alternateFourthLineIndexMask;
    private static int alternateSixthLineIndex;
    private static int primaryReasonSuffixIndex;
    private static long secondDialectMiddleKeyMask;
    private static long primaryFourthLineKeyMask;
    private static long primaryClosingLineKey;
    private static long firstDialectHeadKeyMask;
    private static long primaryFifthLineKeyMask;
    private static int alternateHeaderIndex;
    private static long alternateSeventhLineKey;
    private static long primaryFourthLineKey;
    /**
     * Rotating 0 by any distance gives 0, and `& ~0` keeps every bit, so the primary header uses
     * index 0.
     */
    private static int primaryHeaderIndex = (0 >>> 139 | 0 << -139) & ~0;
    private static long alternateClosingLineKeyMask;
    private static int alternateReasonSuffixIndex;
    private static int firstDialectHeadIndex;
    private static long primarySixthLineKey;
    private static int alternateOptionalLineIndex;
    private static long primaryThirdLineKey;
    private static long primaryClosingLineKeyMask;
    private static long alternateFourthLineKey;
    private static long secondDialectHeadKeyMask;
    /**
     * Status passed to `System.exit` at the end of `fatal`. The static block computes it as 1.
     */
    private static int exitStatus;
    private static int alternateOptionalLineIndexMask;
    private static int alternateFourthLineIndex;
    private static long alternateOptionalLineKey;
    private static long firstDialectMiddleKey;

    static {
        // Indices derived below cover 0 to 26 exactly once: 0 to 10 for the primary fatal lines,
        // 11 to 21 for the alternate lines, 22 to 25 for the statement fragments, and 26 for the
        // unsupported-type message. Most key/mask pairs reuse the same two reversed constants.
        // Lone keys reuse a third constant.
        primaryHeaderKey = Long.reverse(347424256479809670L);
        primaryHeaderKeyMask = Long.reverse(8502796096475496448L);
        // `Integer.reverse` moves bit 31 to bit 0. `MIN_VALUE` has only bit 31 set, so the index
        // is 1.
        primaryReasonPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        primaryReasonPrefixKey = Long.reverse(347424256479809670L);
        primaryReasonPrefixKeyMask = Long.reverse(8502796096475496448L);
        // Java uses only the low five bits of an int shift distance: 242 acts as 18 and -242 as
        // 14. 524288 is 2^19, so `>>> 18` gives 2, and `<< 14` pushes the bit past bit 31 to 0.
        // Index 2.
        primaryReasonSuffixIndex = (524288 >>> 242 | 524288 << ~242 + 1) & ~0;
        primaryReasonSuffixKey = Long.reverse(347424256479809670L);
        primaryReasonSuffixKeyMask = Long.reverse(8502796096475496448L);
        // 201326592 is 0x0C000000. The distance 122 acts as 26, giving 3. The left shift by 6
        // drops both set bits, so the index is 3.
        primaryThirdLineIndex = 201326592 >>> 122 | 201326592 << -122;
        // Rotating -1 by any distance still gives -1. The AND with this mask at the call leaves
        // index 3 unchanged.
        primaryThirdLineIndexMask = -1 >>> 84 | -1 << -84;
        primaryThirdLineKey = Long.reverse(8273759600651882630L);
        // 536870912 is 2^29. Reversing moves bit 29 to bit 2, giving index 4.
        primaryFourthLineIndex = Integer.reverse(536870912);
        primaryFourthLineKey = Long.reverse(347424256479809670L);
        primaryFourthLineKeyMask = Long.reverse(8502796096475496448L);
        // 2560 is 2^11 + 2^9. The distance 105 acts as 9, so the right shift gives 5 and the left
        // shift by 23 overflows to 0. Index 5.
        primaryFifthLineIndex = 2560 >>> 105 | 2560 << ~105 + 1;
        primaryFifthLineKey = Long.reverse(347424256479809670L);
        primaryFifthLineKeyMask = Long.reverse(8502796096475496448L);
        // 50331648 is 3 × 2^24. The distance 183 acts as 23, giving 3 × 2 = 6. The left shift by 9
        // clears it, so the index is 6.
        primarySixthLineIndex = (50331648 >>> 183 | 50331648 << -183) & ~0;
        primarySixthLineKey = Long.reverse(8273759600651882630L);
        // -536870912 is 0xE0000000, bits 31, 30 and 29. Reversed, these become bits 0, 1 and 2,
        // giving index 7.
        primaryOptionalLineIndex = Integer.reverse(-536870912);
        primaryOptionalLineKey = Long.reverse(8273759600651882630L);
        // Bit 28 reverses to bit 3, giving index 8.
        primarySeventhLineIndex = Integer.reverse(268435456);
        primarySeventhLineKey = Long.reverse(347424256479809670L);
        primarySeventhLineKeyMask = Long.reverse(8502796096475496448L);
        // 0x90000000 has bits 31 and 28. Reversed, these give 1 + 8 = 9.
        primaryEighthLineIndex = Integer.reverse(-1879048192);
        primaryEighthLineKey = Long.reverse(8273759600651882630L);
        // 0x50000000 has bits 30 and 28. Reversed, these give 2 + 8 = 10, the last primary index.
        primaryClosingLineIndex = Integer.reverse(1342177280);
        primaryClosingLineKey = Long.reverse(347424256479809670L);
        primaryClosingLineKeyMask = Long.reverse(8502796096475496448L);
        // 0xD0000000 has bits 31, 30 and 28. Reversed, these give 1 + 2 + 8 = 11, the first
        // alternate index.
        alternateHeaderIndex = Integer.reverse(-805306368);
        alternateHeaderKey = Long.reverse(347424256479809670L);
        alternateHeaderKeyMask = Long.reverse(8502796096475496448L);
        // 0x30000000 has bits 29 and 28. Reversed, these give 4 + 8 = 12.
        alternateReasonPrefixIndex = Integer.reverse(805306368);
        alternateReasonPrefixKey = Long.reverse(347424256479809670L);
        alternateReasonPrefixKeyMask = Long.reverse(8502796096475496448L);
        // 1664 is 13 × 128. The distance 39 acts as 7, giving 13. The left shift by 25 overflows
        // to 0, so the index is 13.
        alternateReasonSuffixIndex = (1664 >>> 39 | 1664 << ~39 + 1) & ~0;
        alternateReasonSuffixKey = Long.reverse(8273759600651882630L);
        // 0x70000000 has bits 30, 29 and 28. Reversed, these give 2 + 4 + 8 = 14.
        alternateThirdLineIndex = Integer.reverse(1879048192);
        alternateThirdLineKey = Long.reverse(347424256479809670L);
        alternateThirdLineKeyMask = Long.reverse(8502796096475496448L);
        // 0xF0000000 reversed sets bits 0 to 3, giving 15.
        alternateFourthLineIndex = Integer.reverse(-268435456);
        // Reversing -1 gives -1, so the AND at the call keeps index 15.
        alternateFourthLineIndexMask = Integer.reverse(-1);
        alternateFourthLineKey = Long.reverse(8273759600651882630L);
        // 2^27 reverses to 2^4, giving index 16.
        alternateFifthLineIndex = Integer.reverse(134217728);
        alternateFifthLineIndexMask = Integer.reverse(-1);
        alternateFifthLineKey = Long.reverse(8273759600651882630L);
        // -2013265920 is 0x88000000. The distance 59 acts as 27, so `>>>` leaves 0b10001 = 17. The
        // left shift by 5 clears everything, so the index is 17.
        alternateSixthLineIndex = (-2013265920 >>> 59 | -2013265920 << -59) & ~0;
        alternateSixthLineKey = Long.reverse(347424256479809670L);
        alternateSixthLineKeyMask = Long.reverse(8502796096475496448L);
        // 4608 is 18 × 256. The distance 104 acts as 8, giving 18. The left shift by 24 overflows,
        // so the index is 18.
        alternateOptionalLineIndex = 4608 >>> 104 | 4608 << ~104 + 1;
        // A rotated -1 is still -1, so this mask leaves index 18 intact.
        alternateOptionalLineIndexMask = -1 >>> 229 | -1 << ~229 + 1;
        alternateOptionalLineKey = Long.reverse(8273759600651882630L);
        // 9728 is 19 × 512. Shifting right by 9 gives 19. The left shift by 23 overflows, so the
        // index is 19.
        alternateSeventhLineIndex = 9728 >>> 9 | 9728 << ~9 + 1;
        alternateSeventhLineKey = Long.reverse(8273759600651882630L);
        // The distance 254 acts as 30, so `5 >>> 30` is 0. The distance -254 acts as 2, so `5 <<
        // 2` gives 20.
        alternateEighthLineIndex = 5 >>> 254 | 5 << -254;
        alternateEighthLineKey = Long.reverse(8273759600651882630L);
        // The distance 97 acts as 1, so `42 >>> 1` is 21. `42 << 31` is 0 because bit 0 of 42 is
        // clear. Index 21, the last alternate index.
        alternateClosingLineIndex = 42 >>> 97 | 42 << ~97 + 1;
        alternateClosingLineKey = Long.reverse(347424256479809670L);
        alternateClosingLineKeyMask = Long.reverse(8502796096475496448L);
        // The delay comes from bit-reversing a fixed long. Its value is used only by the
        // `Thread.sleep` call in `fatal`.
        exitDelayMillis = Long.reverse(456833887201394688L);
        // The distance -31 acts as 1. `MIN_VALUE >>> 31` is 1 and `MIN_VALUE << 1` is 0, so the
        // exit status is 1.
        exitStatus = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << -31;
        // 720896 is 11 × 2^16. The distance 79 acts as 15, giving 22. The left shift by 17
        // overflows, so the index is 22.
        firstDialectHeadIndex = (720896 >>> 79 | 720896 << -79) & ~0;
        firstDialectHeadKey = Long.reverse(347424256479809670L);
        firstDialectHeadKeyMask = Long.reverse(8502796096475496448L);
        // -536870910 is 0xE0000002. The distance 189 acts as 29, leaving 7. The distance -189 acts
        // as 3, turning the low 2 into 16. 7 | 16 gives index 23.
        firstDialectMiddleIndex = -536870910 >>> 189 | -536870910 << ~189 + 1;
        // Rotating -1 gives -1, so the AND at the call leaves 23.
        firstDialectMiddleIndexMask = (-1 >>> 104 | -1 << -104) & ~0;
        firstDialectMiddleKey = Long.reverse(8273759600651882630L);
        firstDialectArgumentCount = Integer.reverse(0);
        // 0x18000000 has bits 28 and 27. Reversed, these give 8 + 16 = 24.
        secondDialectHeadIndex = Integer.reverse(402653184);
        secondDialectHeadKey = Long.reverse(347424256479809670L);
        secondDialectHeadKeyMask = Long.reverse(8502796096475496448L);
        // -1744830464 is 0x98000000, bits 31, 28 and 27. Reversed, these give 1 + 8 + 16 = 25.
        secondDialectMiddleIndex = Integer.reverse(-1744830464);
        secondDialectMiddleKey = Long.reverse(347424256479809670L);
        secondDialectMiddleKeyMask = Long.reverse(8502796096475496448L);
        // Any rotation of 0 is 0, so the second dialect also sends an empty argument array.
        secondDialectArgumentCount = (0 >>> 147 | 0 << -147) & ~0;
        // 26624 is 26 × 1024. The distance 234 acts as 10, giving 26. The left shift by 22
        // overflows, so the index is 26.
        unsupportedTypeIndex = 26624 >>> 234 | 26624 << ~234 + 1;
        unsupportedTypeKey = Long.reverse(347424256479809670L);
        unsupportedTypeKeyMask = Long.reverse(8502796096475496448L);
        // 1811939328 is 0x6C000000. The distance 154 acts as 26, leaving 0b011011 = 27. The left
        // shift by 6 drops those bits, so `cacheSize` is 27.
        cacheSize = (1811939328 >>> 154 | 1811939328 << -154) & ~0;
        // 1769472 is 0x1B0000. Rotating by 16 moves 0x1B to the low bits and the left shift
        // overflows, so `encryptedCount` is also 27.
        encryptedCount = (1769472 >>> 80 | 1769472 << ~80 + 1) & ~0;
        // Both arrays must exist before `loadEncryptedStrings` writes into `encrypted` and before
        // any accessor reads `cache`.
        cache = new String[cacheSize];
        encrypted = new String[encryptedCount];
        // If this throws, the class fails to initialize and later uses of the class fail too. Any
        // exception other than an Error escapes a static initializer as
        // `ExceptionInInitializerError`.
        loadEncryptedStrings();
    }

    /**
     * Builds the statement text as head + first + middle + second, with the two fixed fragments
     * chosen by database type. It then hands the text to `database.update` with an empty argument
     * array. `first` and `second` are inserted into the text exactly as given. A null `database`
     * fails on `getType`. `SQLException` from `update` reaches the caller unchanged.
     */
    static void runStatement(Database database, String first, String second) throws SQLException {
        // `DatabaseTypeSwitchMap` turns the type's ordinal into a case number. Numbers 1 and 2
        // share the first dialect, 3 uses the second, and any other value reaches `default`.
        switch (DatabaseTypeSwitchMap.$SwitchMap$com$prisarel$login$DatabaseType[database.getType().ordinal()]) {
            case 1:
            case 2:
                // Uses indices 22 and 23. The head key is XORed with its mask, while the middle
                // key is passed unmasked and its index ANDed with -1.
                database.update(firstDialectHead(firstDialectHeadIndex, firstDialectHeadKey ^ firstDialectHeadKeyMask)
                        + first + firstDialectMiddle(firstDialectMiddleIndex & firstDialectMiddleIndexMask,
                        firstDialectMiddleKey) + second, new Object[firstDialectArgumentCount]);
                // Without this break, control would fall into case 3 and run a second statement.
                break;
            case 3:
                // Uses indices 24 and 25. Both keys are XORed with their masks here.
                database.update(secondDialectHead(secondDialectHeadIndex, secondDialectHeadKey ^ secondDialectHeadKeyMask)
                        + first + secondDialectMiddle(secondDialectMiddleIndex,
                        secondDialectMiddleKey ^ secondDialectMiddleKeyMask) + second,
                        new Object[secondDialectArgumentCount]);
                break;
            default:
                // The message is the decrypted text at index 26 followed by the type's `toString`,
                // so the failing type shows in the error.
                throw new IllegalArgumentException(unsupportedType(unsupportedTypeIndex,
                        unsupportedTypeKey ^ unsupportedTypeKeyMask) + database.getType());
        }
    }

    /**
     * Fills all 27 slots of `encrypted` with strings from the `StringDecoder7` methods. Each
     * string is later Base64-decoded and decrypted on demand. Any failure, checked or not, is
     * rethrown as is through `rethrow`.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = 6992589948984642336L;
            // XORing the seed with a fixed constant gives the 64-bit value split into key bytes
            // below.
            long key = keySeed ^ 0xc09e5c9916bc4b4aL;
            // Both the transformation and the key factory names are built from byte arrays at run
            // time, then decoded as UTF-8.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (50 + 19), (byte) (33 + 50),
                    (byte) (14 + 33), (byte) (23 + 44), (byte) (18 + 48), (byte) (28 + 39), (byte) (2 + 45),
                    (byte) (41 + 39), (byte) (29 + 46), (byte) (18 + 49), (byte) (27 + 56), (byte) (32 + 21),
                    (byte) (29 + 51), (byte) (91 + 6), (byte) (43 + 57), (byte) (90 + 10), (byte) (76 + 29),
                    (byte) (38 + 72), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (63 + 6),
                    (byte) (16 + 67)}, StandardCharsets.UTF_8));
            // `DESKeySpec` reads the first eight bytes of its array, so exactly eight are
            // prepared.
            byte[] keyBytes = new byte[8];
            // The top byte of the key goes first. Each later step shifts the next byte to the top
            // and takes it, so the key is written in big-endian order.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // For i = 1, `key << 8` drops the top byte and `>>> 56` takes bits 55..48 of the
                // original key. For i = 7 it takes the lowest byte.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is `Cipher.DECRYPT_MODE`. The IV is eight zero bytes, matching the eight-byte
            // block of the key spec used.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With `rounds` at 1, the loop runs once with round 0, so the assignments in case 0
            // set the table.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Every decoder call in this case passes the same byte 23 as its second
                        // argument, plus an int between 65 and 70. Each call fills one index, in
                        // order from 0 to 26.
                        encrypted[0] = StringDecoder7.C("\u0446\u044e\u0452\u0470\u0429\u044a\u0436\u0472\u0470\u0449\u046f\u0442",
                                (byte) 23, 67);
                        encrypted[1] = StringDecoder7.A("\u0104\u00fb\u0120\u0125\u0115\u0108\u00e2\u00f8\u0117\u00e8\u010f\u0119\u00e8\u0121\u010d\u0127\u0132\u0110\u00ef\u0122\u0129\u010a\u010e\u0136\u013d\u0118\u013a\u0110\u0130\u0132\u011e\u0142\u0130\u0148\u0125\u013d\u0115\u0129\u014c\u0137\u012e\u0144\u0141\u012f\u0111\u0113\u014d\u012b\u010e\u0150\u0122\u0158\u0155\u014f\u012e\u0137\u0116\u0158\u0155\u013f\u011e\u0153\u0145\u012e\u0162\u0135\u0124\u013b\u015f\u0139\u0168\u0144\u013b\u0126\u013c\u0135",
                                (byte) 23, 65);
                        encrypted[2] = StringDecoder7.A("\u0103\u0128\u00e1\u0124\u010b\u0123\u012b\u00e3\u012c\u0121\u0110\u00f5",
                                (byte) 23, 65);
                        encrypted[3] = StringDecoder7.B("\u00e4\u011b\u00fa\u00e3\u011c\u010a\u0108\u00ea\u0119\u010d\u00eb\u00fc\u012a\u0105\u010e\u0129\u012c\u0104\u0125\u0124\u0103\u013b\u010f\u0114\u012b\u0133\u011a\u011b\u0113\u010e\u012c\u0121\u0121\u00f9\u0133\u0134\u0121\u0124\u011e\u0148\u0124\u0125\u014d\u0108\u0129\u0128\u0153\u0134\u0133\u0149\u0133\u010b\u013a\u0123\u0120\u0121",
                                (byte) 23, 66);
                        encrypted[4] = StringDecoder7.A("\u00f9\u0101\u0105\u0123\u00dc\u00fd\u00e9\u0125\u0123\u00fc\u0122\u00f5",
                                (byte) 23, 65);
                        encrypted[5] = StringDecoder7.A("\u0113\u0114\u0101\u00db\u00e4\u0114\u00fb\u0121\u00ff\u011f\u011b\u0112\u0131\u012d\u0106\u0100\u0136\u010d\u0114\u00eb\u00f8\u00f7\u00fb\u013b\u011e\u010f\u012b\u010d\u0119\u00fe\u0101\u0130\u0127\u0138\u0103\u00ff\u0117\u0114\u0143\u0105\u0128\u0141\u0150\u0126\u0132\u0109\u010d\u011d\u0149\u014f\u014a\u0121\u0139\u0159\u0120\u0121",
                                (byte) 23, 65);
                        encrypted[6] = StringDecoder7.C("\u0431\u0447\u0455\u0460\u0468\u0478\u0430\u0438\u046e\u045b\u0470\u0435\u0460\u046f\u0433\u047c\u0455\u0465\u0476\u0441\u0444\u0451\u0443\u0464\u0484\u044b\u0443\u046e\u048c\u047e\u0459\u0485\u044c\u0461\u048a\u046d\u0455\u0470\u0482\u047a\u0464\u049b\u048f\u0462",
                                (byte) 23, 67);
                        encrypted[7] = StringDecoder7.E("\u052d\u052a\u052c\u0523\u050a\u054f\u054e\u054f\u052a\u052a\u0553\u0521\u0552\u0517\u0539\u0548\u0557\u0530\u0555\u0553\u053d\u0521\u0552\u052c\u0543\u0546\u055b\u0567\u0551\u0532\u0539\u0561\u054b\u0560\u0538\u0547\u055a\u056e\u0524\u0564\u054c\u0569\u0570\u053b",
                                (byte) 23, 69);
                        encrypted[8] = StringDecoder7.F("\u051f\u0527\u052b\u0549\u0502\u0523\u050f\u054b\u0549\u0522\u0548\u051b",
                                (byte) 23, 70);
                        encrypted[9] = StringDecoder7.B("\u0111\u011c\u0119\u0124\u00f5\u00fa\u0101\u0109\u00eb\u0106\u00f0\u00fe\u0108\u010f\u0127\u010b\u00f0\u0108\u0129\u012a\u00f1\u00f1\u0132\u010c\u0113\u00f6\u00fd\u00f9\u0143\u0134\u0104\u0116\u0111\u0105\u0102\u0141\u0143\u0147\u010b\u013e\u0136\u0147\u0138\u0119\u0147\u0105\u010b\u0131\u012a\u010e\u0151\u0137\u0116\u0149\u0120\u0121",
                                (byte) 23, 66);
                        encrypted[10] = StringDecoder7.B("\u00f9\u0101\u0105\u0123\u00dc\u00fd\u00e9\u0125\u0123\u00fc\u0122\u00f5",
                                (byte) 23, 66);
                        encrypted[11] = StringDecoder7.C("\u0446\u044e\u0452\u0470\u0429\u044a\u0436\u0472\u0470\u0449\u046f\u0442",
                                (byte) 23, 67);
                        encrypted[12] = StringDecoder7.D("\u0448\u0444\u0451\u0462\u0473\u042f\u0442\u0450\u0468\u043c\u044a\u044d\u047a\u043b\u046d\u047f\u044b\u0473\u046e\u0487\u0442\u045e\u0460\u046b\u0485\u0446\u0459\u0459\u047f\u0448\u044b\u044a\u044d\u0481\u0483\u048d\u0457\u0454\u0456\u0499\u0470\u0487\u0473\u0497\u0494\u0497\u045f\u0483\u0471\u048c\u045e\u0463\u047c\u04a6\u046d\u046e",
                                (byte) 23, 68);
                        encrypted[13] = StringDecoder7.F("\u0529\u054e\u0507\u054a\u0531\u0549\u0551\u0509\u0552\u0547\u0536\u051b",
                                (byte) 23, 70);
                        encrypted[14] = StringDecoder7.B("\u00fd\u00e7\u0129\u0117\u0124\u00e5\u00fd\u00e5\u00e0\u0122\u00fe\u00f0\u012b\u011d\u012e\u0125\u0132\u0101\u0131\u010d\u010a\u0138\u00f4\u00f6\u00fa\u0112\u011e\u012d\u0140\u010d\u0136\u00fb\u0120\u0136\u00ff\u0135\u0120\u0118\u013c\u0117\u0143\u012b\u010f\u0115",
                                (byte) 23, 66);
                        encrypted[15] = StringDecoder7.E("\u051f\u0527\u052b\u0549\u0502\u0523\u050f\u054b\u0549\u0522\u0548\u051b",
                                (byte) 23, 69);
                        encrypted[16] = StringDecoder7.F("\u0539\u053a\u0527\u0501\u050a\u053a\u0521\u0547\u0525\u0545\u0541\u0538\u0557\u0553\u052c\u0526\u055c\u0533\u053a\u0511\u051e\u051d\u0521\u0561\u0544\u0535\u0551\u0533\u053f\u0524\u0527\u0556\u054d\u055e\u0529\u0525\u053d\u053a\u0569\u052b\u054e\u0567\u0576\u054c\u0558\u052f\u0533\u0543\u056f\u0575\u0570\u0547\u055f\u057f\u0546\u0547",
                                (byte) 23, 70);
                        encrypted[17] = StringDecoder7.E("\u053b\u0503\u050d\u0539\u0547\u0531\u0550\u051b\u0531\u050e\u0534\u0516\u0543\u0516\u0548\u0535\u0547\u052b\u0527\u0516\u0552\u053f\u055f\u0521\u054d\u0541\u051d\u0542\u0526\u0525\u0548\u056a\u0568\u0524\u0543\u0529\u0526\u056c\u054d\u055f\u055f\u053d\u052d\u053b",
                                (byte) 23, 69);
                        encrypted[18] = StringDecoder7.B("\u0107\u0104\u0106\u00fd\u00e4\u0129\u0128\u0129\u0104\u0104\u012d\u00fb\u012c\u00f1\u0113\u0122\u0131\u010a\u012f\u012d\u0117\u00fb\u012c\u0106\u011d\u0120\u0135\u0141\u012b\u010c\u0113\u013b\u0125\u013a\u0112\u0121\u0134\u0148\u00fe\u013e\u0126\u0143\u014a\u0115",
                                (byte) 23, 66);
                        encrypted[19] = StringDecoder7.F("\u051f\u0527\u052b\u0549\u0502\u0523\u050f\u054b\u0549\u0522\u0548\u051b",
                                (byte) 23, 70);
                        encrypted[20] = StringDecoder7.F("\u0535\u0522\u051a\u051d\u0519\u0543\u0526\u051c\u0506\u0543\u054d\u051f\u0532\u0512\u054e\u0526\u052b\u0546\u054b\u051e\u051c\u052f\u0563\u0530\u0543\u0544\u0545\u0566\u0524\u0551\u0534\u0523\u055b\u0556\u0564\u0540\u0540\u0523\u0530\u055b\u0566\u055f\u0555\u0575\u0570\u0577\u0562\u0564\u0573\u0546\u0566\u054b\u056a\u056f\u0546\u0547",
                                (byte) 23, 70);
                        encrypted[21] = StringDecoder7.B("\u00f9\u0101\u0105\u0123\u00dc\u00fd\u00e9\u0125\u0123\u00fc\u0122\u00f5",
                                (byte) 23, 66);
                        encrypted[22] = StringDecoder7.C("\u0454\u0447\u0467\u0443\u046c\u0465\u046b\u047a\u0434\u046b\u0454\u0448\u0447\u0455\u0449\u0462\u045f\u0455\u0445\u0476\u0455\u0460\u044d\u044e",
                                (byte) 23, 67);
                        encrypted[23] = StringDecoder7.B("\u00fe\u011e\u0112\u0124\u0120\u00e4\u0105\u0122\u010c\u011d\u0126\u00f5",
                                (byte) 23, 66);
                        encrypted[24] = StringDecoder7.D("\u046a\u044a\u0460\u0440\u0430\u0433\u0430\u0437\u0467\u046a\u0433\u046a\u0479\u047c\u0472\u046c\u043d\u0456\u0464\u0485\u0441\u0486\u044d\u044e",
                                (byte) 23, 68);
                        encrypted[25] = StringDecoder7.B("\u0124\u0102\u0100\u00fd\u012b\u00f6\u00f4\u0128\u0101\u010f\u011e\u0108\u00fe\u011b\u0132\u012d\u00f1\u012c\u0100\u00f4\u0131\u0129\u0100\u0101",
                                (byte) 23, 66);
                        encrypted[26] = StringDecoder7.C("\u0446\u0431\u0446\u0456\u0449\u042f\u0447\u0466\u0471\u0458\u042f\u0450\u044f\u0471\u045d\u0461\u0481\u0459\u0454\u0486\u0485\u0470\u0487\u0475\u0485\u044b\u048c\u045d\u0468\u045f\u0488\u0450",
                                (byte) 23, 67);
                        // Ends the round 0 fill, with all 27 slots set.
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.B("\u0103\u0106\u011c\u00f4\u011e\u0116\u0109\u011f\u00f7\u0105\u012a\u00f5",
                                (byte) 23, 66);
                        encrypted[1] = StringDecoder7.B("\u0104\u00fb\u0120\u0125\u0115\u0108\u00e2\u00f8\u0117\u00e8\u010f\u0119\u00e8\u0121\u010d\u0127\u0132\u0110\u00ef\u0122\u0129\u010a\u010e\u0136\u013d\u0118\u013a\u0110\u0130\u0132\u011e\u0142\u0130\u0148\u0125\u013d\u0115\u0129\u014c\u0137\u012e\u0144\u0141\u012f\u0111\u0113\u014d\u012b\u010e\u0150\u0122\u0158\u0155\u014f\u012e\u0137\u0116\u0158\u0155\u013f\u011e\u0153\u0145\u012e\u0131\u013f\u0123\u0124\u0121\u013d\u015f\u012b\u016f\u0162\u0150\u0135",
                                (byte) 23, 66);
                        encrypted[2] = StringDecoder7.B("\u00dc\u011e\u0111\u0122\u011b\u00e2\u0103\u0107\u0122\u00ec\u0108\u00f5",
                                (byte) 23, 66);
                        encrypted[3] = StringDecoder7.D("\u0431\u0468\u0447\u0430\u0469\u0457\u0455\u0437\u0466\u045a\u0438\u0449\u0477\u0452\u045b\u0476\u0479\u0451\u0472\u0471\u0450\u0488\u045c\u0461\u0478\u0480\u0467\u0468\u0460\u045b\u0479\u046e\u046e\u0446\u0480\u0481\u046e\u0471\u046b\u0495\u0471\u0472\u0498\u0450\u0499\u0481\u0459\u0470\u0482\u0484\u045d\u046f\u04a4\u0496\u046d\u046e",
                                (byte) 23, 68);
                        encrypted[4] = StringDecoder7.A("\u0114\u00e3\u0125\u0116\u0113\u011e\u0104\u011d\u0117\u00ec\u0110\u00f5",
                                (byte) 23, 65);
                        encrypted[5] = StringDecoder7.E("\u0539\u053a\u0527\u0501\u050a\u053a\u0521\u0547\u0525\u0545\u0541\u0538\u0557\u0553\u052c\u0526\u055c\u0533\u053a\u0511\u051e\u051d\u0521\u0561\u0544\u0535\u0551\u0533\u053f\u0524\u0527\u0556\u054d\u055e\u0529\u0525\u053d\u053a\u0569\u052b\u054e\u0567\u0577\u0565\u0574\u0566\u055a\u0573\u0574\u0547\u057d\u0552\u0554\u056f\u0546\u0547",
                                (byte) 23, 69);
                        encrypted[6] = StringDecoder7.B("\u00e4\u00fa\u0108\u0113\u011b\u012b\u00e3\u00eb\u0121\u010e\u0123\u00e8\u0113\u0122\u00e6\u012f\u0108\u0118\u0129\u00f4\u00f7\u0104\u00f6\u0117\u0137\u00fe\u00f6\u0121\u013f\u0131\u010c\u0138\u0119\u0101\u013e\u011c\u0108\u0135\u0134\u013c\u0116\u014a\u0140\u0131\u0132\u0109\u0155\u0132\u0114\u0152\u0117\u012b\u012e\u0149\u0120\u0121",
                                (byte) 23, 66);
                        encrypted[7] = StringDecoder7.A("\u0107\u0104\u0106\u00fd\u00e4\u0129\u0128\u0129\u0104\u0104\u012d\u00fb\u012c\u00f1\u0113\u0122\u0131\u010a\u012f\u012d\u0117\u00fb\u012c\u0106\u011d\u0120\u0135\u0141\u012b\u010c\u0113\u013b\u0126\u0121\u0124\u0109\u014b\u013e\u011f\u013c\u0140\u0148\u0107\u0115",
                                (byte) 23, 65);
                        encrypted[8] = StringDecoder7.A("\u0121\u00d9\u00e6\u011b\u00e7\u00e5\u0117\u0118\u00eb\u00fa\u010c\u00f5",
                                (byte) 23, 65);
                        encrypted[9] = StringDecoder7.E("\u0537\u0542\u053f\u054a\u051b\u0520\u0527\u052f\u0511\u052c\u0516\u0524\u052e\u0535\u054d\u0531\u0516\u052e\u054f\u0550\u0517\u0517\u0558\u0532\u0539\u051c\u0523\u051f\u0569\u055a\u052a\u053c\u0537\u052b\u0528\u0567\u0569\u056d\u0531\u0564\u055c\u056d\u055f\u0530\u056d\u056c\u057a\u0570\u0534\u054e\u053b\u057a\u0574\u0549\u0546\u0547",
                                (byte) 23, 69);
                        encrypted[10] = StringDecoder7.C("\u0429\u046a\u0448\u0433\u044a\u0464\u0443\u0447\u0459\u045d\u0438\u0442",
                                (byte) 23, 67);
                        encrypted[11] = StringDecoder7.B("\u0118\u0126\u0104\u011b\u00f6\u011a\u0106\u012c\u0123\u0121\u0110\u00f5",
                                (byte) 23, 66);
                        encrypted[12] = StringDecoder7.D("\u0448\u0444\u0451\u0462\u0473\u042f\u0442\u0450\u0468\u043c\u044a\u044d\u047a\u043b\u046d\u047f\u044b\u0473\u046e\u0487\u0442\u045e\u0460\u046b\u0485\u0446\u0459\u0459\u047f\u0448\u044b\u044a\u044d\u0481\u0483\u048d\u0457\u0454\u0456\u0499\u0470\u0487\u0471\u0477\u045d\u048f\u0493\u046a\u048c\u0474\u047f\u0483\u04a1\u0488\u0478\u049a\u0485\u0468\u0464\u0464\u0488\u049f\u04aa\u049a",
                                (byte) 23, 68);
                        encrypted[13] = StringDecoder7.B("\u00f7\u0110\u00f8\u00fe\u011a\u0114\u0103\u00e6\u0123\u011c\u0126\u00f5",
                                (byte) 23, 66);
                        encrypted[14] = StringDecoder7.F("\u0523\u050d\u054f\u053d\u054a\u050b\u0523\u050b\u0506\u0548\u0524\u0516\u0551\u0543\u0554\u054b\u0558\u0527\u0557\u0533\u0530\u055e\u051a\u051c\u0520\u0538\u0544\u0553\u0566\u0533\u055c\u0521\u0539\u055e\u056f\u0559\u0540\u055f\u054f\u0542\u055e\u0563\u054e\u053b",
                                (byte) 23, 70);
                        encrypted[15] = StringDecoder7.B("\u00fd\u011b\u00e0\u00f1\u0115\u00e3\u00fe\u00e9\u00e5\u0125\u010c\u00f5",
                                (byte) 23, 66);
                        encrypted[16] = StringDecoder7.C("\u0460\u0461\u044e\u0428\u0431\u0461\u0448\u046e\u044c\u046c\u0468\u045f\u047e\u047a\u0453\u044d\u0483\u045a\u0461\u0438\u0445\u0444\u0448\u0488\u046b\u045c\u0478\u045a\u0466\u044b\u044e\u047d\u0474\u0485\u0450\u044c\u0464\u0461\u0490\u0452\u0475\u048e\u049d\u0466\u049f\u049d\u048a\u048b\u0479\u04a4\u049f\u0484\u045d\u0470\u046d\u046e",
                                (byte) 23, 67);
                        encrypted[17] = StringDecoder7.F("\u053b\u0503\u050d\u0539\u0547\u0531\u0550\u051b\u0531\u050e\u0534\u0516\u0543\u0516\u0548\u0535\u0547\u052b\u0527\u0516\u0552\u053f\u055f\u0521\u054d\u0541\u051d\u0542\u0526\u0525\u0548\u056a\u0560\u0541\u0527\u0550\u052a\u055d\u056c\u0529\u054d\u054f\u052d\u053b",
                                (byte) 23, 70);
                        encrypted[18] = StringDecoder7.B("\u0107\u0104\u0106\u00fd\u00e4\u0129\u0128\u0129\u0104\u0104\u012d\u00fb\u012c\u00f1\u0113\u0122\u0131\u010a\u012f\u012d\u0117\u00fb\u012c\u0106\u011d\u0120\u0135\u0141\u012b\u010c\u0113\u013b\u013f\u0139\u013c\u00fb\u012b\u011f\u0140\u0148\u0116\u0138\u010f\u0115",
                                (byte) 23, 66);
                        encrypted[19] = StringDecoder7.B("\u0127\u0107\u00e2\u0114\u0123\u0126\u010b\u012b\u0126\u011a\u0104\u00f5",
                                (byte) 23, 66);
                        encrypted[20] = StringDecoder7.C("\u045c\u0449\u0441\u0444\u0440\u046a\u044d\u0443\u042d\u046a\u0474\u0446\u0459\u0439\u0475\u044d\u0452\u046d\u0472\u0445\u0443\u0456\u048a\u0457\u046a\u046b\u046c\u048d\u044b\u0478\u045b\u044a\u0482\u047d\u048b\u0467\u0467\u044a\u0457\u0482\u048d\u0486\u0479\u0455\u0467\u0478\u0460\u045c\u045d\u047b\u047c\u0498\u049b\u0468\u0480\u0489\u0469\u048c\u0475\u046e\u048d\u048d\u047e\u04a3",
                                (byte) 23, 67);
                        encrypted[21] = StringDecoder7.D("\u0450\u045d\u0442\u0455\u0448\u042f\u046b\u0452\u0445\u0453\u0449\u0442",
                                (byte) 23, 68);
                        encrypted[22] = StringDecoder7.D("\u0454\u0447\u0467\u0443\u046c\u0465\u046b\u047a\u0434\u046b\u0453\u0472\u044a\u046b\u0451\u0450\u045f\u043d\u0466\u0465\u0463\u0481\u0460\u0446\u0463\u0486\u0480\u046f\u0465\u045e\u048e\u0481",
                                (byte) 23, 68);
                        encrypted[23] = StringDecoder7.D("\u046e\u0463\u0447\u042c\u0473\u046a\u0465\u0436\u0468\u0438\u0472\u044c\u044c\u044f\u0477\u044a\u045c\u0462\u044e\u0445\u0479\u0486\u044d\u044e",
                                (byte) 23, 68);
                        encrypted[24] = StringDecoder7.D("\u046a\u044a\u0460\u0440\u0430\u0433\u0430\u0437\u0467\u046a\u042f\u0467\u043b\u044f\u0469\u0463\u0455\u043f\u043e\u046f\u0481\u0460\u044d\u044e",
                                (byte) 23, 68);
                        encrypted[25] = StringDecoder7.E("\u054a\u0528\u0526\u0523\u0551\u051c\u051a\u054e\u0527\u0535\u0547\u0511\u0534\u054b\u0546\u0532\u052a\u054a\u051c\u054f\u0534\u054f\u0526\u0527",
                                (byte) 23, 69);
                        encrypted[26] = StringDecoder7.A("\u00f9\u00e4\u00f9\u0109\u00fc\u00e2\u00fa\u0119\u0124\u010b\u00e2\u0103\u0102\u0124\u0110\u0114\u0134\u010c\u0107\u0139\u0138\u0117\u0114\u012d\u012b\u00fe\u0136\u010b\u011e\u0121\u0119\u010e\u0141\u0124\u0120\u0107\u0119\u0145\u0126\u0129\u013a\u0123\u0124\u0115",
                                (byte) 23, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("\u053e\u0526\u0520\u052c\u0541\u0549\u052e\u0549\u054b\u0552\u0536\u051b",
                                (byte) 23, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("\u0462\u046d\u0469\u0463\u0454\u0458\u046b\u0436\u043b\u0438\u0466\u0467\u0474\u046e\u046a\u043e\u0441\u0456\u0454\u047f\u0441\u0450\u044d\u044e",
                                (byte) 23, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // `rethrow` throws `thrown` itself. The leading `throw` only satisfies the compiler,
            // because the call never returns normally.
            throw rethrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches one table entry.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants. The result is the 64-bit value split
        // into the DES key bytes for this entry.
        long derivedKey = key ^ 0x6eL ^ 0xc09e5c9916bc4b4aL;
        // Decryption happens once per index. After a success the slot holds the text and later
        // calls return it directly. An index outside 0 to 26 fails here with
        // `ArrayIndexOutOfBoundsException`.
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new `Cipher` and key factory are created for each entry that is decrypted, and
                // none are kept between calls.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), (byte) (33 + 36), 83,
                        (byte) (16 + 31), (byte) (33 + 34), 66, (byte) (20 + 47), (byte) (36 + 11), (byte) (32 + 48),
                        (byte) (13 + 62), (byte) (47 + 20), (byte) (20 + 63), (byte) (44 + 9), (byte) (61 + 19),
                        (byte) (47 + 50), (byte) (55 + 45), (byte) (73 + 27), (byte) (92 + 13), (byte) (2 + 108),
                        (byte) (91 + 12)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (48 + 21), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to get the cipher or factory becomes a `RuntimeException` with a
                // fixed message, and no slot is filled.
                throw new RuntimeException(StringDecoder7.A("\u0168\u0175\u0174\u0137\u0177\u0173\u016e\u0177\u0182\u0171\u013e\u017c\u0180\u0179\u017c\u0182\u0144\u04b6\u04b2\u04ab\u04c1\u04d2\u04d9\u04d2\u04bd\u04c7\u04dd\u04e2",
                        (byte) 67, 65));
            }
            // Same big-endian byte split as in `loadEncryptedStrings`, applied to the derived key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            // Decrypt mode with a zero IV. Key problems surface as the checked exceptions this
            // method declares.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A malformed Base64 entry throws `IllegalArgumentException`, and a wrong key usually
            // ends in `BadPaddingException`. Both leave the slot null, so the next call tries
            // again. The bytes are read back as UTF-8.
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    // Bootstrap method, looked up by name; links each call site to the decrypting method.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The name built from bytes and the descriptor from `StringDecoder7` select the target
        // method. `asType(type)` adapts it to the type each accessor requests, `(int,
        // long)String`.
        try {
            // The lookup passed in is this class's own, which gives access to its private static
            // methods.
            return new MutableCallSite(lookup.findStatic(FatalErrorHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0145\u0167\u0169\u0149\u016d\u018c\u0184\u019a\u0186\u0155\u0193\u0189\u0197\u0191\u015a\u017f\u01a1\u01a0\u0198\u019e\u0198\u016d",
                    (byte) 79, 66), FatalErrorHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The `name` argument is used only in this message. The call-site names passed in by
            // the accessors never change which method is linked.
            throw new RuntimeException(StringDecoder7.C("\u0505\u0512\u0511\u04d4\u0514\u0510\u050b\u0514\u051f\u050e\u04db\u0519\u051d\u0516\u0519\u051f\u04e1\u0853\u084f\u0848\u085e\u086f\u0876\u086f\u085a\u0864\u087a\u087f\u04f8",
                    (byte) 79, 67) + name + StringDecoder7.F("\u0545", (byte) 79, 70)
                    + type.toString(), e);
        }
    }

    /**
     * Prints the error's stack trace, then sends one of two fixed blocks of lines to `ConsoleLog`.
     * It waits, then ends the JVM with status 1, so it never returns normally. A null `error`
     * throws `NullPointerException` before anything is printed. A null `reason` prints as "null"
     * through string concatenation.
     */
    static void fatal(String reason, Throwable error) {
        error.printStackTrace();
        // The flag picks the primary set (indices 0 to 10) or the alternate set (indices 11 to
        // 21). Both sets send lines in the same order and shape.
        if (RuntimeFlags.usesPrimaryMessages()) {
            ConsoleLog.send(primaryHeader(primaryHeaderIndex, primaryHeaderKey ^ primaryHeaderKeyMask));
            // The reason is placed between a prefix at index 1 and a suffix at index 2, all on one
            // line.
            ConsoleLog.send(primaryReasonPrefix(FatalErrorHandler.primaryReasonPrefixIndex,
                    primaryReasonPrefixKey ^ primaryReasonPrefixKeyMask) + reason
                    + primaryReasonSuffix(primaryReasonSuffixIndex, primaryReasonSuffixKey ^ primaryReasonSuffixKeyMask));
            // `primaryThirdLineIndexMask` is -1, so the AND keeps index 3. This key is passed
            // without a mask.
            ConsoleLog.send(primaryThirdLine(primaryThirdLineIndex & primaryThirdLineIndexMask, primaryThirdLineKey));
            ConsoleLog.send(primaryFourthLine(primaryFourthLineIndex, primaryFourthLineKey ^ primaryFourthLineKeyMask));
            ConsoleLog.send(primaryFifthLine(primaryFifthLineIndex,
                    primaryFifthLineKey ^ FatalErrorHandler.primaryFifthLineKeyMask));
            ConsoleLog.send(primarySixthLine(primarySixthLineIndex, primarySixthLineKey));
            // Only this line depends on a second flag. Without it, the block has one fewer line
            // and index 7 is never decrypted.
            if (RuntimeFlags.showsOptionalLine()) {
                ConsoleLog.send(primaryOptionalLine(primaryOptionalLineIndex, primaryOptionalLineKey));
            }
            ConsoleLog.send(primarySeventhLine(primarySeventhLineIndex, primarySeventhLineKey ^ primarySeventhLineKeyMask));
            ConsoleLog.send(primaryEighthLine(primaryEighthLineIndex, primaryEighthLineKey));
            // Closing line at index 10. After it, control goes to the delay for both message sets.
            ConsoleLog.send(primaryClosingLine(primaryClosingLineIndex, primaryClosingLineKey ^ primaryClosingLineKeyMask));
        } else {
            // Alternate header at index 11. The keys and masks follow the same pattern as the
            // primary set.
            ConsoleLog.send(alternateHeader(alternateHeaderIndex, alternateHeaderKey ^ alternateHeaderKeyMask));
            ConsoleLog.send(alternateReasonPrefix(alternateReasonPrefixIndex,
                    alternateReasonPrefixKey ^ alternateReasonPrefixKeyMask) + reason
                    + alternateReasonSuffix(alternateReasonSuffixIndex, alternateReasonSuffixKey));
            ConsoleLog.send(alternateThirdLine(alternateThirdLineIndex, alternateThirdLineKey ^ alternateThirdLineKeyMask));
            // The fourth and fifth alternate indices are ANDed with masks equal to -1, which keeps
            // 15 and 16.
            ConsoleLog.send(alternateFourthLine(alternateFourthLineIndex & alternateFourthLineIndexMask,
                    alternateFourthLineKey));
            ConsoleLog.send(alternateFifthLine(alternateFifthLineIndex & alternateFifthLineIndexMask,
                    alternateFifthLineKey));
            ConsoleLog.send(alternateSixthLine(alternateSixthLineIndex, alternateSixthLineKey ^ alternateSixthLineKeyMask));
            // Same optional-line flag as the primary set, here choosing whether index 18 is shown.
            if (RuntimeFlags.showsOptionalLine()) {
                ConsoleLog.send(alternateOptionalLine(alternateOptionalLineIndex & alternateOptionalLineIndexMask,
                        alternateOptionalLineKey));
            }
            ConsoleLog.send(alternateSeventhLine(alternateSeventhLineIndex, alternateSeventhLineKey));
            ConsoleLog.send(alternateEighthLine(alternateEighthLineIndex, alternateEighthLineKey));
            ConsoleLog.send(alternateClosingLine(alternateClosingLineIndex,
                    alternateClosingLineKey ^ alternateClosingLineKeyMask));
        }
        try {
            // Gives the printed lines time to appear before the process ends.
            Thread.sleep(exitDelayMillis);
        } catch (InterruptedException interrupted) {
            // An interruption only cuts the wait short. The exit below still runs, so the
            // interrupt is not kept.
            interrupted.printStackTrace();
        }
        // Ends the JVM with the status computed in the static block, 1.
        System.exit(exitStatus);
    }

    /**
     * Throws any `Throwable` without wrapping it. The compiler treats `T` as unchecked at the call
     * site, so checked exceptions pass through a method that does not declare them.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Fetches the statement head for the first dialect. Cell 0 holds its call site, linked on
     * first use. The target the bootstrap resolves turns `(index, key)` into text.
     */
    private static String firstDialectHead(int index, long key) {
        // A null cell means this site has not been linked yet. Two threads may both link it, but
        // `keep` lets only the first stored result count.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Passes the bootstrap handle, this class's lookup, a site name and the type
                // `(int, long)String`. The same arguments go to the bootstrap method.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLookupType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // `invokeExact` needs the exact type `(int, long)String`. `site` has already checked
            // that the target type equals the requested type, so this call cannot fail on a type
            // mismatch.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Errors thrown by the decrypting target, including its checked exceptions, reach the
            // caller unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns the handle for the bootstrap method `c`, kept in cell 1. Every accessor calls this
     * before linking its own cell.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(FatalErrorHandler.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // `failure` turns the reflective exception into a matching `LinkageError`. That
                // error is stored and then thrown by `get`.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored error if the lookup failed. Otherwise it returns the same handle to
        // every caller.
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap type is `(Lookup, String, MethodType)Object`, which matches the parameters of
     * `c` exactly. `findStatic` requires that exact match.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every linked target and of every accessor's `invokeExact` call.
     */
    private static MethodType stringLookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Middle fragment of the first dialect statement, cell 2. It is linked and invoked the same
     * way as the head in cell 0.
     */
    private static String firstDialectMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Head fragment of the second dialect statement, cell 3.
     */
    private static String secondDialectHead(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Middle fragment of the second dialect statement, cell 4.
     */
    private static String secondDialectMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Prefix of the unsupported-type message, cell 5. It is only linked if `runStatement` reaches
     * its default case.
     */
    private static String unsupportedType(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Primary header line, cell 6. Its site name matches the one in cell 0. Each cell holds a
     * separate call site.
     */
    private static String primaryHeader(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Primary reason prefix, cell 7.
     */
    private static String primaryReasonPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Primary reason suffix, cell 8.
     */
    private static String primaryReasonSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Primary third line, cell 9.
     */
    private static String primaryThirdLine(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Primary fourth line, cell 10.
     */
    private static String primaryFourthLine(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Primary fifth line, cell 11.
     */
    private static String primaryFifthLine(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Primary sixth line, cell 12.
     */
    private static String primarySixthLine(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Optional primary line, cell 13. It is linked only when `RuntimeFlags.showsOptionalLine()` is
     * true during `fatal`.
     */
    private static String primaryOptionalLine(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Primary seventh line, cell 14.
     */
    private static String primarySeventhLine(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Primary eighth line, cell 15.
     */
    private static String primaryEighthLine(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Primary closing line, cell 16.
     */
    private static String primaryClosingLine(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Alternate header line, cell 17. From here on each cell continues one past the last, up to
     * 27.
     */
    private static String alternateHeader(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Alternate reason prefix, cell 18.
     */
    private static String alternateReasonPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Alternate reason suffix, cell 19.
     */
    private static String alternateReasonSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Alternate third line, cell 20.
     */
    private static String alternateThirdLine(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Alternate fourth line, cell 21.
     */
    private static String alternateFourthLine(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Alternate fifth line, cell 22.
     */
    private static String alternateFifthLine(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Alternate sixth line, cell 23.
     */
    private static String alternateSixthLine(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Optional alternate line, cell 24. It depends on the same flag as cell 13.
     */
    private static String alternateOptionalLine(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Alternate seventh line, cell 25.
     */
    private static String alternateSeventhLine(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Alternate eighth line, cell 26.
     */
    private static String alternateEighthLine(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Alternate closing line, cell 27, the last of the 28 cells.
     */
    private static String alternateClosingLine(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", stringLookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a failed link is kept and rethrown on every use.
    private static final class Linkage {
        /**
         * There are 28 slots. Cell 1 holds the bootstrap handle, and cells 0 and 2 to 27 each hold
         * one accessor's call site. Slots start null and are written only by `keep`.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(28);
        /**
         * Either the linked object (a `CallSite` or a `MethodHandle`) with a null `error`, or null
         * with the error that prevented linking.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * `compareAndSet` stores only if the cell is still null. A thread that loses the race gets
         * the winner's entry, so every caller of a cell sees the same site or the same error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error again on each call, so one failed link affects every later use
         * of that cell.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type. It accepts the result only if it is a
         * `CallSite` whose target type equals the requested type, `arguments[2]`.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // This equality check is what lets the accessors call `invokeExact` without an
                // adapter.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Other failures, including the `ClassCastException` and
                // `WrongMethodTypeException` raised above, become `BootstrapMethodError`, which is
                // a `LinkageError`.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Calls a bootstrap that must take a `Lookup` first and have at least two parameters. It
         * then passes the result through an identity handle for the class in `arguments[2]`, which
         * casts or unboxes it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // A result that does not fit the class in `arguments[2]` fails in `invoke` and is
                // wrapped below as `BootstrapMethodError`.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching `LinkageError`, so it can be stored
         * and rethrown like any other linkage error.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A `LinkageError` cause is returned as is, keeping the original error.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // `IncompatibleClassChangeError` is the fallback. The three checks below are for
            // sibling exception classes, so at most one of them replaces it.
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
            // The new error has no cause yet, so `initCause` succeeds. It points at the deeper
            // cause when there is one, otherwise at the reflective exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as `rethrow`. Accessors write `throw Linkage.pass(...)` so the
         * compiler sees that the method ends there.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
