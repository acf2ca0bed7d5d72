/*
 * Loads account records from a SQL source. bindQuery chooses between a remote server connection
 * built from four string settings and a file-based connection in the data folder. processRow reads
 * one row, rejects it if its version column differs from supportedVersion, and hands the name and
 * two values to loadAccount. Every setting key, column name and message text is fetched at run
 * time through linked, which bootstraps a call site via c on first use and caches it per cell in
 * Linkage.cells. The static initializer must finish first: it sets the index and key fields,
 * allocates the decoded and encrypted tables, then fills encrypted, which a decrypts lazily with
 * DES and caches in decoded.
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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclass of SqlQueryLoader that fills in the two hooks it overrides: bindQuery sets the
 * inherited connection and processRow turns a result row into an account, while the constructor
 * supplies two text values to the superclass.
 */
public class DatabaseAccountLoader extends SqlQueryLoader {
    /**
     * Each named item has an int index and a long key, and most also have a mask; callers pass the
     * index together with key ^ mask, or the bare key where no mask exists, to linked, so the pair
     * selects the text.
     */
    private static int secondSettingIndex;
    private static int remoteFlagIndex;
    private static long firstValueColumnKey;
    private static int errorMiddleIndex;
    /**
     * Field initializers like this run before the static block, in textual order; Integer.reverse
     * mirrors all 32 bits of its argument.
     */
    private static int primaryTextIndex = Integer.reverse(0);
    private static long secondValueColumnKey;
    private static int firstSettingIndex;
    private static int fourthSettingIndex;
    private static long fourthSettingKey;
    private static long remoteFlagMask;
    private static long errorMiddleMask;
    private static int secondValueColumnIndex;
    /**
     * Table sizes are set in the static block before the arrays are allocated, and they must cover
     * every index loadEncryptedStrings writes, 0 through 14.
     */
    private static int decodedCount;
    private static long fileNameMask;
    /**
     * Base64 ciphertexts indexed like decoded; a reads entry i only while decoded[i] is still
     * null.
     */
    private static String[] encrypted;
    private static long thirdSettingMask;
    private static long errorMiddleKey;
    private static int errorSuffixIndex;
    private static int versionColumnIndex;
    private static long firstValueColumnMask;
    private static int errorPrefixIndex;
    private static long errorSuffixMask;
    private static long primaryTextKey = Long.reverse(-459239942261222753L);
    private static int thirdSettingIndex;
    private static long firstSettingMask;
    private static int encryptedCount;
    private static long fourthSettingMask;
    private static long primaryTextMask = Long.reverse(7926335344172072960L);
    private static long versionColumnKey;
    private static int supportedVersion;
    private static long secondSettingKey;
    private static long accountColumnKey;
    private static long secondSettingMask;
    private static long secondaryTextMask;
    private static long fileNameKey;
    private static long thirdSettingKey;
    private static long errorPrefixKey;
    private static int accountColumnBits;
    private static int firstValueColumnIndex;
    private static int accountColumnIndex;
    /**
     * Plaintext cache parallel to encrypted; a null entry means that index has not been decrypted
     * yet.
     */
    private static String[] decoded;
    private static long firstSettingKey;
    private static long secondValueColumnMask;
    private static int fileNameIndex;
    private static long errorSuffixKey;
    private static long remoteFlagKey;
    /**
     * Set once in loadEncryptedStrings, where it is XORed with a constant to form the 64-bit DES
     * key material.
     */
    private static long seed;
    /**
     * Java masks int shift counts to their low five bits, so x >>> n | x << -n is a rotate right
     * by n mod 32 and & ~0 leaves it unchanged: 162 mod 32 is 2, so 4 rotated right by 2 gives 1.
     */
    private static int secondaryTextIndex = (4 >>> 162 | 4 << -162) & ~0;
    private static long secondaryTextKey = Long.reverse(-459239942261222753L);

    /**
     * Bootstrap that finds a static method of this class, whose name and descriptor are built at
     * run time, adapts it to the requested type and wraps it in a MutableCallSite; linked reaches
     * it through Linkage.site with the cell's site name and the (int, long) -> String type.
     */
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // asType makes the target's type equal the requested type exactly, which Linkage.site
            // checks and invokeExact in linked requires.
            return new MutableCallSite(lookup.findStatic(
                    DatabaseAccountLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0175\u0197\u0199\u0179\u019d\u01bc\u01b4\u01ca\u01b6\u0185\u01c3\u01b9\u01c7\u01c1\u018a\u01af\u01d1\u01d0\u01c8\u01ce\u01c8\u019d", (byte) 103, 66), DatabaseAccountLoader.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the site and
            // type; since it is not an Error, Linkage.site wraps it in BootstrapMethodError, so
            // linked caches it and rethrows it on every later call for that cell.
            throw new RuntimeException(StringDecoder7.A("\u01b0\u01bd\u01bc\u017f\u01bf\u01bb\u01b6\u01bf\u01ca\u01b9\u0186\u01c4\u01c8\u01c1\u01c4\u01ca\u018c\u0527\u04f2\u04fb\u0509\u0502\u052c\u050a\u0525\u050e\u052e\u052e\u051b\u01a4", (byte) 103, 65) + name + StringDecoder7.C("\u0524", (byte) 103, 67) + type.toString(), e);
        }
    }

    static {
        // Indexes are written as rotations (x >>> n | x << -n, with ~101 + 1 equal to -101) or
        // Integer.reverse, keys and masks as Long.reverse, so each is a constant fixed at class
        // initialization; the block completes before any constructor or hook can call linked.
        secondaryTextMask = Long.reverse(7926335344172072960L);
        remoteFlagIndex = (64 >>> 101 | 64 << ~101 + 1) & ~0;
        remoteFlagKey = Long.reverse(-459239942261222753L);
        remoteFlagMask = Long.reverse(7926335344172072960L);
        firstSettingIndex = Integer.reverse(-1073741824);
        firstSettingKey = Long.reverse(-459239942261222753L);
        firstSettingMask = Long.reverse(7926335344172072960L);
        secondSettingIndex = (1024 >>> 72 | 1024 << -72) & ~0;
        secondSettingKey = Long.reverse(-459239942261222753L);
        secondSettingMask = Long.reverse(7926335344172072960L);
        thirdSettingIndex = 1310720 >>> 82 | 1310720 << -82;
        thirdSettingKey = Long.reverse(-459239942261222753L);
        thirdSettingMask = Long.reverse(7926335344172072960L);
        fourthSettingIndex = 12582912 >>> 245 | 12582912 << -245;
        fourthSettingKey = Long.reverse(-459239942261222753L);
        fourthSettingMask = Long.reverse(7926335344172072960L);
        fileNameIndex = 224 >>> 69 | 224 << -69;
        fileNameKey = Long.reverse(-459239942261222753L);
        fileNameMask = Long.reverse(7926335344172072960L);
        accountColumnIndex = (16384 >>> 139 | 16384 << ~139 + 1) & ~0;
        // Rotating -1 by any count leaves all 32 bits set, so masking accountColumnIndex with this
        // value in processRow leaves the index unchanged.
        accountColumnBits = -1 >>> 202 | -1 << -202;
        accountColumnKey = Long.reverse(-7520884157978160481L);
        versionColumnIndex = (4608 >>> 73 | 4608 << -73) & ~0;
        versionColumnKey = Long.reverse(-7520884157978160481L);
        supportedVersion = (3670016 >>> 83 | 3670016 << -83) & ~0;
        errorPrefixIndex = 640 >>> 198 | 640 << -198;
        errorPrefixKey = Long.reverse(-7520884157978160481L);
        errorMiddleIndex = Integer.reverse(-805306368);
        errorMiddleKey = Long.reverse(-459239942261222753L);
        errorMiddleMask = Long.reverse(7926335344172072960L);
        errorSuffixIndex = 12288 >>> 202 | 12288 << -202;
        errorSuffixKey = Long.reverse(-459239942261222753L);
        errorSuffixMask = Long.reverse(7926335344172072960L);
        firstValueColumnIndex = Integer.reverse(-1342177280);
        firstValueColumnKey = Long.reverse(-459239942261222753L);
        firstValueColumnMask = Long.reverse(7926335344172072960L);
        secondValueColumnIndex = (114688 >>> 205 | 114688 << ~205 + 1) & ~0;
        secondValueColumnKey = Long.reverse(-459239942261222753L);
        secondValueColumnMask = Long.reverse(7926335344172072960L);
        decodedCount = Integer.reverse(-268435456);
        encryptedCount = Integer.reverse(-268435456);
        // Both tables must exist before loadEncryptedStrings runs, because it stores into
        // encrypted directly; moving the call above these lines would make those stores throw
        // NullPointerException.
        decoded = new String[decodedCount];
        encrypted = new String[encryptedCount];
        loadEncryptedStrings();
    }

    /**
     * Fills the encrypted table during class initialization; any failure, checked or not, is
     * rethrown unchanged through sneakyThrow, and a non-Error thrown here reaches callers as
     * ExceptionInInitializerError.
     */
    private static void loadEncryptedStrings() {
        try {
            seed = -483403151126428257L;
            // XORing the seed with a fixed constant yields the 64-bit value whose bytes become the
            // DES key.
            final long desKey = seed ^ 0x507a2c7b42fae982L;
            // Cipher and key factory names are assembled from byte arrays at run time; an unknown
            // name throws here and aborts class initialization through the catch below.
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), 69, (byte) (10 + 73), (byte) (37 + 10), (byte) (40 + 27), (byte) (30 + 36), (byte) (16 + 51), (byte) (16 + 31), (byte) (58 + 22), 75, (byte) (51 + 16), (byte) (70 + 13), (byte) (42 + 11), (byte) (7 + 73), (byte) (52 + 45), (byte) (67 + 33), (byte) (14 + 86), (byte) (88 + 17), (byte) (62 + 48), (byte) (5 + 98)}, StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (49 + 19), 69, (byte) (49 + 34)}, StandardCharsets.UTF_8));
            final byte[] bArray = new byte[8];
            // Bytes are taken most significant first: byte 0 is the top 8 bits, and for i = 1
            // shifting left by 8 drops the top byte so >>> 56 leaves the second byte, down to the
            // lowest byte at i = 7.
            bArray[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                bArray[i] = (byte) (desKey << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec uses the first eight bytes of bArray, and
            // the IV length must match the eight-byte DES block.
            cipher.init(
                    2,
                    secretKeyFactory.generateSecret(new DESKeySpec(bArray)),
                    new IvParameterSpec(new byte[8])
            );
            // With length 1 the loop body runs once, with i = 0.
            final int length = 1;
            for (int i = 0; i < length; i++) {
                switch (i) {
                    case 0 -> {
                        // Case 0 stores indexes 0 through 14, each produced by a StringDecoder7
                        // routine from a literal, a byte and a selector number; the count fields
                        // must be at least 15 for these stores to stay in bounds.
                        encrypted[0] = StringDecoder7.F("\u050d\u0520\u0545\u050e\u052d\u0515\u0535\u0546\u0558\u0532\u0553\u0536\u0550\u0532\u0559\u052c\u053b\u0560\u0564\u0539\u0551\u0556\u052d\u052e",
                                (byte) 30,
                                70);
                        encrypted[1] = StringDecoder7.E("\u051f\u051e\u0553\u0521\u052f\u0557\u052b\u055a\u0548\u0529\u052f\u0551\u0539\u055d\u0552\u053d\u0532\u055a\u0546\u0563\u055f\u0566\u052d\u052e",
                                (byte) 30,
                                69);
                        encrypted[2] = StringDecoder7.A("\u0104\u00f3\u010f\u0117\u0101\u0110\u0109\u010c\u0106\u00fb\u0113\u013a\u00ff\u0101\u013f\u0136\u0139\u012f\u0119\u011f\u011b\u0147\u010e\u010f",
                                (byte) 30,
                                65);
                        encrypted[3] = StringDecoder7.E("\u054d\u050f\u0514\u0529\u052a\u0516\u0513\u0544\u0537\u052f\u054b\u0526\u0540\u051d\u053a\u053f\u0564\u055c\u0535\u053e\u053c\u0566\u052d\u052e",
                                (byte) 30,
                                69);
                        encrypted[4] = StringDecoder7.E("\u050b\u0551\u0511\u052a\u054b\u0557\u0527\u054c\u051b\u052a\u0551\u054e\u0550\u0530\u0529\u0530\u0563\u0522\u0541\u055b\u0532\u0540\u052d\u052e",
                                (byte) 30,
                                69);
                        encrypted[5] = StringDecoder7.A("\u012e\u0123\u010d\u0128\u00f6\u012a\u0112\u0128\u00fb\u00fc\u011c\u013f\u0141\u012b\u0117\u013f\u0144\u0136\u010f\u0120\u0112\u0121\u010e\u010f",
                                (byte) 30,
                                65);
                        encrypted[6] = StringDecoder7.B("\u012b\u0121\u010e\u0126\u0116\u010c\u0107\u012e\u0137\u00f5\u0110\u00fd\u0133\u010e\u0122\u0113\u0141\u0102\u011b\u0104\u011c\u0121\u010e\u010f",
                                (byte) 30,
                                66);
                        encrypted[7] = StringDecoder7.A("\u011e\u00f4\u00ff\u0128\u0116\u0108\u010a\u0106\u0111\u0136\u0130\u013a\u00fe\u0119\u012f\u0119\u0133\u00f7\u0124\u0140\u011a\u0128\u0144\u014b\u013e\u010c\u0105\u0141\u0130\u012e\u0127\u0123",
                                (byte) 30,
                                65);
                        encrypted[8] = StringDecoder7.C("\u0480\u0488\u0484\u0482\u0448\u0489\u047e\u0484\u045a\u047d\u0471\u0485\u048c\u046d\u048a\u0487\u0456\u046d\u0487\u0494\u046b\u049b\u0462\u0463",
                                (byte) 30,
                                67);
                        encrypted[9] = StringDecoder7.B("\u012f\u012c\u0117\u010c\u0100\u011a\u010e\u012b\u013b\u013e\u00f4\u011c\u0113\u012f\u00fe\u00fe\u013f\u0116\u0115\u0102\u0127\u011d\u0141\u0126\u0118\u012b\u0105\u013c\u0102\u0122\u0130\u010f",
                                (byte) 30,
                                66);
                        encrypted[10] = StringDecoder7.F("\u0509\u0525\u054b\u0524\u0514\u054e\u055a\u051a\u0539\u0530\u0514\u0522",
                                (byte) 30,
                                70);
                        encrypted[11] = StringDecoder7.C("\u043a\u0457\u045f\u0480\u0475\u0464\u0476\u0466\u044d\u0487\u047a\u046c\u0466\u0484\u0470\u044f\u0470\u0481\u0486\u045a\u046f\u0469\u0468\u0467\u04a1\u045b\u0498\u048c\u045c\u0495\u046e\u0492\u0488\u04a9\u0497\u0464\u0474\u04a4\u0487\u04aa\u049c\u0479\u04a9\u047e\u048a\u04a5\u0485\u046d\u0480\u0492\u0487\u04a9\u0490\u0495\u0491\u0496\u0497\u049a\u04b0\u0493\u049c\u0491\u04ae\u04bd",
                                (byte) 30,
                                67);
                        encrypted[12] = StringDecoder7.A("\u0107\u012c\u0128\u00f6\u0124\u0136\u0126\u0124\u0132\u011c\u012c\u0103",
                                (byte) 30,
                                65);
                        encrypted[13] = StringDecoder7.E("\u052e\u0554\u051d\u0551\u054c\u0554\u0510\u052b\u0547\u054d\u052d\u0527\u053f\u0550\u0552\u051f\u0542\u0557\u0523\u0562\u0551\u0556\u052d\u052e",
                                (byte) 30,
                                69);
                        encrypted[14] = StringDecoder7.B("\u012a\u0102\u0116\u0134\u0106\u012c\u0110\u00f9\u010b\u0116\u010c\u00f7\u012f\u0119\u010a\u012c\u013c\u0111\u0135\u0123\u0137\u0111\u010e\u010f",
                                (byte) 30,
                                66);
                    }
                    case 1 -> {
                        encrypted[0] = StringDecoder7.B("\u00ee\u0101\u0126\u00ef\u010e\u00f6\u0116\u0127\u0139\u0113\u0134\u010a\u0119\u012d\u0141\u010f\u0117\u0138\u0131\u011b\u0147\u0111\u010e\u010f",
                                (byte) 30,
                                66);
                        encrypted[1] = StringDecoder7.A("\u0100\u00ff\u0134\u0102\u0110\u0138\u010c\u013b\u0129\u010a\u010e\u0131\u0100\u00f9\u0118\u0117\u011c\u0135\u0111\u011f\u0121\u0137\u010e\u010f",
                                (byte) 30,
                                65);
                        encrypted[2] = StringDecoder7.A("\u0104\u00f3\u010f\u0117\u0101\u0110\u0109\u010c\u0106\u00fb\u0114\u0131\u0139\u00f7\u0133\u013e\u0138\u0145\u0103\u0110\u0149\u0142\u0138\u0135\u0145\u0108\u014b\u0139\u0109\u011c\u0151\u0130",
                                (byte) 30,
                                65);
                        encrypted[3] = StringDecoder7.B("\u012e\u00f0\u00f5\u010a\u010b\u00f7\u00f4\u0125\u0118\u0110\u012e\u010c\u013b\u0135\u010a\u010b\u00f6\u0125\u0110\u0141\u011f\u0147\u010e\u010f",
                                (byte) 30,
                                66);
                        encrypted[4] = StringDecoder7.B("\u00ec\u0132\u00f2\u010b\u012c\u0138\u0108\u012d\u00fc\u010b\u0132\u0120\u012d\u0142\u012b\u012f\u0125\u00fd\u0100\u0101\u011c\u0127\u0122\u014b\u014c\u014b\u0141\u0109\u0118\u012a\u0141\u013f",
                                (byte) 30,
                                66);
                        encrypted[5] = StringDecoder7.D("\u0482\u0477\u0461\u047c\u044a\u047e\u0466\u047c\u044f\u0450\u0470\u0480\u0454\u0490\u0474\u0488\u046f\u046a\u0469\u0455\u0490\u0493\u049d\u0467\u0474\u0494\u048d\u047f\u049e\u0464\u04a6\u04a7",
                                (byte) 30,
                                68);
                        encrypted[6] = StringDecoder7.A("\u012b\u0121\u010e\u0126\u0116\u010c\u0107\u012e\u0137\u00f5\u0110\u010f\u010b\u012e\u0118\u0122\u0102\u0126\u0137\u0121\u0123\u013e\u0126\u0118\u0147\u013a\u013c\u013d\u0148\u0119\u0111\u010d",
                                (byte) 30,
                                65);
                        encrypted[7] = StringDecoder7.A("\u011e\u00f4\u00ff\u0128\u0116\u0108\u010a\u0106\u0111\u0136\u0130\u013a\u00fe\u0119\u012f\u0119\u0133\u00f7\u0124\u0140\u011a\u0126\u0146\u012a\u011a\u0140\u0119\u012f\u0123\u013b\u0132\u0112",
                                (byte) 30,
                                65);
                        encrypted[8] = StringDecoder7.F("\u054b\u0553\u054f\u054d\u0513\u0554\u0549\u054f\u0525\u0548\u0539\u0532\u052b\u053a\u0534\u0514\u054b\u0561\u0524\u055f\u0561\u0566\u052d\u052e",
                                (byte) 30,
                                70);
                        encrypted[9] = StringDecoder7.B("\u012f\u012c\u0117\u010c\u0100\u011a\u010e\u012b\u013b\u013e\u00f4\u011c\u0113\u012f\u00fe\u00fe\u013f\u0116\u0115\u0102\u0127\u011e\u010a\u0125\u0144\u0135\u011b\u0118\u0125\u0140\u0150\u014f",
                                (byte) 30,
                                66);
                        encrypted[10] = StringDecoder7.A("\u0133\u0108\u0128\u010d\u0114\u0105\u00f2\u00ed\u0118\u011b\u00fd\u0103",
                                (byte) 30,
                                65);
                        encrypted[11] = StringDecoder7.D("\u043a\u0457\u045f\u0480\u0475\u0464\u0476\u0466\u044d\u0487\u047a\u046c\u0466\u0484\u0470\u044f\u0470\u0481\u0486\u045a\u046f\u0469\u0468\u0467\u04a1\u045b\u0498\u048c\u045c\u0495\u046e\u0492\u0488\u04a9\u0497\u0464\u0474\u04a4\u0487\u04aa\u049c\u0479\u04a9\u047e\u048a\u04a5\u0485\u046d\u0480\u0492\u0487\u04a9\u0490\u049a\u0477\u047a\u049f\u049b\u04b8\u047b\u049c\u04a1\u04a2\u04a1",
                                (byte) 30,
                                68);
                        encrypted[12] = StringDecoder7.C("\u0472\u0457\u0469\u0477\u0461\u0447\u0480\u044f\u044b\u048d\u046e\u0457",
                                (byte) 30,
                                67);
                        encrypted[13] = StringDecoder7.C("\u0463\u0489\u0452\u0486\u0481\u0489\u0445\u0460\u047c\u0482\u0463\u045e\u046d\u0447\u0475\u044e\u0454\u0478\u0465\u0496\u047d\u0475\u0462\u0463",
                                (byte) 30,
                                67);
                        encrypted[14] = StringDecoder7.E("\u0549\u0521\u0535\u0553\u0525\u054b\u052f\u0518\u052a\u0535\u0529\u0546\u054b\u055f\u0542\u0532\u0560\u0557\u0561\u0532\u055a\u0530\u052d\u052e",
                                (byte) 30,
                                69);
                    }
                    case 2 -> encrypted[0] = StringDecoder7.F("\u050a\u0546\u054e\u0523\u0529\u0555\u053a\u0515\u0554\u0551\u052f\u0526\u0559\u052c\u0551\u052c\u0536\u0516\u0559\u0521\u0568\u0530\u052d\u052e",
                            (byte) 30,
                            70);
                    case 4 -> encrypted[0] = StringDecoder7.B("\u0130\u010d\u0131\u0123\u0117\u0109\u0137\u0105\u010a\u0114\u0106\u0129\u0116\u011b\u012c\u013b\u0138\u00fb\u0122\u0144\u0123\u0137\u010e\u010f",
                            (byte) 30,
                            66);
                    default -> {
                    }
                }
            }
        } catch (Throwable e) {
            // The cast inside sneakyThrow is erased, so the original Throwable propagates without
            // wrapping; the throw keyword here only satisfies the compiler, as sneakyThrow never
            // returns.
            throw sneakyThrow(e);
        }
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to give the DES key bits; this runs even
        // when the cached string is returned.
        final long desKey = key ^ 0x76L ^ 0x507a2c7b42fae982L;
        // Decryption happens only on the first request for an index, and later calls return the
        // cached string; an index outside the tables throws ArrayIndexOutOfBoundsException.
        if (decoded[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (6 + 62), (byte) (59 + 10), (byte) (48 + 35), (byte) (45 + 2), (byte) (52 + 15), 66, (byte) (61 + 6), (byte) (29 + 18), (byte) (78 + 2), (byte) (21 + 54), (byte) (31 + 36), (byte) (45 + 38), 53, (byte) (51 + 29), (byte) (22 + 75), (byte) (7 + 93), (byte) (71 + 29), (byte) (50 + 55), (byte) (72 + 38), (byte) (76 + 27)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (17 + 52), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm or padding is wrapped in an unchecked RuntimeException with
                // a message from StringDecoder7, while key and decryption failures escape as the
                // checked exceptions the method declares.
                throw new RuntimeException(StringDecoder7.C("\u0496\u04a3\u04a2\u0465\u04a5\u04a1\u049c\u04a5\u04b0\u049f\u046c\u04aa\u04ae\u04a7\u04aa\u04b0\u0472\u080d\u07d8\u07e1\u07ef\u07e8\u0812\u07f0\u080b\u07f4\u0814\u0814\u0801", (byte) 42, 67));
            }
            final byte[] bArray = new byte[8];
            // Same most-significant-first split as in loadEncryptedStrings, so a given 64-bit
            // value always maps to the same key bytes.
            bArray[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                bArray[i] = (byte) (desKey << (i * 8) >>> 56);
            }
            cipher.init(
                    2,
                    secretKeyFactory.generateSecret(new DESKeySpec(bArray)),
                    new IvParameterSpec(new byte[8])
            );
            // The stored text is Base64-decoded, decrypted with doFinal and read as UTF-8; if
            // decoding or doFinal throws, nothing is cached and the next call tries again.
            decoded[index] = new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(
                                    encrypted[index]
                            )
                    ), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    /**
     * Sets the inherited connection: the boolean setting chooses between a remote server built
     * from four string settings and a local file resolved against dataFolder().
     */
    @Override
    protected void bindQuery(Client settings) {
        // Setting keys come from cells 0 and 2 to 5 of Linkage.cells; cell 1 is skipped because
        // bootstrapHandle keeps the bootstrap handle there.
        if (settings.getBoolean(linked(0, "\u3e80", remoteFlagIndex, remoteFlagKey ^ remoteFlagMask))) {
            final String firstSetting = settings.getString(linked(2, "\u3e83", firstSettingIndex, firstSettingKey ^ firstSettingMask));
            final String secondSetting = settings.getString(linked(3, "\u3e86", secondSettingIndex, secondSettingKey ^ secondSettingMask));
            final String thirdSetting = settings.getString(linked(4, "\u3e89", thirdSettingIndex, thirdSettingKey ^ thirdSettingMask));
            final String fourthSetting = settings.getString(linked(5, "\u3e8c", fourthSettingIndex, fourthSettingKey ^ fourthSettingMask));
            final Properties properties = new Properties();
            // parse receives the settings in the order first, fourth, second, third, plus an empty
            // Properties and the options of LoginMode.instance; keep this order in step with
            // parse's parameters.
            final ServerConfig config = ServerConfig.parse(
                    firstSetting,
                    fourthSetting,
                    secondSetting,
                    thirdSetting,
                    properties,
                    LoginMode.instance.options()
            );
            connection = ConnectionFactory.create(owner, config);
        } else {
            // Local branch: the file name comes from cell 6 and is resolved against dataFolder(),
            // again with an empty Properties.
            final File file = new File(
                    dataFolder(),
                    linked(6, "\u3e8f", fileNameIndex, fileNameKey ^ fileNameMask)
            );
            final Properties properties = new Properties();
            connection = SqlConnectionFactory.create(
                    owner,
                    file,
                    properties
            );
        }
    }

    /**
     * Handles one result row: reads the account name into the inherited accountName field, checks
     * the version column, then reads two further columns and passes all three to loadAccount with
     * null as the last argument.
     */
    @Override
    protected void processRow(final ResultSet set) throws SQLException {
        accountName = set.getString(linked(7, "\u3e80", accountColumnIndex & accountColumnBits, accountColumnKey));
        final int version = set.getInt(linked(8, "\u3e83", versionColumnIndex, versionColumnKey));
        // A row whose version differs from supportedVersion aborts with an
        // UnsupportedOperationException whose message is prefix, name, middle text, version and
        // suffix; accountName has already been assigned by then.
        if (version != supportedVersion) {
            throw new UnsupportedOperationException(
                    linked(9, "\u3e86", errorPrefixIndex, errorPrefixKey) + accountName + linked(10, "\u3e89", errorMiddleIndex, errorMiddleKey ^ errorMiddleMask) + version + linked(11, "\u3e8c", errorSuffixIndex, errorSuffixKey ^ errorSuffixMask)
            );
        }
        // These columns are read only after the version check passes, so a row with another
        // version never reaches loadAccount.
        final String firstValue = set.getString(linked(12, "\u3e8f", firstValueColumnIndex, firstValueColumnKey ^ firstValueColumnMask));
        final String secondValue = set.getString(linked(13, "\u3e92", secondValueColumnIndex, secondValueColumnKey ^ secondValueColumnMask));
        loadAccount(accountName, firstValue, secondValue, null);
    }

    /**
     * Passes config, the standard AuthStorage and two texts from cells 14 and 15 to the
     * superclass; creating an instance first initializes the class, so every index and key is
     * already set.
     */
    public DatabaseAccountLoader(final AuthConfig config) {
        super(config, AuthStorage.standard, linked(14, "\u3e80", primaryTextIndex, primaryTextKey ^ primaryTextMask), linked(15, "\u3e83", secondaryTextIndex, secondaryTextKey ^ secondaryTextMask));
    }

    /**
     * Rethrows any Throwable without a throws clause at the call site: T is inferred as
     * RuntimeException and the cast is erased, so checked exceptions pass through unchanged; it
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Resolves a string through a call site bootstrapped by c and cached in the given cell.
    private static String linked(int cell, String siteName, int index, long key) {
        // Each call site owns one cell: linked uses 0 and 2 through 15, and bootstrapHandle uses
        // 1, which fills all 16 slots, so a new call needs the array enlarged.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                // Bootstrapping runs only while the cell is empty; if threads race, keep lets the
                // first stored Linkage win and all use it, and a LinkageError, including
                // BootstrapMethodError from Linkage.site, is cached so later calls rethrow it
                // rather than retry.
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), siteName, siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs the static call type to be exactly (int, long) -> String, hence
            // the cast on the result; anything thrown, including a cached error from get, leaves
            // through Linkage.pass without wrapping.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns the handle to c, kept in cell 1 so the lookup happens once; a reflective failure is
     * turned into the matching LinkageError and cached like a failed call site.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DatabaseAccountLoader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Type (Lookup, String, MethodType) -> Object, which findStatic must match exactly to find c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type (int, long) -> String that every call site built by c must have; Linkage.site compares
     * the target's type against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Immutable pair of a linked value or the LinkageError met while linking it; once keep places
     * one in a cell it is never replaced, so each cell keeps its first result, success or failure.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps an earlier entry, so the Linkage returned may differ from the
            // one just built when another thread stored first.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2]; Errors pass through as they are and any other Throwable
         * becomes a BootstrapMethodError, which callers cache.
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
         * Requires a bootstrap with at least two parameters and a Lookup first, calls it, then
         * passes the result through an identity handle for the Class in arguments[2], which
         * converts it to that type or throws; failures are wrapped as in site.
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
         * Maps a reflective failure to a LinkageError: a cause that already is one is returned as
         * it is; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * become the matching Error, and anything else an IncompatibleClassChangeError.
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
            // The new error's cause is the original exception's cause when present, else the
            // exception itself; initCause succeeds because each error was just built with only a
            // message.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, used by linked so invocation failures escape
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
