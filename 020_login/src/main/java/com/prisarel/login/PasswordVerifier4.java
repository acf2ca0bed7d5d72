/*
 * Checks a login password against a stored hash string whose Base64 body starts with a format id.
 * verifyPassword drops a fixed-length prefix, decodes the rest and reads the format id. It then
 * either replays a chain of transform steps over the password and compares the result with the
 * stored hash, or runs a BCrypt check over a salt and hash read from the same stream. The digest
 * algorithm names and log message parts these methods need come from decryptSiteN methods. Each
 * one links a MutableCallSite once into a Linkage cell and calls through it into the
 * table-decrypting method, which decrypts and caches one entry of encryptedStrings. The static
 * initializer depends on its order: it sizes both string arrays, fills encryptedStrings, and only
 * then decrypts ownerName through that same path.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state here is static: two string arrays shared by the decryption path, the 40 Linkage cells,
 * and per-site int and long constants. Callers combine those constants into a table index and a
 * key just before each decryptSiteN call.
 */
public class PasswordVerifier4 {
    /**
     * Fields named siteN hold the arguments for decryptSiteN. The int, ANDed with its IntB partner
     * when there is one, becomes the table index. The long, or the XOR of its LongA and LongB
     * partners, becomes the key. Every IntB partner evaluates to -1 (a reversed or rotated
     * all-ones word), so the AND leaves the index unchanged.
     */
    private static int site18Int;
    private static int site22Int;
    private static long site13Long;
    private static long site11LongA;
    private static int site15Int;
    private static int site19IntA;
    private static int site17Int;
    private static int site26Int;
    private static int site30Int;
    private static int site35Int;
    /**
     * Number of BCrypt hash bytes read in verifyPassword. Integer.reverse moves bits 28 and 27 of
     * 402653184 to bits 3 and 4, so the value is 8 + 16 = 24.
     */
    private static int hashLength;
    private static long site20LongB;
    private static int site37IntA;
    private static int site34Int;
    private static long site7LongA;
    /**
     * Evaluates to 0, the first loop index when replaying chained transform ids.
     */
    private static int startIndex;
    private static long site4LongA;
    private static long site5LongB;
    private static int site32IntA;
    private static int site33IntA;
    /**
     * Longest UTF-8 password that prepareKeyBytes hands to BCrypt unchanged. 9437184 has bits 23
     * and 20 set. The initializer rotates it right by 81 & 31 = 17, leaving bits 6 and 3, so the
     * value is 72.
     */
    private static int maxPasswordBytes;
    /**
     * Its getName() is spliced into every log message that verifyPassword writes.
     */
    public static final SqlTableNames authMethod;
    private static long site35LongB;
    private static long site31LongA;
    /**
     * Evaluates to 1: digestToHex builds a one-element argument array for String.format.
     */
    private static int argArrayLength;
    private static int site5Int;
    private static int site1Int;
    private static long site9LongA;
    /**
     * Integer.reverse(0) is 0, so verifyPassword returns false for a stored hash that fails the
     * length check.
     */
    private static int shortHashResult;
    private static long site12LongA;
    private static long site16LongB;
    private static int site19IntB;
    private static long site12LongB;
    private static long site24Long;
    private static int site20Int;
    /**
     * Evaluates to 0, so the log call for an unhandled format receives an empty argument array.
     */
    private static int defaultArgCount;
    private static int site28IntA;
    private static long site1LongB;
    private static int site33IntB;
    private static long site34LongA;
    private static int site25Int;
    private static int site6IntB;
    private static long site32Long;
    private static int site14IntA;
    /**
     * Evaluates to 0, the slot of the BigInteger in the format argument array.
     */
    private static int argIndex;
    /**
     * Number of BCrypt salt bytes. Reversing 134217728 (bit 27 only) gives bit 4, so 16.
     */
    private static int saltLength;
    private static int site3Int;
    /**
     * Rotating 654311424 (bits 29, 26, 25 and 24) right by 216 & 31 = 24 leaves bits 5, 2, 1 and
     * 0, so the table has 39 slots, indices 0 to 38.
     */
    private static int tableSize;
    private static int site27IntA;
    private static long site27Long;
    private static long site30Long;
    private static long site4LongB;
    private static int site16Int;
    /**
     * Evaluates to 0 because every shift of 0 stays 0, so an unknown format id yields false.
     */
    private static int missingResult;
    private static long site14Long;
    /**
     * Evaluates to 1, the signum passed to BigInteger so the digest bytes are read as a positive
     * magnitude.
     */
    private static int bigIntSignum;
    private static long site26LongB;
    private static long site15Long;
    private static long site6Long;
    private static int site0IntB;
    private static long site20LongA;
    /**
     * Per-index cache of decrypted text. A null slot means the entry has not been decrypted yet or
     * a previous attempt threw.
     */
    private static String[] decryptedStrings;
    /**
     * Evaluates to 0, so a known but unhandled format yields false.
     */
    private static int unsupportedResult;
    /**
     * Evaluates to 0, so the unknown-format log call receives an empty argument array.
     */
    private static int unknownFormatArgCount;
    private static int site7Int;
    /**
     * Base64 text written once by loadEncryptedStrings. The table-decrypting method reads a slot
     * with the same index it caches under in decryptedStrings.
     */
    private static String[] encryptedStrings;
    private static int site9Int;
    private static long site9LongB;
    /**
     * Evaluates to 2 because reversing bit 30 gives bit 1. verifyPassword starts decoding this
     * many characters past the prefix length.
     */
    private static int payloadOffset;
    private static int site10IntA;
    private static long site23LongB;
    private static long site0Long;
    private static long site31LongB;
    private static int site8IntB;
    private static long site11LongB;
    private static int site21IntA;
    private static long site7LongB;
    private static int site0IntA;
    private static int site4Int;
    /**
     * Set inside loadEncryptedStrings rather than in the initializer, so it is 0 until that method
     * runs.
     */
    private static long keySeed;
    /**
     * Reversing -469762048 (bits 31, 30, 29 and 26) gives bits 0, 1, 2 and 5, so the cache has 39
     * slots, the same as the table.
     */
    private static int cacheSize;
    private static long site35LongA;
    private static long site2Long;
    private static int site14IntB;
    private static int site21IntB;
    private static long site28Long;
    /**
     * Decrypted during class initialization. If that decryption throws, loading the class fails
     * with ExceptionInInitializerError and every later use of the class fails too.
     */
    public static final String ownerName;
    private static int site8IntA;
    private static long site33Long;
    /**
     * Evaluates to 1, so digestToHex doubles the digest byte count when it builds the format
     * width.
     */
    private static int digestShift;
    /**
     * Evaluates to 0, so the exception log call gets an empty argument array.
     */
    private static int catchArgCount;
    private static long site3LongB;
    private static long site10Long;
    private static long site36Long;
    private static int site27IntB;
    private static int site28IntB;
    private static long site23LongA;
    private static int site37IntB;
    /**
     * Evaluates to 1: the stored hash must be at least the prefix length plus one character long.
     */
    private static int lengthOffset;
    private static int site31Int;
    private static long site17Long;
    private static long site8Long;
    private static long site22Long;
    /**
     * Index 0 of the string table, used for the prefix in the length check of verifyPassword.
     */
    private static int site29Int = Integer.reverse(0);
    private static int site32IntB;
    private static long site5LongA;
    private static long site1LongA;
    private static int site12Int;
    private static int site10IntB;
    private static long site34LongB;
    private static long site26LongA;
    private static long site18Long;
    private static int site24Int;
    private static int site38Int;
    private static int site13Int;
    private static long site16LongA;
    private static int site2Int;
    private static long site37Long;
    private static long site25Long;
    private static int site11Int;
    private static int site36Int;
    private static long site38LongB;
    private static long site21Long;
    private static long site19Long;
    private static int site6IntA;
    /**
     * Evaluates to 0, so any exception caught in verifyPassword ends in false.
     */
    private static int errorResult;
    private static int site23Int;
    private static long site3LongA;
    private static long site38LongA;
    private static long site29Long = Long.reverse(1996379274141610774L);

    static {
        // Java keeps only the low five bits of an int shift distance. An expression such as x >>>
        // n | x << -n therefore rotates x right by n & 31, and the trailing & ~0 changes nothing.
        lengthOffset = Integer.reverse(Integer.MIN_VALUE);
        shortHashResult = Integer.reverse(0);
        site30Int = (8388608 >>> 119 | 8388608 << ~119 + 1) & ~0;
        site30Long = Long.reverse(1996379274141610774L);
        payloadOffset = Integer.reverse(1073741824);
        site31Int = 4 >>> 129 | 4 << -129;
        site31LongA = Long.reverse(-8812259831547579626L);
        site31LongB = Long.reverse(-7061644215716937728L);
        site32IntA = Integer.reverse(-1073741824);
        site32IntB = Integer.reverse(-1);
        site32Long = Long.reverse(1996379274141610774L);
        unknownFormatArgCount = Integer.reverse(0);
        missingResult = 0 >>> 192 | 0 << -192;
        startIndex = Integer.reverse(0);
        saltLength = Integer.reverse(134217728);
        hashLength = Integer.reverse(402653184);
        site33IntA = Integer.reverse(536870912);
        site33IntB = Integer.reverse(-1);
        site33Long = Long.reverse(1996379274141610774L);
        site34Int = (80 >>> 68 | 80 << ~68 + 1) & ~0;
        site34LongA = Long.reverse(-8812259831547579626L);
        site34LongB = Long.reverse(-7061644215716937728L);
        defaultArgCount = Integer.reverse(0);
        unsupportedResult = Integer.reverse(0);
        site35Int = (3072 >>> 73 | 3072 << -73) & ~0;
        site35LongA = Long.reverse(-8812259831547579626L);
        site35LongB = Long.reverse(-7061644215716937728L);
        site36Int = (1879048192 >>> 28 | 1879048192 << -28) & ~0;
        site36Long = Long.reverse(1996379274141610774L);
        catchArgCount = (0 >>> 207 | 0 << -207) & ~0;
        errorResult = 0 >>> 194 | 0 << -194;
        maxPasswordBytes = (9437184 >>> 81 | 9437184 << -81) & ~0;
        site28IntA = 2097152 >>> 178 | 2097152 << -178;
        site28IntB = (-1 >>> 92 | -1 << -92) & ~0;
        site28Long = Long.reverse(1996379274141610774L);
        site1Int = 4718592 >>> 115 | 4718592 << ~115 + 1;
        site1LongA = Long.reverse(-8812259831547579626L);
        site1LongB = Long.reverse(-7061644215716937728L);
        site2Int = (41943040 >>> 246 | 41943040 << -246) & ~0;
        site2Long = Long.reverse(1996379274141610774L);
        site3Int = (5767168 >>> 211 | 5767168 << ~211 + 1) & ~0;
        site3LongA = Long.reverse(-8812259831547579626L);
        site3LongB = Long.reverse(-7061644215716937728L);
        site4Int = (50331648 >>> 246 | 50331648 << ~246 + 1) & ~0;
        site4LongA = Long.reverse(-8812259831547579626L);
        site4LongB = Long.reverse(-7061644215716937728L);
        site5Int = 54525952 >>> 118 | 54525952 << -118;
        site5LongA = Long.reverse(-8812259831547579626L);
        site5LongB = Long.reverse(-7061644215716937728L);
        site6IntA = (58720256 >>> 86 | 58720256 << -86) & ~0;
        site6IntB = Integer.reverse(-1);
        site6Long = Long.reverse(1996379274141610774L);
        site7Int = (491520 >>> 239 | 491520 << -239) & ~0;
        site7LongA = Long.reverse(-8812259831547579626L);
        site7LongB = Long.reverse(-7061644215716937728L);
        site8IntA = Integer.reverse(134217728);
        site8IntB = Integer.reverse(-1);
        site8Long = Long.reverse(1996379274141610774L);
        site9Int = Integer.reverse(-2013265920);
        site9LongA = Long.reverse(-8812259831547579626L);
        site9LongB = Long.reverse(-7061644215716937728L);
        site10IntA = (37748736 >>> 85 | 37748736 << ~85 + 1) & ~0;
        site10IntB = Integer.reverse(-1);
        site10Long = Long.reverse(1996379274141610774L);
        site11Int = 1216 >>> 198 | 1216 << -198;
        site11LongA = Long.reverse(-8812259831547579626L);
        site11LongB = Long.reverse(-7061644215716937728L);
        site12Int = 640 >>> 5 | 640 << ~5 + 1;
        site12LongA = Long.reverse(-8812259831547579626L);
        site12LongB = Long.reverse(-7061644215716937728L);
        site13Int = (172032 >>> 109 | 172032 << -109) & ~0;
        site13Long = Long.reverse(1996379274141610774L);
        site14IntA = 44 >>> 1 | 44 << -1;
        site14IntB = Integer.reverse(-1);
        site14Long = Long.reverse(1996379274141610774L);
        site15Int = (1507328 >>> 144 | 1507328 << -144) & ~0;
        site15Long = Long.reverse(1996379274141610774L);
        site16Int = 96 >>> 66 | 96 << -66;
        site16LongA = Long.reverse(-8812259831547579626L);
        site16LongB = Long.reverse(-7061644215716937728L);
        site17Int = 3276800 >>> 81 | 3276800 << -81;
        site17Long = Long.reverse(1996379274141610774L);
        site18Int = Integer.reverse(1476395008);
        site18Long = Long.reverse(1996379274141610774L);
        site19IntA = Integer.reverse(-671088640);
        site19IntB = Integer.reverse(-1);
        site19Long = Long.reverse(1996379274141610774L);
        site20Int = Integer.reverse(939524096);
        site20LongA = Long.reverse(-8812259831547579626L);
        site20LongB = Long.reverse(-7061644215716937728L);
        site21IntA = (1073741831 >>> 222 | 1073741831 << ~222 + 1) & ~0;
        site21IntB = (-1 >>> 75 | -1 << ~75 + 1) & ~0;
        site21Long = Long.reverse(1996379274141610774L);
        site22Int = Integer.reverse(2013265920);
        site22Long = Long.reverse(1996379274141610774L);
        site23Int = Integer.reverse(-134217728);
        site23LongA = Long.reverse(-8812259831547579626L);
        site23LongB = Long.reverse(-7061644215716937728L);
        site24Int = Integer.reverse(67108864);
        site24Long = Long.reverse(1996379274141610774L);
        site25Int = Integer.reverse(-2080374784);
        site25Long = Long.reverse(1996379274141610774L);
        site26Int = 285212672 >>> 215 | 285212672 << -215;
        site26LongA = Long.reverse(-8812259831547579626L);
        site26LongB = Long.reverse(-7061644215716937728L);
        site27IntA = (1120 >>> 165 | 1120 << ~165 + 1) & ~0;
        site27IntB = -1 >>> 118 | -1 << ~118 + 1;
        site27Long = Long.reverse(1996379274141610774L);
        site37IntA = 294912 >>> 173 | 294912 << ~173 + 1;
        site37IntB = Integer.reverse(-1);
        site37Long = Long.reverse(1996379274141610774L);
        digestShift = Integer.reverse(Integer.MIN_VALUE);
        site38Int = 37888 >>> 106 | 37888 << -106;
        site38LongA = Long.reverse(-8812259831547579626L);
        site38LongB = Long.reverse(-7061644215716937728L);
        argArrayLength = Integer.reverse(Integer.MIN_VALUE);
        argIndex = Integer.reverse(0);
        bigIntSignum = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = Integer.reverse(-469762048);
        tableSize = (654311424 >>> 216 | 654311424 << ~216 + 1) & ~0;
        site0IntA = 38 >>> 32 | 38 << -32;
        site0IntB = (-1 >>> 97 | -1 << ~97 + 1) & ~0;
        site0Long = Long.reverse(1996379274141610774L);
        // Both arrays must exist before loadEncryptedStrings writes the table and before any
        // decryption reads it or fills the cache.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        // Must run before the ownerName assignment, because decrypting ownerName reads a table
        // entry that this call writes.
        loadEncryptedStrings();
        // site0IntA is 38 >>> 32 | 38 << -32. Both distances mask to 0, so the index is 38 | 38 =
        // 38, the last table entry.
        ownerName = decryptSite0(site0IntA & site0IntB, site0Long);
        authMethod = SqlTableNames.AUTH_METHOD;
    }

    /**
     * Applies one step of a stored hash chain, chosen by functionId, to passwordPart. The salt is
     * used only by id 2. verifyPassword calls this once per stored id and feeds each result into
     * the next call.
     */
    private static String transform(final int functionId, final String passwordPart, final String salt) {
        return switch (functionId) {
            // Id 1 returns its input unchanged, so it can pad a chain without affecting the
            // result.
            case 1 -> passwordPart;
            // Id 2 appends the salt after the current value; no id here prepends it.
            case 2 -> passwordPart + salt;
            // Digest ids get their MessageDigest algorithm name from a string table entry, so two
            // ids may name the same algorithm. digestToHex turns the digest into formatted text
            // for the next step.
            case 3 -> digestToHex(passwordPart, decryptSite1(site1Int, (site1LongA ^ site1LongB)));
            case 4 -> digestToHex(passwordPart, decryptSite2(site2Int, site2Long));
            // Ids 5, 9 and 11 delegate to helpers elsewhere in the program; their output feeds the
            // next step the same way as a digest does.
            case 5 -> PasswordHasher.hashPassword(passwordPart);
            case 6 -> digestToHex(passwordPart, decryptSite3(site3Int, (site3LongA ^ site3LongB)));
            case 7 -> digestToHex(passwordPart, decryptSite4(site4Int, (site4LongA ^ site4LongB)));
            case 8 -> digestToHex(passwordPart, decryptSite5(site5Int, (site5LongA ^ site5LongB)));
            case 9 -> HashEncoder.encode(passwordPart);
            case 10 -> digestToHex(passwordPart, decryptSite6((site6IntA & site6IntB), site6Long));
            case 11 -> LoginTokenCodec.decryptSimple(passwordPart);
            case 12 -> digestToHex(passwordPart, decryptSite7(site7Int, (site7LongA ^ site7LongB)));
            case 13 -> digestToHex(passwordPart, decryptSite8((site8IntA & site8IntB), site8Long));
            case 14 -> digestToHex(passwordPart, decryptSite9(site9Int, (site9LongA ^ site9LongB)));
            case 15 -> digestToHex(passwordPart, decryptSite10((site10IntA & site10IntB), site10Long));
            case 16 -> digestToHex(passwordPart, decryptSite11(site11Int, (site11LongA ^ site11LongB)));
            case 17 -> digestToHex(passwordPart, decryptSite12(site12Int, (site12LongA ^ site12LongB)));
            case 18 -> digestToHex(passwordPart, decryptSite13(site13Int, site13Long));
            case 19 -> digestToHex(passwordPart, decryptSite14((site14IntA & site14IntB), site14Long));
            // Ids 20 to 23 always throw. A stored chain containing one of them lands in the catch
            // block of verifyPassword, which logs the failure and returns false.
            case 20 -> throw new UnsupportedOperationException(decryptSite15(site15Int, site15Long));
            case 21 -> throw new UnsupportedOperationException(decryptSite16(site16Int, (site16LongA ^ site16LongB)));
            case 22 -> throw new UnsupportedOperationException(decryptSite17(site17Int, site17Long));
            case 23 -> throw new UnsupportedOperationException(decryptSite18(site18Int, site18Long));
            case 24 -> digestToHex(passwordPart, decryptSite19((site19IntA & site19IntB), site19Long));
            case 25 -> digestToHex(passwordPart, decryptSite20(site20Int, (site20LongA ^ site20LongB)));
            case 26 -> digestToHex(passwordPart, decryptSite21((site21IntA & site21IntB), site21Long));
            case 27 -> digestToHex(passwordPart, decryptSite22(site22Int, site22Long));
            case 28 -> digestToHex(passwordPart, decryptSite23(site23Int, (site23LongA ^ site23LongB)));
            case 29 -> digestToHex(passwordPart, decryptSite24(site24Int, site24Long));
            case 30 -> digestToHex(passwordPart, decryptSite25(site25Int, site25Long));
            case 31 -> digestToHex(passwordPart, decryptSite26(site26Int, (site26LongA ^ site26LongB)));
            // Any other id, including 0, negatives and 32 or more, throws with the id appended to
            // a table message. For example, id 40 yields that message text followed by 40.
            default ->
                    throw new UnsupportedOperationException(decryptSite27((site27IntA & site27IntB), site27Long) + functionId);
        };
    }

    // Fills the encrypted string table; only the first round of the loop is ever run.
    private static void loadEncryptedStrings() {
        try {
            keySeed = 7551854907855809953L;
            long key = keySeed ^ 0x99b617cdb32b7f1bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot receives the result of a StringDecoder7 helper; the slot index
                        // is the same index later passed to the decrypting method for that string.
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[10] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[11] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[12] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[14] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[15] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[16] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[17] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[18] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[19] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[20] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[21] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[22] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[23] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[24] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[25] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[26] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[27] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[28] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[29] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[30] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[31] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[32] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[33] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[34] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[35] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[36] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[37] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[38] = StringDecoder7.F("",
                                (byte) 39, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[3] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[9] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[10] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[11] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[12] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[13] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[14] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[15] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[16] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[17] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[18] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[19] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[20] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[21] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[22] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[23] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[24] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[25] = StringDecoder7.A("",
                                (byte) 39, 65);
                        encryptedStrings[26] = StringDecoder7.F("",
                                (byte) 39, 70);
                        encryptedStrings[27] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[28] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[29] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[30] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[31] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[32] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[33] = StringDecoder7.B("",
                                (byte) 39, 66);
                        encryptedStrings[34] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[35] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[36] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[37] = StringDecoder7.C("",
                                (byte) 39, 67);
                        encryptedStrings[38] = StringDecoder7.E("",
                                (byte) 39, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 39, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 39, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the failure unchanged, checked or not. An error here therefore
            // propagates out of the static initializer and fails class loading.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the bytes BCrypt should see for this password. Passwords of at most maxPasswordBytes
     * (72) UTF-8 bytes pass through as is; longer ones are replaced by their digest under a
     * table-named algorithm.
     */
    private static byte[] prepareKeyBytes(final String password) throws NoSuchAlgorithmException {
        final byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
        // Example: a 72-byte password is used directly, while a 73-byte one is digested, so its
        // length becomes the algorithm's output size.
        return passwordBytes.length > maxPasswordBytes
                ? MessageDigest.getInstance(decryptSite28((site28IntA & site28IntB), site28Long)).digest(passwordBytes)
                : passwordBytes;
    }

    // Decrypts and caches an entry of the string table; linked by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants; the resulting long supplies all
        // eight key bytes built below.
        long mixedKey = key ^ 0x79L ^ 0x99b617cdb32b7f1bL;
        // Only a null slot triggers decryption. Later calls for the same index return the cached
        // String without creating a cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key-factory algorithm becomes an unchecked RuntimeException
                // with a fixed message, and the original exception is not attached.
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 24, 68));
            }
            // Splits mixedKey into big-endian bytes. Shifting left by position * 8 drops the
            // higher bytes and >>> 56 keeps the next one: for position 1, byte 1 is the
            // second-highest byte of mixedKey.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (mixedKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it and reads the result as UTF-8. A bad
            // entry or key throws out of this method before the slot is written, so the slot stays
            // null and the next call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Links a call site to the string table decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by a name built from a one-element byte array
            // and a type parsed from a descriptor string. asType then adapts it to the caller's
            // requested type, which Linkage.site requires to match exactly.
            return new MutableCallSite(lookup.findStatic(PasswordVerifier4.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 30, 66), PasswordVerifier4.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The wrapped exception's message includes the requested name and type, and the
            // original exception is kept as its cause.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 30, 67) + name + StringDecoder7.A("", (byte) 30, 65)
                    + type.toString(), e);
        }
    }

    /**
     * Returns true only when a known format check succeeds. Every rejection, unknown format and
     * caught exception yields false through the 0-valued result fields. A null hashedPassword
     * throws NullPointerException at the length check, which sits outside the try block, so it
     * reaches the caller.
     */
    public static boolean verifyPassword(final String password, final String hashedPassword) {
        // The minimum length is the table prefix length plus lengthOffset (1). For example, if the
        // prefix were 5 characters, any stored value under 6 characters returns false without
        // decoding.
        if (hashedPassword.length() < decryptSite29(site29Int, site29Long).length() + lengthOffset) {
            return shortHashResult != 0;
        }

        // Decoding skips the prefix plus payloadOffset (2) characters; with a 5-character prefix
        // it would start at index 7. Invalid Base64, a truncated stream or a format id outside int
        // range all end in the catch block.
        try {
            // Decode base64 to bytes
            byte[] decodedBytes = Base64.getDecoder()
                    .decode(hashedPassword.substring(decryptSite30(site30Int, site30Long).length() + payloadOffset)
                    .getBytes(StandardCharsets.UTF_8));

            // Fields are read in stored order: an 8-byte format id first, then the format-specific
            // fields. try-with-resources closes the stream on every return path.
            try (final DataInputStream in = new DataInputStream(new ByteArrayInputStream(decodedBytes))) {
                // Read format ID
                int formatId = Math.toIntExact(in.readLong());

                // Determine hash type and extract required data
                DataFormat dataFormat = DataFormat.fromId(formatId);
                // DataFormat.fromId returning null means the id names no known format; the id is
                // logged and the result is false.
                if (dataFormat == null) {
                    // The message is built from two table strings around the auth method name,
                    // with the numeric id appended.
                    Logger2.log(decryptSite31(site31Int, (site31LongA ^ site31LongB)) + authMethod.getName() + decryptSite32((site32IntA & site32IntB), site32Long) + formatId, new Object[unknownFormatArgCount]);
                    return missingResult != 0;
                }

                // The branch is chosen by the enum constant's ordinal, not its id, so reordering
                // DataFormat constants changes which branch a format reaches.
                switch (dataFormat.ordinal()) {
                    case 6 -> {
                        // readUTF reads a two-byte length followed by modified UTF-8, so the salt
                        // and the expected hash can each hold at most 65535 encoded bytes.
                        String salt = in.readUTF();
                        String expectedHash = in.readUTF();
                        // A count of 0 or less skips the loop, and the raw password is then
                        // compared directly with the expected hash.
                        int hashFuncCount = in.readInt();
                        String currentHash = password;

                        for (int i = startIndex; i < hashFuncCount; i++) {
                            int hashFuncId = in.readInt();
                            // Each id is read just before its step and applied to the previous
                            // result. For example, ids 2 then 3 digest the password followed by
                            // the salt. Running out of ids before the count is reached throws
                            // EOFException, which the catch block turns into false.
                            currentHash = transform(hashFuncId, currentHash, salt);
                        }

                        // A null chain result counts as a mismatch. MessageDigest.isEqual compares
                        // the UTF-8 bytes without stopping at the first differing byte.
                        return currentHash != null
                                && MessageDigest.isEqual(expectedHash.getBytes(StandardCharsets.UTF_8),
                                        currentHash.getBytes(StandardCharsets.UTF_8));
                    }
                    // The BCrypt layout is one cost byte, then 16 salt bytes, then 24 hash bytes.
                    // in.read() returns -1 instead of throwing when the stream is empty, so an
                    // empty body passes -1 as the cost.
                    case 9 -> {
                        // BCrypt verifier
                        int iter = in.read();

                        // DataStore.readFully reads exactly saltLength and then hashLength bytes,
                        // in that order, so the two reads cannot be swapped.
                        byte[] salt = DataStore.readFully(in, saltLength);
                        byte[] bfish = DataStore.readFully(in, hashLength);

                        // Passwords over 72 UTF-8 bytes are digested first by prepareKeyBytes, so
                        // BCrypt receives either the raw bytes or the digest.
                        byte[] passwd = prepareKeyBytes(password);
                        // The verifier uses BCrypt version BC and checks the prepared password
                        // against the stored cost, salt and hash; the result's verified flag is
                        // returned.
                        var b = BCrypt.verifyer(BCrypt.Version.VERSION_BC).verify(passwd, iter, salt, bfish);

                        return b.verified;
                    }
                    // Known formats without a branch here are logged with the format constant
                    // appended, and return false.
                    default -> {
                        Logger2.log(decryptSite33(site33IntA & site33IntB, site33Long) + authMethod.getName() + decryptSite34(site34Int, (site34LongA ^ site34LongB)) + dataFormat, new Object[defaultArgCount]);
                        return unsupportedResult != 0;
                    }
                }
            }
        } catch (Exception e) {
            // Any Exception from decoding, reading, a throwing transform id or BCrypt is logged
            // with the auth method name and then falls through to the false result below.
            Logger2.logException(decryptSite35(site35Int, (site35LongA ^ site35LongB)) + authMethod.getName() + decryptSite36(site36Int, site36Long), e, new Object[catchArgCount]);
        }
        // Reached only from the catch block, because each branch in the try returns.
        return errorResult != 0;
    }

    /**
     * Digests the UTF-8 bytes of password with the named algorithm and formats the result through
     * a format string built from two table strings around a width. transform uses the returned
     * String as the next chain value.
     */
    private static String digestToHex(final String password, final String algorithm) {
        final MessageDigest digest;
        try {
            // The algorithm name comes from a table entry. An unknown name becomes an unchecked
            // RuntimeException, which verifyPassword catches and turns into false.
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        digest.reset();
        digest.update(password.getBytes(StandardCharsets.UTF_8));

        byte[] rawDigest = digest.digest();
        String prefix = decryptSite37((site37IntA & site37IntB), site37Long);
        // The width is the digest byte count shifted left by digestShift (1). For example, a
        // 32-byte digest gives 64 and a 20-byte digest gives 40.
        String format = prefix + (rawDigest.length << digestShift) + decryptSite38(site38Int, (site38LongA ^ site38LongB));

        // argArrayLength is 1 and argIndex is 0, so the BigInteger is the only format argument.
        Object[] formatArgs = new Object[argArrayLength];
        // Signum 1 makes the value positive even when the first digest byte has its top bit set,
        // so no minus sign can appear in the output.
        formatArgs[argIndex] = new BigInteger(bigIntSignum, rawDigest);
        return String.format(format, formatArgs);
    }

    /**
     * The unchecked cast lets any Throwable, checked or not, propagate from a method that declares
     * none. T is inferred as RuntimeException, so callers write "throw sneakyThrow(x)" and the
     * compiler treats the call as never completing normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns table entry index decrypted with key, through the call site kept in Linkage cell 0.
     * The first call links the site; later calls reuse the stored site or rethrow the stored
     * error.
     */
    private static String decryptSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap method receives this class's lookup, a name and the (int,
                // long)String type; Linkage.site rejects any call site whose target type differs.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored rather than rethrown immediately, so this call and
                // every later one throw that same error from linked.get() without trying to link
                // again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call site type to be exactly (int, long)String, which is
            // why the cast and argument types here must not change.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows whatever the target threw, including checked cipher
            // exceptions, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns a handle to the static method of this class that has the bootstrap signature
     * (Lookup, String, MethodType)Object, cached in Linkage cell 1. Every decryptSiteN uses it
     * when linking its own cell for the first time.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PasswordVerifier4.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError subtype through
                // Linkage.failure, so the cell stores one error type whatever the lookup threw.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                // A LinkageError from the lookup is stored as is; later calls rethrow it from
                // linked.get().
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored error when linking failed; otherwise returns the handle.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the signature bootstrapHandle looks up.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the exact type every decryptSiteN call site must have for
     * invokeExact.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as decryptSite0 but kept in cell 2. transform uses it for the digest
     * algorithm name of function id 3.
     */
    private static String decryptSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Linking pattern of decryptSite0, kept in cell 3, giving the digest algorithm name for
     * transform id 4.
     */
    private static String decryptSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 4; gives the digest algorithm name for transform id 6.
     */
    private static String decryptSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 5; gives the digest algorithm name for transform id 7.
     */
    private static String decryptSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 6; gives the digest algorithm name for transform id 8.
     */
    private static String decryptSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 7; gives the digest algorithm name for transform id 10, with an index masked by
     * site6IntB.
     */
    private static String decryptSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 8; gives the digest algorithm name for transform id 12.
     */
    private static String decryptSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 9; gives the digest algorithm name for transform id 13.
     */
    private static String decryptSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 10; gives the digest algorithm name for transform id 14.
     */
    private static String decryptSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 11; gives the digest algorithm name for transform id 15.
     */
    private static String decryptSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 12; gives the digest algorithm name for transform id 16.
     */
    private static String decryptSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 13; gives the digest algorithm name for transform id 17.
     */
    private static String decryptSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 14; gives the digest algorithm name for transform id 18.
     */
    private static String decryptSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 15; gives the digest algorithm name for transform id 19.
     */
    private static String decryptSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 16; gives the exception message that transform throws for id 20.
     */
    private static String decryptSite15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 17; gives the exception message for transform id 21.
     */
    private static String decryptSite16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 18; gives the exception message for transform id 22.
     */
    private static String decryptSite17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 19; gives the exception message for transform id 23.
     */
    private static String decryptSite18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 20; gives the digest algorithm name for transform id 24.
     */
    private static String decryptSite19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 21; gives the digest algorithm name for transform id 25.
     */
    private static String decryptSite20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 22; gives the digest algorithm name for transform id 26.
     */
    private static String decryptSite21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 23; gives the digest algorithm name for transform id 27.
     */
    private static String decryptSite22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 24; gives the digest algorithm name for transform id 28.
     */
    private static String decryptSite23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 25; gives the digest algorithm name for transform id 29.
     */
    private static String decryptSite24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 26; gives the digest algorithm name for transform id 30.
     */
    private static String decryptSite25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
     * Cell 27; gives the digest algorithm name for transform id 31.
     */
    private static String decryptSite26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Cell 28; gives the message prefix for unknown transform ids, to which the id is appended.
     */
    private static String decryptSite27(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29; gives the digest algorithm prepareKeyBytes uses for passwords over 72 bytes.
     */
    private static String decryptSite28(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30; gives the prefix whose length sets the minimum stored hash length in
     * verifyPassword.
     */
    private static String decryptSite29(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31; gives the prefix whose length, plus 2, sets where Base64 decoding starts.
     */
    private static String decryptSite30(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32; gives the text before the auth method name in the unknown-format log message.
     */
    private static String decryptSite31(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33; gives the text between the auth method name and the format id in that message.
     */
    private static String decryptSite32(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34; gives the text before the auth method name in the unhandled-format log message.
     */
    private static String decryptSite33(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35; gives the text between the auth method name and the format constant in that
     * message.
     */
    private static String decryptSite34(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36; gives the text before the auth method name in the exception log message.
     */
    private static String decryptSite35(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37; gives the text after the auth method name in the exception log message.
     */
    private static String decryptSite36(int index, long key) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 38; gives the format string part that digestToHex places before the width.
     */
    private static String decryptSite37(int index, long key) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39; gives the format string part that digestToHex places after the width, the last of
     * the 40 cells.
     */
    private static String decryptSite38(int index, long key) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds lazily linked call sites and method handles, or the error raised while linking them.
    private static final class Linkage {
        /**
         * Cell 0 and cells 2 to 39 hold the call sites for decryptSite0 to decryptSite38, and cell
         * 1 holds the bootstrap handle. A slot is null until its first link attempt.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(40);
        /**
         * Exactly one of value and error is meaningful: get() returns value only when error is
         * null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store into a cell wins. Threads that race to link the same cell all
         * return the Linkage that landed first, so they share one call site or one error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrowing the stored error here makes a failed link fail the same way on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle with lookup, name and type, and returns the resulting
         * CallSite.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A target of any other type is rejected
                // here, before invokeExact could fail on it.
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
         * Converts a reflective lookup failure into a LinkageError. A LinkageError cause is
         * returned directly; otherwise the exception type picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError.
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
            // The new error's cause is the exception's own cause when it has one, otherwise the
            // exception itself, so the failure trail is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow: callers write "throw Linkage.pass(x)" so the
         * compiler sees the statement end every path, while the original throwable propagates
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
