/*
 * Formats durations held in a DurationParts object as strings, joining its pattern getters with
 * separator text that is stored encrypted and decrypted on first use. Class initialization fills
 * encodedTable with Base64 text and then builds the message locale from two decrypted strings, so
 * both arrays must exist before that locale is built. Each separator comes from its own
 * decryptSite method. That method links a MutableCallSite once, through the bootstrap method c and
 * a Linkage cell, and then invokes its target with an index and a long key. a(...) is the method
 * of that shape: it derives a DES key from the long, decrypts the table entry at the index and
 * caches the plaintext in decodedCache.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCipher2 {
    /**
     * Index, key and mask fields come in groups, one group per separator call. At the call, a mask
     * is combined with & for an index or ^ for a key, so only the combined value reaches the
     * decryption, and changing either half changes that input.
     */
    private static long siteKey16;
    private static long siteKeyMask10;
    private static int siteIndex12;
    private static long siteKeyMask9;
    private static int siteIndex0;
    private static long siteKey7;
    /**
     * Set in its declaration, like siteKey2 and siteKeyMask2, rather than in the static block.
     * Static initializers run in textual order and these declarations come before the block, so
     * all three are set before formatTime can first use them.
     */
    private static int siteIndex2 = Integer.reverse(0);
    private static int siteIndex10;
    private static int siteIndexMask13;
    private static int encodedTableSize;
    private static long siteKeyMask7;
    private static long siteKey12;
    private static long siteKey1;
    private static long siteKey10;
    /**
     * Built once during class initialization from two decrypted strings; createParts(...) hands it
     * out only when its flag is true.
     */
    private static final Locale locale;
    private static int siteIndex9;
    private static int siteIndex13;
    private static int siteIndex11;
    /**
     * Length of decodedCache. A bank index given to a(...) must be below both this and
     * encodedTableSize, or array access throws.
     */
    private static int decodedCacheSize;
    private static long siteKey2 = Long.reverse(-7763480320623259524L);
    private static int siteIndex15;
    private static long siteKey13;
    private static long siteKey11;
    private static int siteIndex4;
    private static int siteIndex6;
    private static int siteIndexMask11;
    /**
     * Plaintext per bank, filled lazily by a(...); a null slot means not decrypted yet, or a
     * previous attempt failed.
     */
    private static String[] decodedCache;
    private static int siteIndex7;
    private static long siteKey9;
    private static long siteKey6;
    private static long siteKeyMask3;
    /**
     * Base64 ciphertext per bank, written by initTable(). a(...) reads an entry only when the
     * matching decodedCache slot is still null.
     */
    private static String[] encodedTable;
    private static int siteIndexMask15;
    private static int siteIndex3;
    private static long siteKey4;
    /**
     * Assigned in initTable() and XORed there with a fixed constant to seed a DES key.
     */
    private static long keyMaterial;
    private static int siteIndex5;
    private static int siteIndexMask4;
    private static int siteIndex16;
    private static long siteKey8;
    private static long siteKey14;
    private static long siteKey5;
    private static long siteKeyMask6;
    private static long siteKey3;
    private static long siteKeyMask14;
    private static long siteKey17;
    private static int siteIndex17;
    private static int siteIndex1;
    private static long siteKeyMask2 = Long.reverse(7061644215716937728L);
    private static int siteIndexMask0;
    private static long siteKey0;
    private static int siteIndex8;
    private static int siteIndex14;
    private static long siteKey15;

    static {
        // Pairs such as x >>> n | x << -n form a 32-bit rotation, because Java uses only the low
        // five bits of an int shift count. Integer.reverse and Long.reverse mirror the bit order.
        // The value each field ends with is what its decryptSite call receives.
        siteIndex3 = 32 >>> 165 | 32 << -165;
        siteKey3 = Long.reverse(-7763480320623259524L);
        siteKeyMask3 = Long.reverse(7061644215716937728L);
        siteIndex4 = Integer.reverse(1073741824);
        siteIndexMask4 = -1 >>> 66 | -1 << ~66 + 1;
        siteKey4 = Long.reverse(-701836104906321796L);
        siteIndex5 = (201326592 >>> 154 | 201326592 << ~154 + 1) & ~0;
        siteKey5 = Long.reverse(-701836104906321796L);
        siteIndex6 = Integer.reverse(536870912);
        siteKey6 = Long.reverse(-7763480320623259524L);
        siteKeyMask6 = Long.reverse(7061644215716937728L);
        siteIndex7 = Integer.reverse(-1610612736);
        siteKey7 = Long.reverse(-7763480320623259524L);
        siteKeyMask7 = Long.reverse(7061644215716937728L);
        siteIndex8 = Integer.reverse(1610612736);
        siteKey8 = Long.reverse(-701836104906321796L);
        siteIndex9 = 234881024 >>> 57 | 234881024 << ~57 + 1;
        siteKey9 = Long.reverse(-7763480320623259524L);
        siteKeyMask9 = Long.reverse(7061644215716937728L);
        siteIndex10 = Integer.reverse(268435456);
        siteKey10 = Long.reverse(-7763480320623259524L);
        siteKeyMask10 = Long.reverse(7061644215716937728L);
        siteIndex11 = Integer.reverse(-1879048192);
        siteIndexMask11 = Integer.reverse(-1);
        siteKey11 = Long.reverse(-701836104906321796L);
        siteIndex14 = (20971520 >>> 53 | 20971520 << ~53 + 1) & ~0;
        siteKey14 = Long.reverse(-7763480320623259524L);
        siteKeyMask14 = Long.reverse(7061644215716937728L);
        siteIndex15 = (2883584 >>> 242 | 2883584 << ~242 + 1) & ~0;
        siteIndexMask15 = -1 >>> 245 | -1 << -245;
        siteKey15 = Long.reverse(-701836104906321796L);
        siteIndex16 = 196608 >>> 110 | 196608 << -110;
        siteKey16 = Long.reverse(-701836104906321796L);
        siteIndex17 = 416 >>> 37 | 416 << -37;
        siteKey17 = Long.reverse(-701836104906321796L);
        siteIndex12 = Integer.reverse(1879048192);
        siteKey12 = Long.reverse(-701836104906321796L);
        siteIndex13 = Integer.reverse(-268435456);
        siteIndexMask13 = Integer.reverse(-1);
        siteKey13 = Long.reverse(-701836104906321796L);
        decodedCacheSize = Integer.reverse(1207959552);
        encodedTableSize = 36 >>> 225 | 36 << -225;
        siteIndex0 = Integer.reverse(134217728);
        siteIndexMask0 = Integer.reverse(-1);
        siteKey0 = Long.reverse(-701836104906321796L);
        siteIndex1 = (278528 >>> 238 | 278528 << ~238 + 1) & ~0;
        siteKey1 = Long.reverse(-701836104906321796L);
        // Both arrays are allocated before initTable() writes into encodedTable and before the
        // locale line triggers decryption. Moving either allocation later would raise a
        // NullPointerException during class initialization.
        decodedCache = new String[decodedCacheSize];
        encodedTable = new String[encodedTableSize];
        // Must run before the locale line below, because decrypting a bank reads its encodedTable
        // entry.
        initTable();
        // The first decryptSite calls link the bootstrap handle and decrypt two strings, used as
        // language and country. A linkage or crypto failure here escapes the static initializer,
        // and the class cannot then be initialized.
        locale = new Locale(decryptSite0(siteIndex0 & siteIndexMask0, siteKey0), decryptSite1(siteIndex1, siteKey1));
    }

    // Decrypts the table entry at the given index once and caches it; looked up by name from c(...)
    private static String a(int bank, long seedX) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x46 and with the 64-bit constant, so the DES key bytes
        // come from the combined seed and not from seedX itself.
        long seed = seedX ^ 0x46L ^ 0xd53cff77290b4472L;
        // Only a miss decrypts. A hit returns the cached text whatever seedX is, so the first key
        // used for a bank fixes its plaintext. There is no locking, so two threads that miss at
        // once may each decrypt and store.
        if (decodedCache[bank] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The algorithm names are built from byte arrays. A lookup failure is rethrown as
                // a RuntimeException whose message comes from StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (2 + 66), (byte) (4 + 65), (byte) (41 + 42),
                        (byte) (32 + 15), (byte) (17 + 50), (byte) (34 + 32), (byte) (22 + 45), (byte) (34 + 13), 80,
                        (byte) (2 + 73), (byte) (18 + 49), 83, (byte) (32 + 21), (byte) (32 + 48), (byte) (46 + 51),
                        (byte) (32 + 68), (byte) (58 + 42), (byte) (96 + 9), (byte) (64 + 46), (byte) (41 + 62)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (41 + 28), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0188\u0195\u0194\u0157\u0197\u0193\u018e\u0197\u01a2\u0191\u015e\u019c\u01a0\u0199\u019c\u01a2\u0164\u04f6\u04e9\u04f2\u04f6\u04f5\u04fa\u04d7\u04f7\u04de\u04f3\u04e6\u0505\u0508\u04fe",
                        (byte) 83, 65));
            }
            // The key bytes are the seed in big-endian order. key[0] is the top byte, and key[i]
            // shifts byte i to the top and then down to the bottom. Example: seed
            // 0x0102030405060708 gives {1,2,3,4,5,6,7,8}; for i = 1, seed << 8 is
            // 0x0203040506070800 and >>> 56 leaves 0x02.
            final byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (seed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The raw bytes become a SecretKey through DESKeySpec
            // and the factory, and a fresh eight-byte IV array is supplied.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. A null entry, a bad key or
            // bad padding throws here before the store, so the slot stays null and a later call
            // tries again.
            decodedCache[bank] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[bank])), StandardCharsets.UTF_8);
        }
        return decodedCache[bank];
    }

    // Bootstrap for the decryption call sites; looked up by name from bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Returns a MutableCallSite whose target is a static method of this class. The method is
        // found through the caller's Lookup, which can see private members because it was created
        // inside this class. Its name is built from bytes, its type is parsed from a decoded
        // descriptor with this class's loader, and asType adapts it to the requested type.
        try {
            return new MutableCallSite(lookup.findStatic(StringCipher2.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0147\u0169\u016b\u014b\u016f\u018e\u0186\u019c\u0188\u0157\u0195\u018b\u0199\u0193\u015c\u0181\u01a3\u01a2\u019a\u01a0\u019a\u016f",
                            (byte) 80, 66), StringCipher2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The name argument is used only in this message, so the different name strings passed
            // by the decryptSite methods do not change which method gets linked. The failure is
            // wrapped with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.E("\u056f\u057c\u057b\u053e\u057e\u057a\u0575\u057e\u0589\u0578\u0545\u0583\u0587\u0580\u0583\u0589\u054b\u08dd\u08d0\u08d9\u08dd\u08dc\u08e1\u08be\u08de\u08c5\u08da\u08cd\u08ec\u08ef\u08e5\u0565",
                    (byte) 80, 69) + name
                    + StringDecoder7.C("\u04df", (byte) 80, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Sets keyMaterial, builds a DES decryption cipher from it and fills encodedTable. Everything
     * thrown is rethrown unchanged, so an Error escapes class initialization as itself and an
     * exception surfaces as ExceptionInInitializerError.
     */
    private static void initTable() {
        try {
            keyMaterial = 4470879466524590633L;

            // The same derivation as in a(...), without the extra 0x46 XOR; the key bytes below
            // are again the big-endian bytes of the seed.
            long seedValue = keyMaterial ^ 0xd53cff77290b4472L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (21 + 48),
                    (byte) (72 + 11), 47, 67, (byte) (34 + 32), (byte) (34 + 33), (byte) (11 + 36), (byte) (23 + 57),
                    (byte) (17 + 58), (byte) (55 + 12), (byte) (12 + 71), (byte) (30 + 23), (byte) (32 + 48),
                    (byte) (84 + 13), (byte) (31 + 69), (byte) (71 + 29), (byte) (75 + 30), (byte) (81 + 29),
                    (byte) (93 + 10)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (37 + 32), 83}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];

            key[0] = (byte) (seedValue >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (seedValue << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            // constantOne is 1, so the body runs once with the value 0, and only the case 0
            // assignments run, setting encodedTable[0] through encodedTable[17].
            for (int constantOne = 1, stringTableCreator = 0; stringTableCreator < constantOne; ++stringTableCreator) {
                switch (stringTableCreator) {
                    case 0:
                        // Each entry is produced by one of the StringDecoder7 methods from a coded
                        // string and two small arguments. The result is the Base64 text that
                        // a(...) later decrypts for that bank.
                        encodedTable[0] = StringDecoder7.B("\u01df\u01b7\u01b9\u01eb\u01e8\u01b0\u01e6\u01f4\u01c8\u01df\u01d6\u01bb",
                                (byte) 122, 66);
                        encodedTable[1] = StringDecoder7.C("\u058f\u0567\u0569\u059b\u0598\u0560\u0596\u05a4\u0578\u058f\u0586\u056b",
                                (byte) 122, 67);
                        encodedTable[2] = StringDecoder7.A("\u01da\u01b6\u01a6\u01af\u01ad\u01ac\u01ac\u01be\u01ed\u01d1\u01b5\u01bb",
                                (byte) 122, 65);
                        encodedTable[3] = StringDecoder7.A("\u01df\u01ca\u01ba\u01db\u01c6\u01f0\u01ae\u01ed\u01ec\u01cb\u01e4\u01bb",
                                (byte) 122, 65);
                        encodedTable[4] = StringDecoder7.C("\u058f\u057a\u056a\u058b\u0576\u05a0\u055e\u059d\u059c\u057b\u0594\u056b",
                                (byte) 122, 67);
                        encodedTable[5] = StringDecoder7.C("\u058f\u0567\u0569\u059b\u0598\u0560\u0596\u05a4\u0578\u058f\u0586\u056b",
                                (byte) 122, 67);
                        encodedTable[6] = StringDecoder7.D("\u058f\u0567\u0569\u059b\u0598\u0560\u0596\u05a4\u0578\u058f\u0586\u056b",
                                (byte) 122, 68);
                        encodedTable[7] = StringDecoder7.F("\u0580\u0598\u058d\u056d\u057f\u058c\u058f\u0596\u0587\u0570\u0581\u057e",
                                (byte) 122, 70);
                        encodedTable[8] = StringDecoder7.F("\u05a2\u058d\u057d\u059e\u0589\u05b3\u0571\u05b0\u05af\u058e\u05a7\u057e",
                                (byte) 122, 70);
                        encodedTable[9] = StringDecoder7.D("\u058f\u057a\u056a\u058b\u0576\u05a0\u055e\u059d\u059c\u057b\u0594\u056b",
                                (byte) 122, 68);
                        encodedTable[10] = StringDecoder7.C("\u058f\u0567\u0569\u059b\u0598\u0560\u0596\u05a4\u0578\u058f\u0586\u056b",
                                (byte) 122, 67);
                        encodedTable[11] = StringDecoder7.F("\u05a2\u057a\u057c\u05ae\u05ab\u0573\u05a9\u05b7\u058b\u05a2\u0599\u057e",
                                (byte) 122, 70);
                        encodedTable[12] = StringDecoder7.D("\u058f\u0567\u0569\u059b\u0598\u0560\u0596\u05a4\u0578\u058f\u0586\u056b",
                                (byte) 122, 68);
                        encodedTable[13] = StringDecoder7.F("\u05a2\u057a\u057c\u05ae\u05ab\u0573\u05a9\u05b7\u058b\u05a2\u0599\u057e",
                                (byte) 122, 70);
                        encodedTable[14] = StringDecoder7.C("\u058f\u057a\u056a\u058b\u0576\u05a0\u055e\u059d\u059c\u057b\u0594\u056b",
                                (byte) 122, 67);
                        encodedTable[15] = StringDecoder7.F("\u05a2\u058d\u057d\u059e\u0589\u05b3\u0571\u05b0\u05af\u058e\u05a7\u057e",
                                (byte) 122, 70);
                        encodedTable[16] = StringDecoder7.D("\u059a\u0587\u0589\u0569\u056c\u057a\u0560\u0578\u055f\u0557\u059c\u056b",
                                (byte) 122, 68);
                        encodedTable[17] = StringDecoder7.E("\u05af\u0569\u058d\u059b\u058b\u05b4\u05ac\u0588\u0575\u05b3\u05a7\u057e",
                                (byte) 122, 69);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.B("\u01e3\u01ba\u01c9\u01d9\u01bb\u01ea\u01a9\u01c9\u01e3\u01c9\u01ad\u01bb",
                                (byte) 122, 66);
                        encodedTable[1] = StringDecoder7.B("\u01c8\u01c3\u01ce\u01ca\u01e0\u01ea\u01f2\u01b0\u01c9\u01ea\u01c2\u01bb",
                                (byte) 122, 66);
                        encodedTable[2] = StringDecoder7.E("\u057e\u05a8\u05a3\u05b0\u059e\u05ae\u058b\u0596\u059f\u05ab\u0589\u057e",
                                (byte) 122, 69);
                        encodedTable[3] = StringDecoder7.C("\u0598\u056e\u057e\u0594\u056c\u0582\u057e\u057c\u058c\u0592\u0598\u056b",
                                (byte) 122, 67);
                        encodedTable[4] = StringDecoder7.C("\u0565\u055c\u058c\u0570\u0560\u0593\u055f\u0581\u055a\u058e\u0586\u056b",
                                (byte) 122, 67);
                        encodedTable[5] = StringDecoder7.B("\u01aa\u01ba\u01da\u01e0\u01cd\u01a7\u01ce\u01b3\u01ab\u01a7\u01b5\u01bb",
                                (byte) 122, 66);
                        encodedTable[6] = StringDecoder7.F("\u0582\u059c\u059e\u059e\u0569\u056d\u05a7\u0574\u058c\u05ac\u0585\u057e",
                                (byte) 122, 70);
                        encodedTable[7] = StringDecoder7.D("\u0598\u056d\u0596\u0591\u0569\u055b\u058d\u055e\u055a\u0593\u058e\u059b\u059b\u0592\u0573\u0599\u05a1\u057b\u05a5\u056f\u058b\u05af\u0576\u0577",
                                (byte) 122, 68);
                        encodedTable[8] = StringDecoder7.F("\u05a0\u057d\u05a1\u056b\u0573\u0581\u056c\u05a7\u057f\u058e\u05a3\u057e",
                                (byte) 122, 70);
                        encodedTable[9] = StringDecoder7.A("\u01c6\u01eb\u01ce\u01d0\u01f1\u01dd\u01cd\u01c7\u01c3\u01ef\u01f0\u01bb",
                                (byte) 122, 65);
                        encodedTable[10] = StringDecoder7.B("\u01e2\u01a3\u01a9\u01d7\u01f0\u01ee\u01ae\u01d3\u01c6\u01e0\u01e0\u01bb",
                                (byte) 122, 66);
                        encodedTable[11] = StringDecoder7.D("\u0588\u058a\u059b\u0570\u057e\u0561\u0579\u0562\u0598\u05a1\u0590\u056b",
                                (byte) 122, 68);
                        encodedTable[12] = StringDecoder7.C("\u058b\u0569\u0592\u0558\u0557\u0578\u0583\u058d\u0563\u05a0\u0576\u056b",
                                (byte) 122, 67);
                        encodedTable[13] = StringDecoder7.F("\u0586\u0582\u05a2\u0568\u05a5\u05b3\u05ab\u056d\u0585\u058c\u0570\u057e",
                                (byte) 122, 70);
                        encodedTable[14] = StringDecoder7.A("\u01b6\u01d5\u01c9\u01d0\u01ae\u01ad\u01e3\u01bf\u01ee\u01be\u01f4\u01bb",
                                (byte) 122, 65);
                        encodedTable[15] = StringDecoder7.A("\u01e7\u01ee\u01ab\u01d9\u01e0\u01c1\u01c7\u01c0\u01de\u01e2\u01ec\u01bb",
                                (byte) 122, 65);
                        encodedTable[16] = StringDecoder7.C("\u0576\u0555\u0568\u0596\u0579\u059b\u0579\u056e\u0591\u05a5\u056e\u056b",
                                (byte) 122, 67);
                        encodedTable[17] = StringDecoder7.D("\u0556\u0587\u059d\u0570\u0560\u0591\u059b\u056e\u059b\u057f\u05a4\u056b",
                                (byte) 122, 68);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.B("\u01ed\u01bc\u01e8\u01ed\u01ca\u01ae\u01ce\u01b2\u01d2\u01c6\u01be\u01ec\u01c2\u01d7\u01d3\u01ad\u01b2\u01ee\u01d3\u01bd\u01f4\u01fe\u01f6\u01d2\u01c4\u01d6\u01f9\u01e8\u01fb\u0206\u020a\u01f6",
                                (byte) 122, 66);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.A("\u01dd\u01e0\u01ef\u01aa\u01c0\u01e6\u01e2\u01cc\u01c4\u01d3\u01e7\u01d7\u01d1\u01fa\u01f4\u01cc\u01f3\u01b6\u01fc\u01ca\u01fa\u01d6\u01e2\u01de\u01df\u01e2\u01fd\u01e1\u01d2\u01ea\u01db\u01ca",
                                (byte) 122, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchanged without wrapping it, even when it is a
            // checked exception.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Joins six DurationParts getters with five decrypted separators. With full, getPatternDays
     * leads and decryptSite2 to decryptSite6 supply the separators; otherwise getPatternWeeks
     * leads and decryptSite7 to decryptSite11 supply them. Each call gets its index and key after
     * the mask is applied.
     */
    public static String formatTime(DurationParts s, boolean full) {
        return full ? (s.getPatternDays() + decryptSite2(siteIndex2, siteKey2 ^ siteKeyMask2) + s.getPatternWeeks()
                + decryptSite3(siteIndex3, siteKey3 ^ siteKeyMask3) + s.getPatternMonths() + decryptSite4(siteIndex4 & siteIndexMask4, siteKey4)
                + s.getPatternHours() + decryptSite5(siteIndex5, siteKey5) + s.getPatternMinutes()
                + decryptSite6(siteIndex6, siteKey6 ^ siteKeyMask6) + s.getPatternSeconds())
                : (s.getPatternWeeks() + decryptSite7(siteIndex7, siteKey7 ^ siteKeyMask7) + s.getPatternDays()
                + decryptSite8(siteIndex8, siteKey8) + s.getPatternMonths() + decryptSite9(siteIndex9, siteKey9 ^ siteKeyMask9)
                + s.getPatternHours() + decryptSite10(siteIndex10, siteKey10 ^ siteKeyMask10)
                + s.getPatternMinutes() + decryptSite11(siteIndex11 & siteIndexMask11, siteKey11) + s.getPatternSeconds());
    }

    /**
     * Joins the hours, minutes and seconds getters with separators from decryptSite12 and
     * decryptSite13. Unlike the other formatters, it has no flag to choose an ordering.
     */
    public static String formatTimeShort(DurationParts s) {
        return s.getPatternHours() + decryptSite12(siteIndex12, siteKey12) + s.getPatternMinutes()
                + decryptSite13(siteIndex13 & siteIndexMask13, siteKey13) + s.getPatternSeconds();
    }

    /**
     * One flag drives two choices. In createParts it picks the locale, and in formatTime it picks
     * the branch: true gives the class locale and the full ordering, false gives the JVM default
     * locale and the other ordering.
     */
    public static String formatTimeMillis(long timeMillis, boolean message) {
        return formatTime(createParts(timeMillis, message), message);
    }

    /**
     * Locale.getDefault() is read on each call, so a default locale changed at run time takes
     * effect. The class locale is fixed once initialization finishes.
     */
    public static DurationParts createParts(long timeMillis, boolean message) {
        return new DurationParts(timeMillis, message ? locale : Locale.getDefault());
    }

    /**
     * Three getters joined by two separators: decryptSite14 and decryptSite15 when full is true,
     * decryptSite16 and decryptSite17 otherwise. The same days and weeks swap as in formatTime
     * decides which getter comes first.
     */
    public static String formatCompact(DurationParts s, boolean full) {
        return full ? (s.getPatternDays() + decryptSite14(siteIndex14, siteKey14 ^ siteKeyMask14) + s.getPatternWeeks()
                + decryptSite15(siteIndex15 & siteIndexMask15, siteKey15) + s.getPatternMonths())
                : (s.getPatternWeeks() + decryptSite16(siteIndex16, siteKey16) + s.getPatternDays()
                + decryptSite17(siteIndex17, siteKey17) + s.getPatternMonths());
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable is rethrown as is, with no throws
     * clause needed for it. The RuntimeException return type only lets callers write throw
     * sneakyThrow(x); the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use and then calls that cell's target. decryptSite1 to decryptSite17
     * repeat this pattern with cell N + 1, because cell 1 belongs to bootstrapHandle(); together
     * they fill all 19 cells.
     */
    private static String decryptSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site runs c with this class's Lookup, a name string and the
                // (int,long)String type, then checks the result. If linking throws a LinkageError,
                // the error is stored in the cell instead, so every later call rethrows it without
                // trying to link again.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to be exactly (int,long)String, which the
            // cast and the int and long parameters provide. Changing either gives a
            // WrongMethodTypeException. Linkage.site has already checked that the target has this
            // type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything the target throws passes out unchanged, including checked crypto exceptions
            // such as the ones a(...) declares.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds c once and caches the handle in cell 1. A failed lookup is cached as a LinkageError,
     * which every later call rethrows. Each decryptSite method calls this only while its own cell
     * is empty.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(StringCipher2.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // failure() maps the reflective exception to the matching LinkageError, so get()
                // can throw it without a checked clause.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c exactly, taking Lookup, String and MethodType and returning Object. Otherwise
     * findStatic throws NoSuchMethodException, which is then cached as NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every call site target must have. Linkage.site compares the linked target against
     * it, and invokeExact relies on it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2. Its result is the second argument of the Locale built during class
     * initialization.
     */
    private static String decryptSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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
     * Uses cell 3 and gives the first separator in the full branch of formatTime.
     */
    private static String decryptSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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
     * Uses cell 4. It supplies a formatTime full-branch separator and receives siteKey3 ^
     * siteKeyMask3.
     */
    private static String decryptSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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
     * Uses cell 5. Its index is masked with & before the call.
     */
    private static String decryptSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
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
     * Uses cell 6. It gives the separator between the hours and minutes getters in formatTime's
     * full branch.
     */
    private static String decryptSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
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
     * Uses cell 7 and gives the last separator of formatTime's full branch.
     */
    private static String decryptSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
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
     * Uses cell 8 and gives the first separator of formatTime's other branch.
     */
    private static String decryptSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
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
     * Uses cell 9. Its key is passed without a mask.
     */
    private static String decryptSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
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
     * Uses cell 10. Its key is combined with siteKeyMask9 before the call.
     */
    private static String decryptSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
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
     * Uses cell 11. It gives the separator before getPatternMinutes in formatTime's other branch.
     */
    private static String decryptSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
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
     * Uses cell 12 and gives the last separator of formatTime's other branch, with its index
     * masked by siteIndexMask11.
     */
    private static String decryptSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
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
     * Uses cell 13 and gives the first separator of formatTimeShort.
     */
    private static String decryptSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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
     * Uses cell 14 and gives the second separator of formatTimeShort.
     */
    private static String decryptSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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
     * Uses cell 15 and gives the first separator of formatCompact when full is true.
     */
    private static String decryptSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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
     * Uses cell 16 and gives the second separator of formatCompact when full is true.
     */
    private static String decryptSite15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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
     * Uses cell 17 and gives the first separator of formatCompact when full is false.
     */
    private static String decryptSite16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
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
     * Uses cell 18, the last cell, and gives formatCompact's final separator when full is false.
     */
    private static String decryptSite17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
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

    // Lazily linked call sites and handles, one cell per site
    private static final class Linkage {
        /**
         * One slot for each decryptSite method plus one for the bootstrap handle. A slot changes
         * from null to a Linkage at most once and is never cleared.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(19);
        /**
         * Holds the CallSite or MethodHandle when linking succeeded. Every keep(...) call in this
         * class passes null here when it records an error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, and the method returns whatever the slot
         * holds. If threads race, all of them use the first Linkage stored, and a stored failure
         * is never replaced.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A failed cell throws its stored error on every call. A successful one returns the linked
         * object, which callers cast to CallSite or MethodHandle.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are the Lookup, the name and the MethodType, in that order, as c expects.
         * That is why arguments[2] is the type checked below.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A target with any other type would make the later invokeExact fail, so linking
                // is rejected here instead, and the failure is cached as a LinkageError.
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
         * Invokes a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters, then passes the result through an identity handle for the Class in
         * arguments[2]. That adapts the result to the class, casting a reference or unboxing for a
         * primitive type.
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
         * A LinkageError cause is returned as is. Otherwise the kind of reflective exception picks
         * the error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and any other kind gives
         * IncompatibleClassChangeError, each keeping the message.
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
            // The cause is the exception's own cause when it has one, else the exception itself.
            // initCause succeeds because each error here was built with only a message, which
            // leaves its cause unset.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as sneakyThrow. It lets the decryptSite methods write throw
         * Linkage.pass(thrown) without declaring Throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
