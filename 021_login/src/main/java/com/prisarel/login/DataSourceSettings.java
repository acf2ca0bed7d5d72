/*
 * Configures a server-type database connection for a HikariConfig. It builds a URL from the
 * ConfigReader's name, port and domain, sets a data source class name and five data source
 * properties, and removes two keys from a Properties object. None of those pieces of text are
 * written inline: each comes from a private accessor that passes an int index and a long seed to a
 * linked call site. The call site's target reads the Base64 entry at that index in
 * encryptedStrings, decrypts it with a DESKeySpec key derived from the seed, and caches the text
 * in decryptedStrings. The static initializer must finish before any accessor runs, because it
 * sets the index and seed fields and fills both arrays. Linkage keeps each accessor's call site,
 * or its linkage failure, in an atomic array so that racing first calls end up with one shared
 * result.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DataSourceSettings extends AbstractDataSourceSettings {

    /**
     * Sizes encryptedStrings. The static block sets it to 12: 402653184 (bits 27 and 28) rotated
     * right by 217 mod 32 = 25 leaves bits 2 and 3.
     */
    private static int encryptedStringCount;
    private static int dataSourceMaskHigh;
    private static long propertyKeySeedA;
    private static long removeKeySeedA;
    private static int propertyNameMask;
    private static int removeKeyMask;
    private static int urlPartMask;
    private static long urlSeedA;
    private static int urlSeedB;
    private static int dataSourceMaskLow;
    private static long propertySeedB;
    private static long propertySeedC;
    private static long propertyKeyMaskB;
    private static int removeKeyMaskB;
    private static long decryptKey;
    private static long decryptSeed;
    private static long dataSourceClassSeed;
    private static long urlSeparatorSeed;
    private static long firstPropertySeed;
    /**
     * Integer.reverse(0) is 0, so getTypeName asks for index 0. This runs before the static block
     * because static initializers run in textual order.
     */
    private static int nameSeed = Integer.reverse(0);
    private static long thirdPropertySeed;
    private static int propertyMaskC;
    private static int propertyMaskD;
    /**
     * Sizes decryptedStrings. Integer.reverse(805306368) moves bits 28 and 29 to bits 3 and 2,
     * giving 12, the same as encryptedStringCount, so both arrays share one index range.
     */
    private static int decryptedStringCount;
    /**
     * Decryption cache indexed like encryptedStrings. A null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long fourthPropertySeed;
    private static long fifthPropertySeed;
    private static long secondPropertySeed;
    private static int propertyMaskE;
    private static int urlMask;
    private static long urlSeedC;
    private static long urlSeedD;
    /**
     * Base64 cipher text for each index, filled once by loadEncryptedStrings and read by a() on
     * the first request for that index.
     */
    private static String[] encryptedStrings;
    private static int propertyMaskF;
    private static long removeKeySeedB;
    /**
     * Set in its own declaration before the static block runs. getTypeName XORs it with
     * decryptSeed to form the seed for index 0.
     */
    private static long nameSeedBase = Long.reverse(2534935596902473374L);

    static {
        // Most int fields below are built as (x >>> n | x << -n), which rotates x right by n mod
        // 32, because int shifts use only the low five bits of the count. The trailing & ~0 leaves
        // the value unchanged. For example, urlPartMask rotates 2 right by 1, giving 1, the index
        // buildUrl uses for its first piece.
        decryptSeed = Long.reverse(5908722711110090752L);
        urlPartMask = (2 >>> 1 | 2 << -1) & ~0;
        urlSeedD = Long.reverse(2534935596902473374L);
        urlSeedA = Long.reverse(5908722711110090752L);
        // 134 mod 32 is 6, and 128 rotated right by 6 is 2, the index for the port separator.
        urlMask = 128 >>> 134 | 128 << -134;
        urlSeparatorSeed = Long.reverse(8155427931860852382L);
        // Reversing 0xC0000000 moves bits 31 and 30 to bits 0 and 1, giving 3, the index for the
        // path separator.
        urlSeedB = Integer.reverse(-1073741824);
        urlSeedC = Long.reverse(8155427931860852382L);
        // Reverses to 4. dataSourceMaskLow is -1, since rotating all ones changes nothing, so
        // their AND in configure is also 4.
        dataSourceMaskHigh = Integer.reverse(536870912);
        dataSourceMaskLow = (-1 >>> 53 | -1 << -53) & ~0;
        dataSourceClassSeed = Long.reverse(8155427931860852382L);
        // 1310720 has bits 18 and 20 set; ~82 + 1 equals -82, and rotating right by 82 mod 32 = 18
        // gives 5. The next index fields work out the same way to 6, 7, 8 and 9 for the port,
        // domain, username and password keys.
        propertyMaskC = (1310720 >>> 82 | 1310720 << ~82 + 1) & ~0;
        firstPropertySeed = Long.reverse(8155427931860852382L);
        propertyMaskF = 1536 >>> 232 | 1536 << -232;
        secondPropertySeed = Long.reverse(8155427931860852382L);
        propertyMaskE = Integer.reverse(-536870912);
        propertySeedC = Long.reverse(2534935596902473374L);
        thirdPropertySeed = Long.reverse(5908722711110090752L);
        propertyNameMask = (256 >>> 229 | 256 << -229) & ~0;
        propertyKeyMaskB = Long.reverse(2534935596902473374L);
        fourthPropertySeed = Long.reverse(5908722711110090752L);
        propertyMaskD = Integer.reverse(-1879048192);
        propertyKeySeedA = Long.reverse(2534935596902473374L);
        fifthPropertySeed = Long.reverse(5908722711110090752L);
        // 5 rotated right by 31 is 5 rotated left by 1, giving 10. removeKeyMaskB below,
        // 0xC0000002 rotated left by 2, gives 11. Together the index fields cover 0 through 11
        // once each.
        removeKeyMask = (5 >>> 31 | 5 << -31) & ~0;
        removeKeySeedA = Long.reverse(8155427931860852382L);
        removeKeyMaskB = (-1073741822 >>> 158 | -1073741822 << -158) & ~0;
        removeKeySeedB = Long.reverse(2534935596902473374L);
        propertySeedB = Long.reverse(5908722711110090752L);
        decryptedStringCount = Integer.reverse(805306368);
        encryptedStringCount = (402653184 >>> 217 | 402653184 << -217) & ~0;
        // Both arrays must exist before loadEncryptedStrings writes into encryptedStrings and
        // before any accessor reaches a(). If they were missing, class initialization would fail
        // with a NullPointerException.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Must stay the last step, since it writes into encryptedStrings, which was only just
        // allocated.
        loadEncryptedStrings();
    }

    /**
     * Uses ConnectionMode.DEFAULT and passes the caller's consumer through to the superclass
     * unchanged.
     */
    public static DataSourceSettings create(
        DataFolderProvider<?> dataFolderProvider, ConfigReader configReader, Consumer<HikariConfig> configHandler) {
        return new DataSourceSettings(dataFolderProvider, configReader, configHandler, ConnectionMode.DEFAULT);
    }

    // Looked up by name from the call site bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Every call builds the key from the seed, but it is only used on a cache miss. Two
        // callers with the same index and different seeds would get whichever text was cached
        // first.
        long key = seed ^ 0x4aL ^ 0x2f0e5d4bb9175a95L;
        // Decryption happens at most once per index in the normal path; later calls skip the
        // cipher and return the stored string.
        if (decryptedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                // The transformation and key factory names are built from byte arrays at run time.
                // If either lookup fails, a RuntimeException with an encoded message is thrown and
                // nothing is cached, so the next call tries again.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (50 + 18), (byte) (30 + 39), (byte) (79 + 4),
                        (byte) (9 + 38), 67, (byte) (48 + 18), (byte) (61 + 6), (byte) (40 + 7), (byte) (9 + 71),
                        (byte) (65 + 10), (byte) (26 + 41), (byte) (55 + 28), 53, (byte) (66 + 14), (byte) (87 + 10),
                        (byte) (84 + 16), (byte) (76 + 24), (byte) (68 + 37), (byte) (77 + 33), (byte) (31 + 72)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (52 + 16), (byte) (27 + 42), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04ba\u04c7\u04c6\u0489\u04c9\u04c5\u04c0\u04c9\u04d4\u04c3\u0490\u04ce\u04d2\u04cb\u04ce\u04d4\u0496\u0831\u07fd\u082e\u0821\u0833\u0826\u081f\u0834\u0804\u0835",
                        (byte) 54, 67));
            }
            // Splits the 64-bit key into eight bytes, most significant first. For key
            // 0x0102030405060708, byte 0 is (key >>> 56) = 0x01, and for i = 3, key << 24 >>> 56
            // keeps the fourth-highest byte, 0x04.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (key << 8 * i >>> 56);
                ++i;
            }
            // The initialization vector is eight zero bytes. The same index and seed always yield
            // the same plaintext, which is why caching by index works.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8. Text that
            // is not valid Base64 throws IllegalArgumentException, and a wrong key usually
            // surfaces as BadPaddingException from doFinal.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Called once from the static block. Any Throwable raised inside, checked or not, escapes
     * through rethrow and fails class initialization.
     */
    private static void loadEncryptedStrings() {
        try {
            decryptKey = 8753515145212703940L;
            final long key = decryptKey ^ 0x2f0e5d4bb9175a95L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (64 + 4), (byte) (22 + 47), 83,
                    (byte) (16 + 31), (byte) (18 + 49), (byte) (50 + 16), (byte) (32 + 35), (byte) (9 + 38), 80,
                    (byte) (24 + 51), (byte) (51 + 16), (byte) (51 + 32), (byte) (42 + 11), (byte) (69 + 11),
                    (byte) (42 + 55), (byte) (45 + 55), (byte) (3 + 97), (byte) (76 + 29), (byte) (57 + 53),
                    (byte) (29 + 74)}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (62 + 7), 83},
                    StandardCharsets.UTF_8));
            // Derives eight key bytes from key using the same most-significant-first split as a().
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (key << 8 * i >>> 56);
                ++i;
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Because count is 1, the loop body runs once with step 0, and that pass fills
            // encryptedStrings indices 0 through 11.
            int count = 1;
            int step = 0;
            while (step < count) {
                switch (step) {
                    case 0:
                        // Each slot takes a StringDecoder7 result. a() later Base64-decodes that
                        // result, so every value stored here must be Base64 text.
                        encryptedStrings[0] = StringDecoder7.F("\u053f\u0555\u0556\u0543\u0559\u052b\u054d\u052f\u055e\u053b\u0554\u052f\u054a\u0532\u0534\u0555\u053d\u051f\u055d\u0559\u053d\u0546\u0522\u0562\u056a\u0561\u0551\u053e\u054d\u0545\u054c\u054a\u0534\u052d\u054a\u0534\u0533\u0555\u052e\u0558\u0559\u056d\u054f\u0580\u0555\u0570\u057b\u055e\u0553\u0540\u0555\u0573\u0564\u0589\u0550\u0551",
                                (byte) 33, 70);
                        encryptedStrings[1] = StringDecoder7.C("\u0487\u044f\u046f\u044c\u0488\u0473\u046d\u0481\u0485\u0499\u0475\u044e\u0476\u0491\u0491\u0491\u0476\u045b\u049e\u04a5\u04a0\u04a0\u04a3\u0462\u049f\u0499\u049a\u04a0\u0488\u047c\u049c\u0478",
                                (byte) 33, 67);
                        encryptedStrings[2] = StringDecoder7.C("\u0470\u044b\u044b\u048f\u0483\u0469\u044f\u0498\u0452\u0494\u046b\u0460",
                                (byte) 33, 67);
                        encryptedStrings[3] = StringDecoder7.D("\u0481\u044a\u0493\u0475\u0496\u0487\u0494\u0486\u0467\u0467\u045a\u0460",
                                (byte) 33, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u047a\u0490\u0491\u047e\u0494\u0466\u0488\u046a\u0499\u0476\u048f\u046a\u0485\u046d\u046f\u0490\u0478\u045a\u0498\u0494\u0478\u0481\u045d\u049d\u04a5\u049c\u048c\u0479\u0488\u0480\u0487\u0485\u046f\u0468\u0485\u046f\u046e\u0490\u0469\u0493\u0494\u04a8\u0488\u048d\u04be\u0493\u047f\u0499\u0491\u0495\u04a0\u049a\u0495\u0484\u04a1\u047f\u04a5\u049c\u04a3\u04a5\u04ad\u04b9\u04ae\u04c7\u04cd\u04d0\u048f\u04d3\u048b\u04b7\u04d5\u0490\u04b6\u04b6\u04ab\u04a0",
                                (byte) 33, 67);
                        encryptedStrings[5] = StringDecoder7.C("\u044b\u047f\u0466\u0461\u0463\u0465\u0450\u0479\u0484\u0489\u046d\u047a\u0473\u0473\u049c\u0490\u0480\u0483\u04a1\u047e\u0481\u047e\u046b\u046c",
                                (byte) 33, 67);
                        encryptedStrings[6] = StringDecoder7.E("\u0531\u0510\u0548\u052a\u0555\u0512\u0546\u052d\u055e\u0536\u054b\u051c\u0556\u0560\u0553\u051d\u055d\u0544\u055e\u0537\u0558\u0559\u0530\u0531",
                                (byte) 33, 69);
                        encryptedStrings[7] = StringDecoder7.B("\u00f5\u0138\u0130\u0118\u0131\u0109\u0131\u011a\u00f8\u0117\u00fe\u0121\u0116\u0139\u0122\u011f\u0128\u0139\u0107\u0148\u013b\u014d\u0114\u0115",
                                (byte) 33, 66);
                        encryptedStrings[8] = StringDecoder7.A("\u00f1\u0107\u00f4\u013d\u00f8\u013c\u0135\u0142\u013d\u00fd\u0136\u0109",
                                (byte) 33, 65);
                        encryptedStrings[9] = StringDecoder7.A("\u0113\u0124\u0118\u0117\u0138\u00fe\u011d\u0122\u013d\u0116\u0114\u0117\u012f\u013b\u0149\u0119\u0103\u013a\u0144\u0119\u012b\u014d\u0114\u0115",
                                (byte) 33, 65);
                        encryptedStrings[10] = StringDecoder7.C("\u0487\u046e\u048c\u045f\u0465\u0454\u0450\u0456\u0477\u0458\u046f\u048a\u046d\u047f\u0498\u045e\u048a\u0479\u0470\u048e\u048f\u0494\u046b\u046c",
                                (byte) 33, 67);
                        encryptedStrings[11] = StringDecoder7.B("\u0108\u00f2\u0117\u012b\u00fa\u00f7\u0128\u012b\u0117\u00fc\u00fd\u0111\u013e\u0126\u0102\u0109\u013f\u0146\u0136\u012a\u0120\u0109\u014c\u012a\u0122\u010e\u0125\u0125\u0136\u0114\u0115\u0131",
                                (byte) 33, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u047a\u0490\u0491\u047e\u0494\u0466\u0488\u046a\u0499\u0476\u048f\u046a\u0485\u046d\u046f\u0490\u0478\u045a\u0498\u0494\u0478\u0481\u045d\u049d\u04a5\u049c\u048c\u0479\u0488\u0480\u0487\u0485\u046f\u0468\u0485\u046f\u046e\u0490\u0469\u0493\u0494\u04a8\u0488\u0492\u0497\u048f\u048a\u04bd\u04c0\u04bb\u0479\u0490\u04b0\u048e\u04b0\u04c7\u04c5\u0483\u0499\u049e\u0499\u04cf\u048f\u049b",
                                (byte) 33, 68);
                        encryptedStrings[1] = StringDecoder7.A("\u0130\u00f8\u0118\u00f5\u0131\u011c\u0116\u012a\u012e\u0142\u011e\u00f7\u011f\u013a\u013a\u013a\u011f\u0104\u0147\u014e\u0149\u0140\u012d\u012b\u0121\u013e\u010d\u014a\u012c\u0125\u0134\u0118",
                                (byte) 33, 65);
                        encryptedStrings[2] = StringDecoder7.E("\u051f\u0536\u0546\u0553\u0532\u0525\u0517\u051a\u0546\u0550\u0556\u0525",
                                (byte) 33, 69);
                        encryptedStrings[3] = StringDecoder7.D("\u045d\u0481\u0469\u0488\u046a\u0470\u0451\u0475\u0464\u0455\u0489\u0460",
                                (byte) 33, 68);
                        encryptedStrings[4] = StringDecoder7.D("\u047a\u0490\u0491\u047e\u0494\u0466\u0488\u046a\u0499\u0476\u048f\u046a\u0485\u046d\u046f\u0490\u0478\u045a\u0498\u0494\u0478\u0481\u045d\u049d\u04a5\u049c\u048c\u0479\u0488\u0480\u0487\u0485\u046f\u0468\u0485\u046f\u046e\u0490\u0469\u0493\u0494\u04a8\u0488\u048d\u04be\u0493\u047f\u0499\u0491\u0495\u04a0\u049a\u0495\u0484\u04a1\u047f\u04a5\u049c\u04a3\u04a5\u04ad\u04b9\u04ae\u04c7\u049d\u04c7\u04a9\u049d\u04a3\u04b2\u04c4\u04ca\u04af\u04d5\u04c9\u04a0",
                                (byte) 33, 68);
                        encryptedStrings[5] = StringDecoder7.E("\u0510\u0544\u052b\u0526\u0528\u052a\u0515\u053e\u0549\u054e\u0531\u0562\u054c\u0515\u0533\u0560\u0530\u0538\u0538\u0553\u0568\u0543\u0530\u0531",
                                (byte) 33, 69);
                        encryptedStrings[6] = StringDecoder7.C("\u046c\u044b\u0483\u0465\u0490\u044d\u0481\u0468\u0499\u0471\u0488\u049b\u0491\u0479\u047c\u045c\u047b\u045b\u0462\u045b\u0498\u047e\u046b\u046c",
                                (byte) 33, 67);
                        encryptedStrings[7] = StringDecoder7.D("\u044c\u048f\u0487\u046f\u0488\u0460\u0488\u0471\u044f\u046e\u0454\u0464\u0466\u046c\u047b\u047e\u0480\u049d\u0495\u049f\u0486\u0485\u047f\u0476\u0473\u0465\u048c\u04a8\u04a8\u04a2\u049b\u04a3",
                                (byte) 33, 68);
                        encryptedStrings[8] = StringDecoder7.A("\u010d\u0137\u010a\u0114\u0108\u0128\u012a\u0135\u00f4\u012e\u0118\u0109",
                                (byte) 33, 65);
                        encryptedStrings[9] = StringDecoder7.A("\u0113\u0124\u0118\u0117\u0138\u00fe\u011d\u0122\u013d\u0116\u0115\u0112\u0118\u0135\u011e\u011c\u0143\u0106\u0143\u0128\u011a\u0127\u0114\u0115",
                                (byte) 33, 65);
                        encryptedStrings[10] = StringDecoder7.D("\u0487\u046e\u048c\u045f\u0465\u0454\u0450\u0456\u0477\u0458\u046f\u0499\u049b\u047c\u048c\u04a1\u049b\u049e\u046c\u045d\u0485\u047e\u046b\u046c",
                                (byte) 33, 68);
                        encryptedStrings[11] = StringDecoder7.B("\u0108\u00f2\u0117\u012b\u00fa\u00f7\u0128\u012b\u0117\u00fc\u00fd\u0111\u013e\u0126\u0102\u0109\u013f\u0146\u0136\u012a\u0120\u010e\u013e\u011e\u0140\u0142\u0149\u0150\u0155\u0116\u010e\u0142",
                                (byte) 33, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u012d\u00f6\u0136\u0108\u013e\u012b\u013d\u013c\u00fc\u0100\u0124\u0109",
                                (byte) 33, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u046f\u048f\u0474\u047c\u0488\u0471\u048e\u044f\u0498\u0468\u046e\u047c\u047d\u0474\u045d\u0499\u045b\u048f\u04a1\u046e\u045d\u0466\u049f\u0495\u047d\u04a5\u04aa\u0497\u04a7\u047a\u049e\u04ae",
                                (byte) 33, 68);
                        break;
                    default:
                        break;
                }
                ++step;
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions leave this method without being declared. The throw
            // keyword tells the compiler that this branch ends.
            throw rethrow(thrown);
        }
    }

    @Override
    protected String buildUrl(final ConfigReader configReader) {
        // Concatenates piece 1, the name, piece 2, the port, piece 3 and the domain, in that
        // order. The port is an int, so it is appended in decimal, for example 3306.
        return urlScheme(urlPartMask, urlSeedD ^ urlSeedA) + configReader.getName() +
            urlPortSeparator(urlMask, urlSeparatorSeed) + configReader.getPort() +
            urlPathSeparator(urlSeedB, urlSeedC) + configReader.getDomain();
    }

    @Override
    protected void configure(final HikariConfig hikariConfig, final ConfigReader configReader) {
        // Index 4. The data source class name is set before any properties are added.
        final String className = dataSourceClassName(dataSourceMaskHigh & dataSourceMaskLow, dataSourceClassSeed);
        hikariConfig.setDataSourceClassName(className);
        // Each key and value pair follows the same pattern: fetch the key text by index (5 to 9
        // here), read the matching ConfigReader value and add it as a data source property.
        final String nameKey = namePropertyKey(propertyMaskC, firstPropertySeed);
        final String name = configReader.getName();
        hikariConfig.addDataSourceProperty(nameKey, name);
        final String portKey = portPropertyKey(propertyMaskF, secondPropertySeed);
        // Converted to a String before being added, so the property holds the port's decimal text
        // rather than an Integer.
        final String port = Integer.toString(configReader.getPort());
        hikariConfig.addDataSourceProperty(portKey, port);
        // Here and for the next two keys, the seed is the XOR of two seed fields, while the index
        // is a single field.
        final String domainKey = domainPropertyKey(propertyMaskE, propertySeedC ^ thirdPropertySeed);
        final String domain = configReader.getDomain();
        hikariConfig.addDataSourceProperty(domainKey, domain);
        final String usernameKey = usernamePropertyKey(propertyNameMask, propertyKeyMaskB ^ fourthPropertySeed);
        final String username = configReader.getUsername();
        hikariConfig.addDataSourceProperty(usernameKey, username);
        final String passwordKey = passwordPropertyKey(propertyMaskD, propertyKeySeedA ^ fifthPropertySeed);
        final String password = configReader.getPassword();
        hikariConfig.addDataSourceProperty(passwordKey, password);
    }

    /**
     * Equivalent to create with a null consumer, so it also uses ConnectionMode.DEFAULT.
     */
    public static DataSourceSettings createDefault(DataFolderProvider<?> dataFolderProvider, ConfigReader configReader) {
        return create(dataFolderProvider, configReader, null);
    }

    /**
     * Private, so instances come only from the three static factories. Each one fixes the
     * DatabaseType to SERVER.
     */
    private DataSourceSettings(
        DataFolderProvider<?> dataFolderProvider, ConfigReader configReader, Consumer<HikariConfig> configConsumer,
        ConnectionMode connectionMode) {
        super(DatabaseType.SERVER, dataFolderProvider, configReader, configConsumer, connectionMode);
    }

    // Bootstrap for the string call sites; looked up by name.
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        // Shaped like an invokedynamic bootstrap: (Lookup, String, MethodType) returning Object,
        // as bootstrapType describes. It finds a static method of this class whose name and
        // descriptor are built from encoded data, adapts it with asType to the requested type, and
        // wraps it in a MutableCallSite. The name argument only appears in the error message.
        try {
            // asType must produce the exact type Linkage.site compares against, (int, long)
            // returning String, or site throws WrongMethodTypeException.
            return new MutableCallSite(lookup.findStatic(DataSourceSettings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04be\u04e0\u04e2\u04c2\u04e6\u0505\u04fd\u0513\u04ff\u04ce\u050c\u0502\u0510\u050a\u04d3\u04f8\u051a\u0519\u0511\u0517\u0511\u04e6",
                    (byte) 75, 68), DataSourceSettings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup or descriptor errors are wrapped in a RuntimeException whose message includes
            // the requested name and type. Linkage.site then wraps that in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("\u04f9\u0506\u0505\u04c8\u0508\u0504\u04ff\u0508\u0513\u0502\u04cf\u050d\u0511\u050a\u050d\u0513\u04d5\u0870\u083c\u086d\u0860\u0872\u0865\u085e\u0873\u0843\u0874\u04eb",
                    (byte) 75, 68) + name + StringDecoder7.E("\u0541", (byte) 75, 69) + type.toString(), e);
        }
    }

    @Override
    protected String getTypeName() {
        // Index 0, with the seed formed as nameSeedBase ^ decryptSeed.
        return typeName(nameSeed, nameSeedBase ^ decryptSeed);
    }

    /**
     * Unlike createDefault, which also passes no consumer, this selects
     * ConnectionMode.ALTERNATIVE.
     */
    public static DataSourceSettings createWithoutConsumer(DataFolderProvider<?> dataFolderProvider, ConfigReader configReader) {
        return new DataSourceSettings(dataFolderProvider, configReader, null, ConnectionMode.ALTERNATIVE);
    }

    @Override
    protected void applyOptionalProperty(final Properties properties, final boolean enabled) {
        // Calls the superclass first, then removes two keys (indices 10 and 11), so both keys are
        // gone even if the superclass had just added them. Removing a key that is absent changes
        // nothing.
        super.applyOptionalProperty(properties, enabled);
        final String firstKey = firstRemovedKey(removeKeyMask, removeKeySeedA);
        properties.remove(firstKey);
        final String secondKey = secondRemovedKey(removeKeyMaskB, removeKeySeedB ^ propertySeedB);
        properties.remove(secondKey);
    }

    /**
     * The unchecked cast to T is erased at run time, so the original Throwable is rethrown as it
     * is. The RuntimeException return type exists only so callers can write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Template for every string accessor. On the first call it asks the bootstrap for a call site
     * and stores it, or the LinkageError, in this accessor's Linkage cell. Every call then invokes
     * the cell's current target with the index and seed. This one uses cell 0; buildUrl passes it
     * index 1.
     */
    private static String urlScheme(int key, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments are the lookup, a call-site name and decryptType, in the order
                // that c and Linkage.site expect: Linkage.site reads the type at position 2.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // Linkage failures are stored too, so later calls rethrow the same error through
                // get() instead of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's static type to be exactly (int, long) returning
            // String. The String cast and the int and long arguments supply that type; any
            // mismatch throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            // Errors from the target, including checked cipher exceptions declared by a(),
            // propagate unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the handle to c once and caches it in cell 1, which no string accessor uses.
     * Reflective failures are converted into the matching LinkageError before being stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DataSourceSettings.class, "c", bootstrapType()),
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
     * Must match c's parameter list exactly, or findStatic throws NoSuchMethodException, which is
     * cached as NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type each string call site must have. It also matches the parameters of a().
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2. buildUrl passes index 2 for the text between the name and the port.
     */
    private static String urlPortSeparator(int key, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3. Receives index 3 from buildUrl for the text before the domain.
     */
    private static String urlPathSeparator(int key, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4, index 4. It passes the same call-site name as urlScheme, but because its cell is
     * separate it links a call site of its own.
     */
    private static String dataSourceClassName(int key, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5, read with index 5 for the key that holds the name.
     */
    private static String namePropertyKey(int key, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6, index 6, for the port key.
     */
    private static String portPropertyKey(int key, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7, index 7, for the domain key.
     */
    private static String domainPropertyKey(int key, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8, index 8, for the username key.
     */
    private static String usernamePropertyKey(int key, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9, index 9, for the password key.
     */
    private static String passwordPropertyKey(int key, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10, but getTypeName passes index 0, so it reads the same cache slot urlScheme would
     * read if given index 0.
     */
    private static String typeName(int key, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11, index 10, for the first key that applyOptionalProperty removes.
     */
    private static String firstRemovedKey(int key, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12, index 11, for the second key that applyOptionalProperty removes.
     */
    private static String secondRemovedKey(int key, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site (or its linkage failure) once per cell.
    private static final class Linkage {
        /**
         * Thirteen cells: 0 and 2 through 12 for the string accessors and 1 for the bootstrap
         * handle. A null cell means that entry has not been linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer install a Linkage. A thread that loses the race
         * discards its own result and returns the stored one, so every caller of a cell sees the
         * same value or error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Returns the stored value, or throws the stored LinkageError again on every call after a
         * failed link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the given arguments and checks that the result is a CallSite
         * whose target type equals arguments[2]. Errors pass through unchanged, and any other
         * Throwable is wrapped in a BootstrapMethodError.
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
         * Requires a bootstrap that takes at least two parameters, the first being Lookup. It runs
         * the bootstrap and passes the result through an identity handle of the class in
         * arguments[2], which casts it to that class.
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
         * Maps a reflective exception to a LinkageError. If the cause is already a LinkageError,
         * it is returned. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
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
            // Records the underlying cause when there is one, or else the reflective exception
            // itself, so the stack trace still shows the original failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow. It lets invokeExact's Throwable leave the
         * accessors without a throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
