/*
 * Turns rows of a database result into account entries and supplies the file and connector that
 * the parent handler reads from. Every column name, label and message it uses comes from a
 * resolveString method. Each of these links a call site once through the bootstrap c. That site
 * targets a, which decrypts an entry of encryptedStrings with a key taken from its long argument
 * and caches the text. The static initializer must run first, because it sets the index and seed
 * fields and fills encryptedStrings before any lookup. CallSiteLinkage keeps one linked result or
 * one linkage error per cell, and all threads share these cells.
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
 * Extends AbstractDatabaseHandler by overriding handleRow and loadProperties; the constructor
 * hands the parent two resolved strings along with Column.DEFAULT.
 */
public class AccountRecord extends AbstractDatabaseHandler {
    private static int ctorIdxB;
    private static int strIdxB;
    private static long str1Seed;
    private static int cacheSize;
    private static long label1SeedB;
    private static long rSeedA;
    /**
     * Static fields with initializers run in textual order, so this value is set before the static
     * block below reads it; ctorIdxA & ctorIdxB forms the index for the first constructor string.
     */
    private static int ctorIdxA = Integer.reverse(0);
    private static long label3SeedA;
    private static int fileMask;
    private static int fileIdx;
    private static int case2Value;
    private static long errSeedB;
    private static int suffixIdxA;
    private static long rSeedB;
    private static long label2SeedB;
    private static int prefixIdxB;
    private static int str1Idx;
    /**
     * Encoded text, one slot per string index; filled by initEncryptedStrings and read by a, which
     * Base64-decodes a slot before decrypting it.
     */
    private static String[] encryptedStrings;
    private static int typeIdx;
    private static long label3SeedB;
    private static long ctorSeed;
    private static int case1Value;
    private static long ctorSeedA;
    private static int label3Idx;
    private static long label1SeedA;
    private static int case4Value;
    private static long cipherSeed;
    private static long suffixSeedB;
    private static long fileSeed;
    private static int rIdx;
    private static int label1Idx;
    private static long label4SeedB;
    private static int label4Idx;
    private static long typeSeedA;
    private static int case3Value;
    private static int strIdxA;
    private static int label2IdxB;
    private static int label2IdxA;
    private static long strSeed;
    private static long label4SeedA;
    private static long typeSeedB;
    private static long prefixSeed;
    private static long errSeedA;
    private static int prefixIdxA;
    private static long ctorSeedB;
    private static long suffixSeedA;
    private static int ctorIdxC;
    private static int encodedCount;
    private static int defaultTypeCode;
    /**
     * Decrypted text by index; a null slot means not yet decrypted. Once a slot is set, a returns
     * it without using its key argument again, so the first key used for an index fixes the
     * result.
     */
    private static String[] decryptedCache;
    private static int errIdx;

    static {
        // Each int expression of the form x >>> n | x << -n, or << ~n + 1, which equals -n,
        // rotates x right by n taken modulo 32, and & ~0 leaves the value unchanged; each long is
        // a bit-reversed constant. Every lookup passes one index and either one seed or the XOR of
        // two seeds, so paired fields must change together.
        ctorIdxB = -1 >>> 107 | -1 << -107;
        ctorSeed = Long.reverse(-4359448016843038273L);
        ctorIdxC = 4096 >>> 108 | 4096 << -108;
        ctorSeedA = Long.reverse(-5080023957222317633L);
        ctorSeedB = Long.reverse(8791026472627208192L);
        fileIdx = Integer.reverse(1073741824);
        fileMask = Integer.reverse(-1);
        fileSeed = Long.reverse(-4359448016843038273L);
        rIdx = (1610612736 >>> 157 | 1610612736 << ~157 + 1) & ~0;
        rSeedA = Long.reverse(-5080023957222317633L);
        rSeedB = Long.reverse(8791026472627208192L);
        strIdxA = Integer.reverse(536870912);
        strIdxB = (-1 >>> 118 | -1 << -118) & ~0;
        strSeed = Long.reverse(-4359448016843038273L);
        typeIdx = Integer.reverse(-1610612736);
        typeSeedA = Long.reverse(-5080023957222317633L);
        typeSeedB = Long.reverse(8791026472627208192L);
        defaultTypeCode = (-1 >>> 108 | -1 << ~108 + 1) & ~0;
        label3Idx = (196608 >>> 15 | 196608 << -15) & ~0;
        label3SeedA = Long.reverse(-5080023957222317633L);
        label3SeedB = Long.reverse(8791026472627208192L);
        case3Value = (0 >>> 0 | 0 << -0) & ~0;
        label1Idx = Integer.reverse(-536870912);
        label1SeedA = Long.reverse(-5080023957222317633L);
        label1SeedB = Long.reverse(8791026472627208192L);
        case1Value = (8388608 >>> 119 | 8388608 << ~119 + 1) & ~0;
        label2IdxA = Integer.reverse(268435456);
        label2IdxB = (-1 >>> 252 | -1 << ~252 + 1) & ~0;
        label2SeedB = Long.reverse(-4359448016843038273L);
        case2Value = Integer.reverse(1073741824);
        label4Idx = (536870913 >>> 93 | 536870913 << -93) & ~0;
        label4SeedA = Long.reverse(-5080023957222317633L);
        label4SeedB = Long.reverse(8791026472627208192L);
        case4Value = 196608 >>> 240 | 196608 << -240;
        prefixIdxA = (1073741825 >>> 61 | 1073741825 << ~61 + 1) & ~0;
        prefixIdxB = Integer.reverse(-1);
        prefixSeed = Long.reverse(-4359448016843038273L);
        suffixIdxA = (-1073741822 >>> 62 | -1073741822 << ~62 + 1) & ~0;
        suffixSeedA = Long.reverse(-5080023957222317633L);
        suffixSeedB = Long.reverse(8791026472627208192L);
        errIdx = 24576 >>> 203 | 24576 << ~203 + 1;
        errSeedA = Long.reverse(-5080023957222317633L);
        errSeedB = Long.reverse(8791026472627208192L);
        str1Idx = (26624 >>> 171 | 26624 << -171) & ~0;
        str1Seed = Long.reverse(-4359448016843038273L);
        // cacheSize and encodedCount must be set before the arrays that take their lengths are
        // created; a indexes both arrays with the same i.
        cacheSize = Integer.reverse(1879048192);
        encodedCount = (57344 >>> 140 | 57344 << -140) & ~0;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encodedCount];
        // Runs last so that both arrays already exist; every later string lookup depends on the
        // slots it fills.
        initEncryptedStrings();
    }

    /**
     * Prepares a cipher in decrypt mode keyed from cipherSeed, then fills encryptedStrings with
     * text produced by the StringDecoder7 helpers; any failure, checked or not, leaves the class
     * initializer through rethrow.
     */
    private static void initEncryptedStrings() {
        try {
            cipherSeed = -178927091935084131L;
            // The key material is cipherSeed XORed with the same mask that a applies after its own
            // extra XOR.
            long l = cipherSeed ^ 0xfe90209d90f97377L;
            // The transformation name is built from a byte array at run time rather than written
            // as a literal.
            Cipher instance = Cipher.getInstance(new String(new byte[]{(byte) (50 + 18), (byte) (16 + 53),
                    (byte) (47 + 36), (byte) (37 + 10), (byte) (36 + 31), (byte) (2 + 64), (byte) (64 + 3),
                    (byte) (14 + 33), (byte) (32 + 48), (byte) (2 + 73), 67, (byte) (21 + 62), 53, (byte) (75 + 5),
                    (byte) (65 + 32), (byte) (4 + 96), (byte) (80 + 20), (byte) (3 + 102), (byte) (88 + 22),
                    (byte) (72 + 31)}, StandardCharsets.UTF_8));
            // The key factory turns the eight key bytes into a secret key through DESKeySpec.
            SecretKeyFactory instance1 = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (40 + 28), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (l >>> 56);
            // Splits l into eight bytes, most significant first: shifting left by i*8 drops the
            // higher bytes and >>> 56 keeps the next one. For l = 0x0102030405060708 the array
            // becomes 01, 02, 03, 04, 05, 06, 07, 08.
            for (int i = 1; i < 8; i++) {
                bs[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight bytes of bs as the
            // key.
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int i1 = 0; i1 < i; i1++) {
                switch (i1) {
                    // This branch fills slots 0 through 13, each through a StringDecoder7 helper
                    // with its own int argument; a reads these slots by index.
                    case 0:
                        // The helpers take encoded text, a byte and an int; a later Base64-decodes
                        // and decrypts what they return.
                        encryptedStrings[0] = StringDecoder7.E("\u0593\u0581\u0561\u0571\u056c\u056c\u0574\u059d\u0570\u057f\u057e\u057d\u0559\u059d\u059f\u0597\u0561\u05a7\u0570\u0561\u0594\u0598\u056f\u0570",
                                (byte) 96, 69);
                        encryptedStrings[1] = StringDecoder7.B("\u0189\u0170\u0189\u01a6\u018d\u01a8\u01b1\u018b\u01be\u018a\u017d\u018c\u01c0\u018e\u0190\u01c5\u0188\u019d\u019d\u0199\u0187\u01cb\u0192\u0193",
                                (byte) 96, 66);
                        encryptedStrings[2] = StringDecoder7.A("\u018e\u019a\u01a6\u01a7\u01ac\u0174\u0188\u01aa\u017c\u01af\u018e\u0187",
                                (byte) 96, 65);
                        encryptedStrings[3] = StringDecoder7.C("\u0549\u0519\u0527\u0529\u053e\u0533\u053f\u0541\u050d\u0543\u0520\u051d",
                                (byte) 96, 67);
                        encryptedStrings[4] = StringDecoder7.B("\u01a5\u01b1\u01b9\u0191\u0194\u01a5\u01ba\u01b6\u017c\u017e\u01b3\u01c1\u018f\u019f\u01c1\u0190\u0192\u0198\u01b7\u01a2\u01ca\u01a5\u0192\u0193",
                                (byte) 96, 66);
                        encryptedStrings[5] = StringDecoder7.D("\u0521\u052b\u0510\u052b\u0522\u054f\u053f\u0522\u0530\u0534\u0556\u051d",
                                (byte) 96, 68);
                        encryptedStrings[6] = StringDecoder7.F("\u0567\u0553\u0552\u056e\u0564\u0552\u058b\u0584\u0598\u055b\u055a\u0564",
                                (byte) 96, 70);
                        encryptedStrings[7] = StringDecoder7.B("\u01a4\u01aa\u0185\u0188\u01a8\u01b4\u01a8\u0178\u0191\u018b\u01c0\u0187",
                                (byte) 96, 66);
                        encryptedStrings[8] = StringDecoder7.F("\u055d\u0575\u0581\u0577\u056e\u056d\u0576\u0573\u0570\u0590\u057b\u0564",
                                (byte) 96, 70);
                        encryptedStrings[9] = StringDecoder7.C("\u0526\u052b\u050e\u054b\u051e\u0509\u0506\u052b\u0510\u0537\u050f\u051d",
                                (byte) 96, 67);
                        encryptedStrings[10] = StringDecoder7.F("\u058f\u0552\u0572\u0562\u0588\u0558\u0565\u056c\u0573\u057d\u0595\u0564",
                                (byte) 96, 70);
                        encryptedStrings[11] = StringDecoder7.C("\u0548\u050b\u052b\u051b\u0541\u0511\u051e\u0525\u052c\u0536\u054e\u051d",
                                (byte) 96, 67);
                        encryptedStrings[12] = StringDecoder7.D("\u0536\u054d\u0520\u0503\u051e\u0528\u0523\u0507\u0524\u053f\u0544\u0545\u0516\u052a\u0529\u053e\u053c\u055d\u053c\u0533\u054e\u0556\u051f\u055b\u0552\u0534\u0522\u055b\u053b\u053f\u055a\u055c\u0556\u0537\u055f\u0568\u0568\u0574\u053f\u0571\u0569\u0535\u0566\u053d",
                                (byte) 96, 68);
                        encryptedStrings[13] = StringDecoder7.D("\u0536\u052e\u051b\u051d\u0520\u054d\u0506\u051f\u0548\u053f\u0546\u051d",
                                (byte) 96, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0593\u0581\u0561\u0571\u056c\u056c\u0574\u059d\u0570\u057f\u057d\u057d\u056b\u055f\u057b\u055b\u0594\u058f\u0576\u05a0\u0581\u0598\u056f\u0570",
                                (byte) 96, 69);
                        encryptedStrings[1] = StringDecoder7.B("\u0189\u0170\u0189\u01a6\u018d\u01a8\u01b1\u018b\u01be\u018a\u017f\u01ab\u0197\u0182\u01bb\u0194\u019d\u01a3\u0182\u01b8\u01a4\u01bb\u0192\u0193",
                                (byte) 96, 66);
                        encryptedStrings[2] = StringDecoder7.E("\u0587\u0571\u0598\u0578\u0583\u058e\u0555\u0579\u0590\u056d\u0578\u056c\u0582\u0572\u057d\u0564\u055d\u058e\u0580\u0593\u0567\u0598\u056f\u0570",
                                (byte) 96, 69);
                        encryptedStrings[3] = StringDecoder7.A("\u0175\u0195\u0174\u01ba\u0199\u0191\u0188\u01b2\u017a\u01b5\u017d\u0187",
                                (byte) 96, 65);
                        encryptedStrings[4] = StringDecoder7.A("\u01a5\u01b1\u01b9\u0191\u0194\u01a5\u01ba\u01b6\u017c\u017e\u01b2\u01c4\u01c5\u01a5\u018e\u01b3\u01b2\u0181\u01a5\u019d\u0198\u01bb\u0192\u0193",
                                (byte) 96, 65);
                        encryptedStrings[5] = StringDecoder7.F("\u056c\u0577\u056c\u0598\u0578\u0593\u0555\u0553\u0577\u0571\u0571\u0581\u0599\u056f\u057b\u0564\u056e\u055c\u05a6\u0571\u0585\u05a8\u056f\u0570",
                                (byte) 96, 70);
                        encryptedStrings[6] = StringDecoder7.C("\u0528\u054c\u0518\u0525\u0542\u0528\u0527\u0542\u0557\u0552\u0530\u051d",
                                (byte) 96, 67);
                        encryptedStrings[7] = StringDecoder7.C("\u052b\u054e\u0519\u0510\u054a\u0534\u052b\u0520\u0512\u0511\u0525\u0535\u0535\u0555\u052d\u0549\u0553\u054b\u052c\u053f\u0559\u053b\u0528\u0529",
                                (byte) 96, 67);
                        encryptedStrings[8] = StringDecoder7.C("\u0545\u051b\u050f\u053b\u054a\u052e\u0542\u052e\u0549\u052f\u0511\u0550\u054b\u0514\u0517\u0545\u055b\u051a\u053d\u051b\u0514\u0561\u0528\u0529",
                                (byte) 96, 67);
                        encryptedStrings[9] = StringDecoder7.F("\u0570\u0573\u0585\u0597\u0593\u0564\u0555\u055b\u0571\u057d\u0591\u057a\u057d\u0599\u057e\u055b\u059e\u0582\u0587\u0573\u0579\u05a8\u056f\u0570",
                                (byte) 96, 70);
                        encryptedStrings[10] = StringDecoder7.C("\u0521\u050b\u052a\u0544\u051b\u0549\u0535\u054a\u052d\u0532\u054e\u051d",
                                (byte) 96, 67);
                        encryptedStrings[11] = StringDecoder7.A("\u0199\u01b2\u01a4\u01b9\u018c\u0178\u0179\u017e\u01bd\u0178\u01ac\u0187",
                                (byte) 96, 65);
                        encryptedStrings[12] = StringDecoder7.E("\u057d\u0594\u0567\u054a\u0565\u056f\u056a\u054e\u056b\u0586\u058b\u058c\u055d\u0571\u0570\u0585\u0583\u05a4\u0583\u057a\u0595\u059d\u0566\u05a2\u0599\u057b\u0569\u05a2\u0582\u0586\u05a1\u05a3\u0575\u0592\u05b0\u0589\u05a8\u0582\u05ab\u059a\u0578\u05be\u05ad\u0578\u0573\u057e\u057d\u05c2\u05c3\u0592\u05a0\u05be\u05b7\u05b8\u058f\u0590",
                                (byte) 96, 69);
                        encryptedStrings[13] = StringDecoder7.C("\u0509\u050c\u0509\u0549\u053a\u051c\u0550\u054f\u053f\u0516\u0524\u051d",
                                (byte) 96, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0565\u058f\u0588\u056e\u054b\u0572\u056d\u0555\u0555\u0595\u0576\u0575\u055f\u059e\u0580\u0576\u058e\u055f\u0594\u0588\u0586\u0582\u056f\u0570",
                                (byte) 96, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0580\u0571\u0593\u0582\u056a\u0563\u057a\u0571\u0566\u0591\u0595\u059f\u0590\u0599\u0584\u055e\u0595\u057d\u05a1\u0567\u0585\u0587\u05ac\u057e\u059f\u057e\u056f\u0598\u058a\u059b\u057d\u056c",
                                (byte) 96, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            // rethrow lets a checked exception from the cipher setup escape a static initializer
            // that cannot declare one, and the class then fails to initialize.
            throw rethrow(undeclared$);
        }
    }

    /**
     * Converts one result row into an entry. It reads a key, a remote value, a type label and a
     * further column, rewrites the remote value according to the type, and calls addEntry.
     */
    @Override
    protected void handleRow(ResultSet set) throws SQLException {
        // currentKey is an inherited field; it is written before the type check, so it holds this
        // row's key even when the row is rejected below.
        currentKey = set.getString(resolveString0(rIdx, rSeedA ^ rSeedB));
        // remoteA may be rewritten below depending on the type code.
        String remoteA = set.getString(resolveString1(strIdxA & strIdxB, strSeed));
        // Upper-casing with Locale.ENGLISH makes the match below independent of the default
        // locale; a null column value makes toUpperCase throw NullPointerException before any
        // entry is added.
        String authFrom = set.getString(resolveString2(typeIdx, typeSeedA ^ typeSeedB)).toUpperCase(Locale.ENGLISH);
        String typeKey = authFrom;
        // defaultTypeCode stays when no label matches, and the second switch then classifies it
        // like any other code.
        int typeCode = defaultTypeCode;
        // Switching on hashCode first and confirming with equals is the usual string-switch shape:
        // a label with the same hash but different text keeps the default code.
        switch (typeKey.hashCode()) {
            case -1850268089:
                // resolveString3 runs only when the hash matches, so the label is decrypted only
                // for rows whose type could equal it.
                if (typeKey.equals(resolveString3(label1Idx, label1SeedA ^ label1SeedB))) {
                    typeCode = case1Value;
                }
                break;
            case -1850265334:
                if (typeKey.equals(resolveString4(label2IdxA & label2IdxB, label2SeedB))) {
                    typeCode = case2Value;
                }
                break;
            case 76158:
                if (typeKey.equals(resolveString5(label3Idx, label3SeedA ^ label3SeedB))) {
                    typeCode = case3Value;
                }
                break;
            case 1953930828:
                if (typeKey.equals(resolveString6(label4Idx, label4SeedA ^ label4SeedB))) {
                    typeCode = case4Value;
                }
                break;
            default:
                break;
        }
        // Codes 0 to 2 rewrite remoteA as prefix + type label + suffix + original value; code 3
        // keeps the column value as it is; any other code rejects the row.
        switch (typeCode) {
            case 0:
            case 1:
            case 2:
                // authFrom here is the upper-cased label, so the stored value carries the
                // normalized form, not the raw column text.
                remoteA = resolveString7(prefixIdxA & prefixIdxB, prefixSeed) + authFrom
                        + resolveString8(suffixIdxA, suffixSeedA ^ suffixSeedB) + remoteA;
                break;
            case 3:
                break;
            default:
                // The exception leaves handleRow without calling addEntry, and the message ends
                // with the upper-cased label.
                throw new UnsupportedOperationException(resolveString9(errIdx, errSeedA ^ errSeedB) + authFrom);
        }
        // Read after the type check, so a rejected row never reads this column.
        String str1 = set.getString(resolveString10(str1Idx, str1Seed));
        // The fourth argument is null for every row.
        addEntry(currentKey, remoteA, str1, null);
    }

    // Bootstrap for the string call sites; its name is looked up reflectively.
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // Builds a mutable call site whose target is a static method of this class, found by a
            // name made from bytes and a descriptor decoded by StringDecoder7. It adapts that
            // target to the requested type with asType, which throws WrongMethodTypeException when
            // the conversion is impossible; the catch below handles that.
            return new MutableCallSite(lookup.findStatic(AccountRecord.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u053a\u055c\u055e\u053e\u0562\u0581\u0579\u058f\u057b\u054a\u0588\u057e\u058c\u0586\u054f\u0574\u0596\u0595\u058d\u0593\u058d\u0562",
                    (byte) 86, 69), AccountRecord.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message ends with
            // the requested name and type; site then wraps it in BootstrapMethodError because it
            // is not an Error.
            throw new RuntimeException(StringDecoder7.A("\u018e\u019b\u019a\u015d\u019d\u0199\u0194\u019d\u01a8\u0197\u0164\u01a2\u01a6\u019f\u01a2\u01a8\u016a\u04fd\u04ee\u04ef\u04e7\u04fe\u0507\u04f8\u04fd\u0502\u0505\u050e\u0506\u04f1\u0183",
                    (byte) 86, 65) + s + StringDecoder7.A("\u0165", (byte) 86, 65)
                    + type.toString(), e);
        }
    }

    /**
     * The two strings for the parent are resolved inside the super call, which is allowed because
     * the resolvers are static and need no instance state.
     */
    public AccountRecord(AccountManager3 configProvider) {
        super(configProvider, Column.DEFAULT, resolveString11(ctorIdxA & ctorIdxB, ctorSeed),
                resolveString12(ctorIdxC, ctorSeedA ^ ctorSeedB));
    }

    // Decrypts and caches an entry of encryptedStrings; its name is looked up reflectively.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's seed with two constants to get the key; callers pass a seed or the
        // XOR of two seeds, so with a seed pair the key depends on both.
        long l1 = l ^ 0x5eL ^ 0xfe90209d90f97377L;
        // The cipher and key factory are created fresh for each first-time decryption; nothing but
        // the cache is shared between calls.
        if (decryptedCache[i] == null) {
            Cipher instance;
            SecretKeyFactory instance1;
            try {
                // As in initEncryptedStrings, the transformation name is assembled from bytes when
                // the call runs.
                instance = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), 69, (byte) (8 + 75),
                        (byte) (25 + 22), (byte) (6 + 61), (byte) (59 + 7), (byte) (37 + 30), (byte) (29 + 18),
                        (byte) (2 + 78), (byte) (4 + 71), 67, (byte) (19 + 64), (byte) (28 + 25), (byte) (55 + 25),
                        (byte) (6 + 91), (byte) (87 + 13), (byte) (14 + 86), (byte) (104 + 1), (byte) (30 + 80),
                        (byte) (53 + 50)}, StandardCharsets.UTF_8));
                instance1 = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (10 + 59), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm becomes an unchecked exception, and the original exception
                // is not attached as its cause.
                throw new RuntimeException(StringDecoder7.C("\u04de\u04eb\u04ea\u04ad\u04ed\u04e9\u04e4\u04ed\u04f8\u04e7\u04b4\u04f2\u04f6\u04ef\u04f2\u04f8\u04ba\u084d\u083e\u083f\u0837\u084e\u0857\u0848\u084d\u0852\u0855\u085e\u0856\u0841",
                        (byte) 66, 67));
            }
            // Same big-endian split as in initEncryptedStrings: the top byte of l1 becomes bs[0]
            // and the lowest becomes bs[7].
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (l1 >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                bs[i1] = (byte) (int) (l1 << i1 * 8 >>> 56);
            }
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8. A padding
            // or block-size failure propagates as one of the checked exceptions declared above,
            // the slot stays null, and a later call tries again.
            decryptedCache[i] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    /**
     * Ignores store and builds the connector from a file in the data folder whose name is resolved
     * at call time; the result replaces pluginHandle.
     */
    @Override
    protected void loadProperties(FileDataStore store) {
        File file = new File(getDataFolder(), resolveString13(fileIdx & fileMask, fileSeed));
        // No connection properties are supplied here, only the empty Properties object.
        pluginHandle = FileSqlConnector.create(plugin, file, new Properties());
    }

    /**
     * The unchecked cast to T is erased, so the throwable is rethrown unchanged. T is inferred as
     * RuntimeException at call sites, which lets checked exceptions pass without a throws clause.
     * The RuntimeException return type lets callers write throw rethrow(x), so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns a string through cell 0. The first call links a call site by invoking the bootstrap
     * with this class's lookup, a name and the (int, long) String type, and keeps either the site
     * or the LinkageError. Later calls reuse what was kept, so a failed link fails every time
     * without retrying.
     */
    private static String resolveString0(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // keep stores only if the cell is still empty, so when two threads link at once
                // both continue with the first stored value.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to be exactly (int, long) String; the
            // String cast and the primitive arguments supply it, and changing either would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // pass rethrows the target's exception unchanged, including checked cipher exceptions
            // from a.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap c once into cell 1 and shares it across all resolveString methods. A
     * lookup failure is converted to a LinkageError and cached, so each later call throws the same
     * error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AccountRecord.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // ReflectiveOperationException is not a LinkageError, so failure maps it to a
                // matching error type before caching.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's parameter and return types exactly, since findStatic matches on the full
     * method type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every string call site links with this type and every resolver invokes with it; site checks
     * each target against it.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as resolveString0 but on cell 2; each resolver has its own cell and therefore
     * its own call site.
     */
    private static String resolveString1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3 supplies the type column name read in handleRow.
     */
    private static String resolveString2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString4(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString5(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString6(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cells 8 and 9 hold the prefix and suffix placed around the type label in handleRow.
     */
    private static String resolveString7(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString8(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10 is linked only when a row is rejected, since only that path calls this resolver.
     */
    private static String resolveString9(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString10(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 12 with the same name as resolveString0; because the cell differs, it links a
     * separate call site instead of reusing cell 0.
     */
    private static String resolveString11(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString12(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 14, the last of the 15 cells, so another resolver would need a larger array.
     */
    private static String resolveString13(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites; a linkage failure is cached and rethrown on each use.
    private static final class CallSiteLinkage {
        /**
         * Cells 0 and 2 to 14 hold string call sites and cell 1 holds the bootstrap handle; a null
         * cell means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);
        /**
         * get returns value only when error is null, so a cell holding an error never exposes its
         * value.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2], the requested type. Errors pass through unchanged; any other
         * throwable, including the ClassCastException or WrongMethodTypeException raised by these
         * checks, is wrapped in BootstrapMethodError.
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
         * Checks that the bootstrap takes at least two parameters with Lookup first, invokes it,
         * and passes the result through an identity handle for the class in arguments[2]. A result
         * of another class fails with ClassCastException, which is then wrapped in
         * BootstrapMethodError.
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
         * Converts a reflective failure to a LinkageError. A LinkageError cause is returned as it
         * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * become their Error counterparts, and anything else becomes IncompatibleClassChangeError.
         * A NoSuchMethodException with no cause yields a NoSuchMethodError whose cause is that
         * exception.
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
            // initCause succeeds here because each error was just created without a cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow in the outer class, used to pass on whatever the
         * call-site target threw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
