/*
 * Loads login accounts from SQL rows and keeps its column names, file names and other text as
 * encrypted data that is decrypted on demand. The static initializer fills a table of 13 Base64
 * ciphertexts. Each siteString method links one call site through the bootstrap c, keeps it in a
 * shared atomic table, and invokes its target with an index and a key to get plain text.
 * processRow uses these strings as column names: it reads one row, maps a type column to an action
 * code, rewrites the second value for three codes, and then calls addEntry or reportUnknown. A
 * call site or linkage error is kept after the first attempt, so a failed link fails the same way
 * on every later call.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Relies on AbstractSqlLoader for the fields and helpers used here (dataFolder, owner, config,
 * keyLongQ, addEntry, reportUnknown) and overrides only its config loading and per-row handling.
 */
public class SqlAuthStorage extends AbstractSqlLoader {
    private static long desKeySeed;
    private static int hashBucketA;
    private static int nameOffsetA;
    private static int columnOffsetA;
    private static int rowOffsetA;
    private static long columnMaskB;
    private static long flagMaskA;
    private static long seedHigh;
    private static long keyMixA;
    /**
     * Base64 ciphertexts, one per string index. All 13 slots are filled by initEncryptedStrings
     * before any call site can decrypt them.
     */
    private static String[] encryptedStrings;
    private static long keyMixB;
    private static int hashBucketB;
    private static long keyMixC;
    private static int switchKeyA;
    private static long seedLow;
    private static long keyMixD;
    private static int defaultAction;
    /**
     * Cache of decrypted text with the same length and indexing as encryptedStrings. A null slot
     * means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int actionCodeB;
    private static int columnOffsetB;
    private static int actionCodeA;
    private static long keyMixE;
    private static long keyMixF;
    private static long switchKeyB;
    private static int maskA;
    private static long seedMix;
    private static long keyMixG;
    private static int offsetC;
    private static int intMaskA;
    private static long keyMixH;
    private static long keyMixI;
    private static long keyMixJ;
    private static int maskB;
    private static int maskC;
    private static long keyMixK;
    private static long keyMixL;
    /**
     * Integer.reverse(0) is 0, so this is index 0, the index siteString1 passes to the
     * constructor.
     */
    private static int reverseFlags = Integer.reverse(0);
    private static int maskD;
    private static long keyMixM;
    private static long keyMixN;
    private static int maskE;
    private static int actionCodeC;
    private static int stringCount;
    private static int cipherCount;
    private static int actionCodeD;
    private static int columnMaskA;

    static {
        // Every int below is an index or action code made by bit reversal or by a 32-bit rotation.
        // Java masks shift distances to 5 bits, so 136 acts as 8 and ~136+1 (that is, -136) acts
        // as 24. For example, intMaskA = 512>>>8 | 512<<24 = 2 | 0 = 2, and
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving nameOffsetA = 1.
        keyMixG = Long.reverse(5650693580734710332L);
        nameOffsetA = Integer.reverse(Integer.MIN_VALUE);
        seedLow = Long.reverse(3777196135748583996L);
        seedMix = Long.reverse(8791026472627208192L);
        // Rotating 512 right by 8 gives 2. The left part shifts bit 9 up to bit 33, which drops
        // off to 0.
        intMaskA = 512 >>> 136 | 512 << ~136 + 1;
        maskB = Integer.reverse(-1);
        flagMaskA = Long.reverse(5650693580734710332L);
        // Uses 103 & 31 = 7: 384>>>7 = 3, and 384<<25 overflows to 0, so maskC is 3. maskD rotates
        // -1, which stays -1, so maskC & maskD = 3 is the index for siteString3.
        maskC = (384 >>> 103 | 384 << -103) & ~0;
        maskD = -1 >>> 5 | -1 << -5;
        keyMixK = Long.reverse(5650693580734710332L);
        columnOffsetA = Integer.reverse(536870912);
        keyMixN = Long.reverse(3777196135748583996L);
        keyMixF = Long.reverse(8791026472627208192L);
        // The reversal moves bits 31 and 29 to bits 0 and 2, so columnMaskA is 5, the index for
        // siteString5.
        columnMaskA = Integer.reverse(-1610612736);
        seedHigh = Long.reverse(3777196135748583996L);
        columnMaskB = Long.reverse(8791026472627208192L);
        // Rotating all ones gives all ones, so defaultAction is -1. processRow keeps this value
        // when no type string matches, and -1 falls into the default branch there.
        defaultAction = -1 >>> 24 | -1 << ~24 + 1;
        rowOffsetA = Integer.reverse(1610612736);
        keyMixE = Long.reverse(5650693580734710332L);
        actionCodeA = Integer.reverse(0);
        // Shift 140 & 31 = 12 turns 0x7000 into 7, and the left part overflows to 0. This gives
        // index 7 for siteString6.
        switchKeyA = (28672 >>> 140 | 28672 << ~140 + 1) & ~0;
        switchKeyB = Long.reverse(3777196135748583996L);
        keyMixL = Long.reverse(8791026472627208192L);
        // 2^28 >>> 28 = 1, so actionCodeC is 1. In the same way actionCodeB below is 2 (2^22 >>>
        // 21) and hashBucketA is 3 (bits 31 and 30 reversed to bits 0 and 1). actionCodeA is 0.
        actionCodeC = (268435456 >>> 28 | 268435456 << ~28 + 1) & ~0;
        actionCodeD = (134217728 >>> 152 | 134217728 << ~152 + 1) & ~0;
        keyMixH = Long.reverse(3777196135748583996L);
        keyMixC = Long.reverse(8791026472627208192L);
        actionCodeB = (4194304 >>> 117 | 4194304 << -117) & ~0;
        maskA = Integer.reverse(-1879048192);
        maskE = (-1 >>> 184 | -1 << ~184 + 1) & ~0;
        keyMixD = Long.reverse(5650693580734710332L);
        hashBucketA = Integer.reverse(-1073741824);
        offsetC = Integer.reverse(1342177280);
        keyMixA = Long.reverse(3777196135748583996L);
        keyMixM = Long.reverse(8791026472627208192L);
        hashBucketB = Integer.reverse(-805306368);
        keyMixB = Long.reverse(5650693580734710332L);
        columnOffsetB = (12 >>> 160 | 12 << ~160 + 1) & ~0;
        keyMixJ = Long.reverse(3777196135748583996L);
        keyMixI = Long.reverse(8791026472627208192L);
        // 6815744 is 13·2^19. Shift 211 & 31 = 19 leaves 13 and the left part overflows, so the
        // decrypted cache holds 13 strings.
        stringCount = (6815744 >>> 211 | 6815744 << -211) & ~0;
        // 26 >>> 1 = 13, and 26 << 31 loses its only set bits, so the ciphertext table also holds
        // 13 entries, matching stringCount.
        cipherCount = 26 >>> 193 | 26 << -193;
        // Both arrays must exist before initEncryptedStrings runs, because it writes into
        // encryptedStrings by index.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[cipherCount];
        initEncryptedStrings();
    }

    // Bootstrap for the string call sites; looked up by its name "c".
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAuthStorage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0115\u0137\u0139\u0119\u013d\u015c\u0154\u016a\u0156\u0125\u0163\u0159\u0167\u0161\u012a\u014f\u0171\u0170\u0168\u016e\u0168\u013d",
                    (byte) 55, 66), SqlAuthStorage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04bd\u04ca\u04c9\u048c\u04cc\u04c8\u04c3\u04cc\u04d7\u04c6\u0493\u04d1\u04d5\u04ce\u04d1\u04d7\u0499\u081c\u0820\u0825\u0832\u0837\u0816\u0827\u0812\u0816\u04ae",
                    (byte) 55, 67) + s + StringDecoder7.E("\u052d", (byte) 55, 69) + type.toString(),
                    e);
        }
    }

    @Override
    protected void loadConfig(LoaderOptionsBase loaderOptionsBase) {
        // The file name is string index 2 (intMaskA & maskB = 2 & -1), resolved inside the plugin
        // data folder.
        File file = new File(dataFolder(), siteString0(intMaskA & maskB, flagMaskA));
        // Stores the handle returned for that file in the inherited config field, passing an empty
        // Properties object.
        config = PropertiesFileWriter.open(owner, file, new Properties());
    }

    /**
     * Builds an 8-byte key from desKeySeed, sets up a decrypting cipher, and stores the 13 Base64
     * ciphertexts. Any Throwable is rethrown unchecked, and because this runs in the static
     * initializer, a failure leaves the class unusable.
     */
    private static void initEncryptedStrings() {
        try {
            desKeySeed = 4342493131989767724L;
            // The same XOR constant is applied in a, so both places derive key bytes in the same
            // way from their long inputs.
            long keyBits = desKeySeed ^ 0x37461fa09cfd4cc9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), (byte) (12 + 57),
                    (byte) (13 + 70), (byte) (21 + 26), (byte) (55 + 12), (byte) (24 + 42), (byte) (14 + 53),
                    (byte) (22 + 25), (byte) (37 + 43), (byte) (74 + 1), 67, (byte) (64 + 19), 53, (byte) (25 + 55),
                    (byte) (84 + 13), (byte) (94 + 6), (byte) (20 + 80), (byte) (25 + 80), (byte) (108 + 2),
                    (byte) (6 + 97)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (55 + 13), 69,
                    (byte) (71 + 12)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are taken big-endian. Byte 0 is the top 8 bits.
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by 8·i drops the i bytes above, and >>> 56 keeps the next byte.
                // For i = 1 this yields bits 55..48 of keyBits.
                keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fresh 8-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1, the loop runs only round 0, and case 0 fills slots 0 through
            // 12.
            int rounds = 1;
            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("\u0559\u0539\u0540\u0552\u056a\u054a\u0574\u0544\u056f\u056f\u0534\u0572\u0538\u056a\u0557\u0578\u0561\u0578\u056d\u0561\u0557\u054d\u054a\u054b",
                                (byte) 59, 69);
                        encryptedStrings[1] = StringDecoder7.A("\u0136\u012a\u013d\u0165\u013e\u0153\u014a\u0135\u0150\u0144\u0153\u0167\u014a\u0179\u0137\u0152\u014d\u015f\u0172\u0149\u016c\u014b\u0148\u0149",
                                (byte) 59, 65);
                        encryptedStrings[2] = StringDecoder7.F("\u056b\u053f\u0543\u055d\u0561\u055e\u052e\u053f\u0548\u0561\u0570\u053f",
                                (byte) 59, 70);
                        encryptedStrings[3] = StringDecoder7.F("\u054c\u054c\u054b\u053f\u0551\u056b\u0551\u0546\u0561\u0578\u0539\u053f",
                                (byte) 59, 70);
                        encryptedStrings[4] = StringDecoder7.F("\u0570\u0571\u0545\u054f\u0573\u0564\u0540\u0534\u0578\u0533\u0533\u0579\u0567\u0565\u054e\u054e\u0575\u0582\u0542\u057e\u057e\u0573\u054a\u054b",
                                (byte) 59, 70);
                        encryptedStrings[5] = StringDecoder7.B("\u014f\u0145\u016d\u0127\u016f\u014a\u015c\u0149\u0147\u016c\u016e\u013d",
                                (byte) 59, 66);
                        encryptedStrings[6] = StringDecoder7.E("\u0563\u0548\u0550\u054c\u0548\u056a\u055e\u0563\u0546\u0555\u0570\u053f",
                                (byte) 59, 69);
                        encryptedStrings[7] = StringDecoder7.E("\u0568\u054a\u0551\u0572\u0573\u055e\u0528\u0540\u0543\u0552\u0535\u053f",
                                (byte) 59, 69);
                        encryptedStrings[8] = StringDecoder7.E("\u0570\u0571\u0573\u0574\u0575\u056f\u0534\u056d\u0553\u0557\u055a\u053f",
                                (byte) 59, 69);
                        encryptedStrings[9] = StringDecoder7.A("\u012b\u013b\u0127\u012a\u014b\u014b\u012c\u014e\u0151\u0178\u016a\u013d",
                                (byte) 59, 65);
                        encryptedStrings[10] = StringDecoder7.E("\u055d\u0561\u0572\u0533\u053f\u0552\u0541\u0532\u0537\u0543\u0546\u053f",
                                (byte) 59, 69);
                        encryptedStrings[11] = StringDecoder7.C("\u04cc\u04d0\u04e1\u04a2\u04ae\u04c1\u04b0\u04a1\u04a6\u04b2\u04b5\u04ae",
                                (byte) 59, 67);
                        encryptedStrings[12] = StringDecoder7.F("\u055f\u056f\u053d\u054e\u053e\u0527\u0560\u0577\u0533\u0536\u0570\u053f",
                                (byte) 59, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("\u0157\u0137\u013e\u0150\u0168\u0148\u0172\u0142\u016d\u016d\u0132\u0149\u0165\u015b\u0134\u0138\u0146\u015e\u016d\u0137\u017a\u0181\u0148\u0149",
                                (byte) 59, 66);
                        encryptedStrings[1] = StringDecoder7.E("\u0538\u052c\u053f\u0567\u0540\u0555\u054c\u0537\u0552\u0546\u0555\u0545\u056d\u0545\u0557\u0551\u0580\u0570\u057f\u0575\u0578\u0585\u0555\u057b\u055e\u0580\u057d\u054b\u0548\u0561\u0557\u054a",
                                (byte) 59, 69);
                        encryptedStrings[2] = StringDecoder7.B("\u0126\u0169\u013b\u0170\u012e\u012d\u0149\u014c\u0146\u0153\u012e\u0157\u016e\u016b\u0149\u0148\u014f\u016e\u013b\u0133\u0139\u015b\u0148\u0149",
                                (byte) 59, 66);
                        encryptedStrings[3] = StringDecoder7.C("\u04da\u04b4\u04b5\u04b7\u04de\u04b2\u04be\u04b8\u04b0\u04d9\u04b1\u04ae",
                                (byte) 59, 67);
                        encryptedStrings[4] = StringDecoder7.D("\u04df\u04e0\u04b4\u04be\u04e2\u04d3\u04af\u04a3\u04e7\u04a2\u04a0\u04dd\u04a5\u04a4\u04c4\u04c0\u04e8\u04c3\u04d1\u04a4\u04d1\u04bc\u04b9\u04ba",
                                (byte) 59, 68);
                        encryptedStrings[5] = StringDecoder7.C("\u04c0\u04b8\u04c0\u04b2\u04b8\u04d1\u04d7\u04d4\u04c1\u04c7\u04d7\u04b9\u04eb\u04ec\u049f\u04a8\u04ba\u04ef\u04da\u04da\u04cf\u04cc\u04b9\u04ba",
                                (byte) 59, 67);
                        encryptedStrings[6] = StringDecoder7.C("\u0496\u04b8\u04b7\u04cb\u04d7\u04d2\u04d4\u04af\u04e2\u04d3\u04c5\u04ae",
                                (byte) 59, 67);
                        encryptedStrings[7] = StringDecoder7.B("\u014a\u0140\u015f\u0162\u0124\u0165\u0144\u012c\u012d\u0144\u0169\u0172\u0135\u014d\u0146\u0172\u0147\u014a\u013f\u0150\u017f\u0181\u0148\u0149",
                                (byte) 59, 66);
                        encryptedStrings[8] = StringDecoder7.C("\u04d4\u04d5\u0499\u04ca\u04b6\u04d0\u04e0\u04b7\u04a4\u04a6\u04df\u04e3\u04c8\u04ed\u04be\u04a8\u04e7\u04ed\u04b0\u04e2\u04bf\u04bc\u04b9\u04ba",
                                (byte) 59, 67);
                        encryptedStrings[9] = StringDecoder7.A("\u013e\u013d\u015d\u013c\u0148\u0160\u0142\u0127\u0134\u0140\u0173\u0138\u0150\u0154\u0165\u014d\u0146\u015c\u013a\u0141\u0174\u015b\u0148\u0149",
                                (byte) 59, 65);
                        encryptedStrings[10] = StringDecoder7.F("\u052c\u052f\u0546\u0525\u056c\u0567\u0532\u0570\u0547\u0544\u0552\u053f",
                                (byte) 59, 70);
                        encryptedStrings[11] = StringDecoder7.D("\u04d0\u04b2\u049c\u04d9\u04d0\u049d\u04c1\u04e5\u04d5\u04c8\u04bd\u04ae",
                                (byte) 59, 68);
                        encryptedStrings[12] = StringDecoder7.A("\u013f\u0149\u0166\u0147\u015f\u0154\u015d\u012c\u0146\u014b\u0140\u013d",
                                (byte) 59, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("\u049a\u049c\u04d9\u04c0\u04b2\u04b7\u04cf\u04db\u04d1\u049e\u04c1\u04c4\u04d3\u04da\u04e0\u04a6\u04cd\u04c9\u04ea\u04ac\u04b0\u04e2\u04b9\u04ba",
                                (byte) 59, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("\u0129\u015e\u014c\u0130\u0163\u016d\u0173\u013e\u0131\u016f\u014e\u0144\u0168\u014c\u0137\u0171\u0139\u017d\u015d\u0169\u014b\u014b\u0148\u0149",
                                (byte) 59, 66);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception leave this method without being declared. The throw
            // keyword satisfies the compiler, because rethrow never returns normally.
            throw rethrow(thrown);
        }
    }

    /**
     * Passes text index 0 (reverseFlags) and text index 1 (nameOffsetA) to the superclass. The
     * second key is the XOR of two reversed longs.
     */
    public SqlAuthStorage(PluginContext context, ServerLogger log) {
        super(context,
                log, siteString1(reverseFlags, keyMixG), siteString2(nameOffsetA, seedLow ^ seedMix));
    }

    // Decrypts and caches the string at the given index; looked up by its name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 94L ^ 0x37461fa09cfd4cc9L;
        // Only a cache miss builds a cipher. Repeated calls for the same index return the stored
        // String without decrypting again.
        if (SqlAuthStorage.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (56 + 13), (byte) (5 + 78),
                        (byte) (16 + 31), (byte) (61 + 6), (byte) (17 + 49), (byte) (57 + 10), (byte) (17 + 30),
                        (byte) (78 + 2), 75, (byte) (36 + 31), (byte) (13 + 70), (byte) (24 + 29), (byte) (35 + 45),
                        (byte) (93 + 4), (byte) (59 + 41), (byte) (5 + 95), (byte) (98 + 7), (byte) (10 + 100),
                        (byte) (71 + 32)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (58 + 10), (byte) (11 + 58), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // The original exception is not attached as the cause here, so only the message
                // reaches the caller.
                throw new RuntimeException(StringDecoder7.A("\u017a\u0187\u0186\u0149\u0189\u0185\u0180\u0189\u0194\u0183\u0150\u018e\u0192\u018b\u018e\u0194\u0156\u04d9\u04dd\u04e2\u04ef\u04f4\u04d3\u04e4\u04cf\u04d3",
                        (byte) 76, 65));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian key layout as in initEncryptedStrings. For example, if keyBits is
            // 0x0102030405060708, the key bytes are 01 through 08 in order.
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded first, then decrypted, and the plaintext is read as
            // UTF-8.
            SqlAuthStorage.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(SqlAuthStorage.encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return SqlAuthStorage.decryptedStrings[index];
    }

    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // The key is stored in the inherited keyLongQ field before the type is checked, so
        // reportUnknown and addEntry both see it.
        keyLongQ = rs.getString(siteString3(maskC & maskD, keyMixK));
        String s1 = rs.getString(siteString4(columnOffsetA, keyMixN ^ keyMixF));
        // The type is upper-cased with Locale.ENGLISH so matching does not depend on the default
        // locale. A null type value throws NullPointerException here.
        String s2 = rs.getString(siteString5(columnMaskA, seedHigh ^ columnMaskB)).toUpperCase(Locale.ENGLISH);
        int action = SqlAuthStorage.defaultAction;
        switch (s2.hashCode()) {
            case -1850265334: {
                // A match on text index 8 gives action 2 (actionCodeB).
                if (!s2.equals(siteString7(actionCodeD, keyMixH ^ keyMixC))) {
                    break;
                }
                action = actionCodeB;
                break;
            }
            case 1953930828: {
                // A match on text index 9 gives action 3 (hashBucketA). Action 3 leaves s1
                // unchanged below.
                if (!s2.equals(siteString9(maskA & maskE, keyMixD))) {
                    break;
                }
                action = hashBucketA;
                break;
            }
            case -1850268089: {
                // A match on text index 7 gives action 1 (actionCodeC).
                if (!s2.equals(siteString6(switchKeyA, switchKeyB ^ keyMixL))) {
                    break;
                }
                action = actionCodeC;
                break;
            }
            case 76158: {
                // A match on text index 6 gives action 0 (actionCodeA).
                if (!s2.equals(siteString8(rowOffsetA, keyMixE))) {
                    break;
                }
                action = actionCodeA;
                break;
            }
        }
        switch (action) {
            case 0:
            case 1:
            case 2: {
                // For actions 0 to 2, the new s1 is text 10, then the upper-cased type, then text
                // 11, then the old s1, joined in that order.
                s1 = siteString10(offsetC, keyMixA ^ keyMixM) + s2 + siteString11(hashBucketB, keyMixB) + s1;
                break;
            }
            case 3: {
                break;
            }
            default: {
                // An unmatched type goes to reportUnknown, and the early return skips reading the
                // index 12 column and skips addEntry.
                reportUnknown(keyLongQ, s1, s2);
                return;
            }
        }
        String s3 = rs.getString(siteString12(columnOffsetB, keyMixJ ^ keyMixI));
        // The fourth argument to addEntry is always null on this path.
        addEntry(keyLongQ, s1, s3, null);
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable, checked or not, is thrown as
     * it is. The RuntimeException return type is never produced.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Uses cell 0 of Linkage.cells. Later siteString methods use cells 2 to 13, because cell 1
     * holds the bootstrap handle. The first call links the site. A LinkageError during linking is
     * stored too, so every later call throws it again from get().
     */
    private static String siteString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape. Linkage.site has already
            // checked that the target type equals siteType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Linkage.pass rethrows whatever the target threw, including the checked decryption
            // exceptions of a, without wrapping it.
            throw Linkage.pass(t);
        }
    }

    /**
     * Resolves the bootstrap method c once and keeps it in cell 1. A reflective failure is turned
     * into the matching LinkageError by Linkage.failure, so later calls fail with the same error
     * instead of looking it up again.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SqlAuthStorage.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match the parameter list of c (Lookup, String, MethodType). Otherwise findStatic fails
     * with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * This (int, long) to String shape is the type every site checks and the type each invokeExact
     * call uses.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 holds the call site for text index 0, which the constructor uses.
     */
    private static String siteString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 3, used by the constructor for text index 1.
     */
    private static String siteString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 4, used by processRow for the key column name.
     */
    private static String siteString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 5, used by processRow for the value column name.
     */
    private static String siteString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 6, used by processRow for the type column name.
     */
    private static String siteString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 7 holds the comparison text that gives action 1.
     */
    private static String siteString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 8 holds the comparison text that gives action 2.
     */
    private static String siteString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 9 holds the comparison text that gives action 0.
     */
    private static String siteString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 10 holds the comparison text that gives action 3.
     */
    private static String siteString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 11 holds the prefix placed before the type when s1 is rewritten.
     */
    private static String siteString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 12 holds the separator placed between the type and the old s1.
     */
    private static String siteString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 13 holds the name of the column passed to addEntry as the third argument.
     */
    private static String siteString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Each cell holds either a linked value or the LinkageError from linking it. A holder whose
     * value is null and whose error is null cannot come from the calls here.
     */
    private static final class Linkage {
        /**
         * 14 cells: 0 and 2 to 13 hold one call site per siteString method, and cell 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet stores the holder only if the cell is still empty. When threads race,
            // the first stored result wins, and every caller gets that same holder back from
            // cells.get.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // The cached error is thrown again as the same instance each time.
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments must be (Lookup, name, MethodType), because index 2 is compared with the
         * target type. A result that is not a CallSite, or that has a different type, fails.
         * Errors pass through unchanged, and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite) result).getTarget().type().equals(arguments[2])) {
                    return result;
                }
                throw new WrongMethodTypeException();
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Needs a bootstrap with at least two parameters whose first is Lookup. The bootstrap
         * result is passed through identity on the class in arguments[2], which checks the result
         * against that class.
         */
        static Object constant(MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * If the cause is already a LinkageError, it is returned as is. Otherwise the exception
         * type chooses the error, defaulting to IncompatibleClassChangeError. For example,
         * NoSuchMethodException becomes NoSuchMethodError, and the cause is set to the original
         * cause or to the exception itself.
         */
        static LinkageError failure(final ReflectiveOperationException exception) {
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
            error.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return error;
        }

        /**
         * Works like the outer rethrow: the erased cast lets the caller write throw
         * Linkage.pass(t) and rethrow t unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
