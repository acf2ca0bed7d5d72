/*
 * Checks a password against a stored record made of parts joined by a separator. verifyPassword
 * splits the record, takes a salt and an expected digest from fixed positions, rebuilds a digest
 * from the password, the salt and several fixed strings, and compares the two as bytes. The fixed
 * strings, the separator and the digest algorithm name are held as Base64 ciphertext and become
 * text on first use in a, which decrypts with a key built through DESKeySpec and caches the result
 * per index. Each use reaches a through its own linkSite method. That method builds a
 * MutableCallSite through the bootstrap c once and stores it, or the LinkageError it raised, in a
 * shared AtomicReferenceArray. The static initializer must run its steps in this order: constants,
 * the two string arrays, loadStrings, label, then the hexDigits table used by toHex.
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

public class PasswordVerifier {

    /**
     * Apart from splitFlags, set at its declaration, and desSeed, set in loadStrings, these int
     * and long fields get their values from constant bit expressions in the static initializer.
     * Later code reads them as indexes, shifts, masks, char codes and seeds, so changing one
     * alters a lookup or a decrypted string.
     */
    private static int hexHighMask;
    private static int digestOffset;
    private static int splitLimit;
    private static long saltSeed;
    private static int shiftAk;
    private static int stringTableSize;
    private static long digestSeed;
    private static int indexOffsetX;
    private static int lengthShift;
    private static long splitSeed;
    private static int updateOffset;
    private static int hexShiftAu;
    private static int charIndexAf;
    private static int charIndexAh;
    private static int maskAc;
    private static long cacheSeed;
    private static int splitPartCount;
    private static int lowMaskO;
    private static int hexHighMaskV;
    private static int equalityMaskH;
    private static int hexLowShift;
    private static int charIndexBi;
    private static int charIndexAl;
    /**
     * Holds the text a returns for index decodeSeed & maskAc with cacheSeed; it is final and
     * assigned once in the static initializer through linkSite0.
     */
    public static final String label;
    private static int cacheSize;
    private static int charIndexBh;
    private static int saltPrefix;
    /**
     * Per-index plaintext cache filled by a, sized cacheSize; a null slot means that index has not
     * been decrypted yet.
     */
    private static String[] decryptedCache;
    private static int charIndexBf;
    private static int charIndexAp;
    private static int hexLength;
    private static long saltSuffix;
    private static int charIndexAz;
    private static int lowNibbleMask;
    private static int charIndexAq;
    /**
     * Lookup table from a masked index to an output char, built at the end of the static
     * initializer and read only by toHex.
     */
    private static final char[] hexDigits;
    private static int hexIndexMulT;
    /**
     * Base64 ciphertext by index, sized stringTableSize and filled by loadStrings; a turns slot i
     * into decryptedCache[i], so both arrays use the same index meaning.
     */
    private static String[] encryptedStrings;
    private static int digestAlgorithmN;
    private static int hexIndexMulW;
    private static int charIndexAi;
    private static int charIndexBj;
    /**
     * Integer.reverse(0) is 0; this becomes the index passed to linkSite1, whose result
     * verifyPassword uses as the split pattern.
     */
    private static int splitFlags = Integer.reverse(0);
    private static int falseFlag;
    private static int charIndexAn;
    private static int charIndexBc;
    private static long desKeySeed;
    private static int charIndexAr;
    private static int charIndexBb;
    private static int charIndexBe;
    private static int charIndexAg;
    private static int partIndexF;
    private static int charIndexAy;
    private static int hashSeed;
    private static int charIndexAs;
    private static int decodeSeed;
    private static int hexShiftU;
    private static int partIndexE;
    private static int charIndexAt;
    private static int charIndexBk;
    private static int charIndexBg;
    private static int charIndexAj;
    private static int loopStart;
    private static int charIndexAm;
    private static int hexArrayLength;
    private static int charIndexAo;
    private static long desSeed;
    private static int charIndexAw;

    static {
        // Each x >>> n | x << -n (or << ~n + 1, the same since ~n + 1 == -n) rotates x right by n
        // mod 32, because Java masks int shift counts to five bits; & ~0 changes nothing. For
        // example 16 >>> 131 | 16 << -131 rotates 16 right by 3: 16 >>> 3 is 2 and 16 << 29
        // overflows to 0, giving 2. The six long seeds all come from the same Long.reverse
        // expression, so every call to a gets the same seed and builds the same key.
        splitSeed = Long.reverse(-1499249581884996148L);
        splitPartCount = 32768 >>> 13 | 32768 << ~13 + 1;
        falseFlag = (0 >>> 149 | 0 << ~149 + 1) & ~0;
        partIndexE = Integer.reverse(1073741824);
        partIndexF = 12582912 >>> 118 | 12582912 << -118;
        hashSeed = Integer.reverse(Integer.MIN_VALUE);
        equalityMaskH = Integer.reverse(-1);
        saltSeed = Long.reverse(-1499249581884996148L);
        digestOffset = Integer.reverse(1073741824);
        desKeySeed = Long.reverse(-1499249581884996148L);
        saltPrefix = (50331648 >>> 184 | 50331648 << ~184 + 1) & ~0;
        saltSuffix = Long.reverse(-1499249581884996148L);
        digestAlgorithmN = (4194304 >>> 212 | 4194304 << -212) & ~0;
        lowMaskO = Integer.reverse(-1);
        digestSeed = Long.reverse(-1499249581884996148L);
        updateOffset = Integer.reverse(0);
        hexLength = Integer.reverse(1073741824);
        loopStart = (0 >>> 244 | 0 << -244) & ~0;
        hexIndexMulT = (16 >>> 131 | 16 << ~131 + 1) & ~0;
        hexShiftU = 268435456 >>> 186 | 268435456 << -186;
        hexHighMaskV = Integer.reverse(-268435456);
        hexIndexMulW = 256 >>> 71 | 256 << ~71 + 1;
        indexOffsetX = (1 >>> 0 | 1 << ~0 + 1) & ~0;
        lowNibbleMask = 240 >>> 228 | 240 << -228;
        cacheSize = -2147483647 >>> 62 | -2147483647 << ~62 + 1;
        stringTableSize = Integer.reverse(1610612736);
        decodeSeed = Integer.reverse(-1610612736);
        maskAc = (-1 >>> 12 | -1 << ~12 + 1) & ~0;
        cacheSeed = Long.reverse(-1499249581884996148L);
        hexArrayLength = 134217728 >>> 247 | 134217728 << -247;
        charIndexAf = 0 >>> 87 | 0 << -87;
        charIndexAg = Integer.reverse(201326592);
        charIndexAh = (32 >>> 133 | 32 << -133) & ~0;
        charIndexAi = Integer.reverse(-1946157056);
        charIndexAj = Integer.reverse(1073741824);
        shiftAk = Integer.reverse(1275068416);
        charIndexAl = Integer.reverse(-1073741824);
        charIndexAm = Integer.reverse(-872415232);
        charIndexAn = 524288 >>> 209 | 524288 << -209;
        charIndexAo = Integer.reverse(738197504);
        charIndexAp = 10485760 >>> 53 | 10485760 << -53;
        charIndexAq = (-2147483622 >>> 255 | -2147483622 << -255) & ~0;
        charIndexAr = 393216 >>> 208 | 393216 << -208;
        charIndexAs = 3538944 >>> 240 | 3538944 << ~240 + 1;
        charIndexAt = Integer.reverse(-536870912);
        hexShiftAu = 14080 >>> 200 | 14080 << -200;
        hexLowShift = Integer.reverse(268435456);
        charIndexAw = (234881024 >>> 86 | 234881024 << -86) & ~0;
        splitLimit = Integer.reverse(-1879048192);
        charIndexAy = (-1879048189 >>> 60 | -1879048189 << ~60 + 1) & ~0;
        charIndexAz = Integer.reverse(1342177280);
        hexHighMask = Integer.reverse(-2046820352);
        charIndexBb = (45056 >>> 12 | 45056 << ~12 + 1) & ~0;
        charIndexBc = Integer.reverse(1174405120);
        lengthShift = 786432 >>> 112 | 786432 << -112;
        charIndexBe = 12976128 >>> 241 | 12976128 << ~241 + 1;
        charIndexBf = Integer.reverse(-1342177280);
        charIndexBg = (25 >>> 62 | 25 << -62) & ~0;
        charIndexBh = (112 >>> 35 | 112 << -35) & ~0;
        charIndexBi = Integer.reverse(-1509949440);
        charIndexBj = Integer.reverse(-268435456);
        charIndexBk = Integer.reverse(1711276032);
        // Both arrays must exist before loadStrings writes encryptedStrings and before linkSite0
        // reaches a, which reads and writes decryptedCache; moving these lines after the two calls
        // below would throw NullPointerException.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringTableSize];
        loadStrings();
        // Runs a for one index through the call-site path, so loadStrings must already have filled
        // the ciphertext table.
        label = linkSite0(decodeSeed & maskAc, cacheSeed);
        // lookup table used by toHex
        char[] digits = new char[hexArrayLength];
        // Fills the table with sixteen index and char-code pairs; toHex indexes it with masked
        // values, so every index used here must stay below hexArrayLength.
        digits[charIndexAf] = (char) charIndexAg;
        digits[charIndexAh] = (char) charIndexAi;
        digits[charIndexAj] = (char) shiftAk;
        digits[charIndexAl] = (char) charIndexAm;
        digits[charIndexAn] = (char) charIndexAo;
        digits[charIndexAp] = (char) charIndexAq;
        digits[charIndexAr] = (char) charIndexAs;
        digits[charIndexAt] = (char) hexShiftAu;
        digits[hexLowShift] = (char) charIndexAw;
        digits[splitLimit] = (char) charIndexAy;
        digits[charIndexAz] = (char) hexHighMask;
        digits[charIndexBb] = (char) charIndexBc;
        digits[lengthShift] = (char) charIndexBe;
        digits[charIndexBf] = (char) charIndexBg;
        digits[charIndexBh] = (char) charIndexBi;
        digits[charIndexBj] = (char) charIndexBk;
        hexDigits = digits;
    }

    /**
     * Splits the stored record with the text from linkSite1, which String.split treats as a
     * regular expression, and returns false unless exactly splitPartCount parts come back. A null
     * hashed throws NullPointerException at split. MessageDigest.isEqual compares the UTF-8 bytes
     * of the stored part with those of the recomputed text and returns false on any length or byte
     * difference.
     */
    public static boolean verifyPassword(String password, String hashed) {
        String[] split = hashed.split(linkSite1(splitFlags, splitSeed));
        if (split.length != splitPartCount) {
            // falseFlag is a rotation of 0, which stays 0, so this branch returns false.
            return falseFlag != 0;
        }
        String salt = split[partIndexE];
        // The digested text is fixed string, password, fixed string, salt, fixed string, password,
        // in that order; changing the order or any part yields a different digest and every stored
        // record stops matching.
        return MessageDigest.isEqual(split[partIndexF].getBytes(StandardCharsets.UTF_8), digest(
                linkSite2(hashSeed & equalityMaskH, saltSeed) + password + linkSite3(digestOffset, desKeySeed)
                        + salt + linkSite4(saltPrefix, saltSuffix)
                        + password).getBytes(StandardCharsets.UTF_8));
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadStrings() {
        try {
            desSeed = 3720510246034705634L;
            // The key is the seed XORed with a fixed mask; a uses the same mask but first XORs its
            // seed with 53.
            long key = desSeed ^ 0xedb2f5ae01edc307L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (29 + 39), (byte) (61 + 8),
                    (byte) (47 + 36), (byte) (19 + 28), (byte) (32 + 35), (byte) (13 + 53), (byte) (23 + 44),
                    (byte) (43 + 4), (byte) (66 + 14), (byte) (17 + 58), (byte) (26 + 41), (byte) (30 + 53),
                    (byte) (49 + 4), 80, (byte) (11 + 86), (byte) (57 + 43), (byte) (3 + 97), 105, (byte) (47 + 63),
                    (byte) (94 + 9)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (38 + 30), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into eight bytes, most significant first: shifting left by i*8
            // and then unsigned right by 56 isolates byte i. For key 0x0102030405060708 and i = 1,
            // the left shift gives 0x0203040506070800 and >>> 56 leaves 0x02.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1 the loop body runs once, for pass 0, so the case 0 branch is the
            // one that sets slots 0 to 5.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot receives the result of a StringDecoder7 call; a later
                        // Base64-decodes whatever is stored here, so each value must be Base64
                        // text of ciphertext under the shared key.
                        encryptedStrings[0] = StringDecoder7.D("\u0448\u0416\u0433\u044c\u045e\u0460\u0445\u0423\u0466\u0442\u0444\u042d",
                                (byte) 16, 68);
                        encryptedStrings[1] = StringDecoder7.F("\u050e\u051b\u0507\u0524\u051b\u053d\u0523\u0505\u0522\u0538\u0526\u0520\u051f\u0504\u0528\u051c\u0528\u0535\u0517\u0551\u0529\u0548\u051f\u0520",
                                (byte) 16, 70);
                        encryptedStrings[2] = StringDecoder7.C("\u043c\u045f\u0441\u0417\u041f\u041c\u0433\u041f\u0431\u0420\u0443\u0426\u0449\u045b\u0467\u0463\u046e\u043c\u0463\u0429\u0443\u044b\u0438\u0439",
                                (byte) 16, 67);
                        encryptedStrings[3] = StringDecoder7.C("\u0414\u045a\u0417\u044b\u041b\u0423\u0463\u0465\u0464\u0433\u0466\u0453\u0429\u0460\u0466\u045a\u0444\u0460\u044f\u0429\u0466\u0471\u0438\u0439",
                                (byte) 16, 67);
                        encryptedStrings[4] = StringDecoder7.A("\u00d2\u010d\u00f4\u00d2\u0112\u00d5\u00db\u011b\u0113\u00f3\u00d9\u00e7",
                                (byte) 16, 65);
                        encryptedStrings[5] = StringDecoder7.C("\u0450\u0452\u0412\u042c\u044b\u043c\u041e\u0464\u045d\u0456\u045a\u0443\u0465\u041d\u0459\u0443\u045d\u044e\u044c\u0430\u045b\u044b\u0438\u0439",
                                (byte) 16, 67);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u051a\u04ff\u0522\u0542\u0534\u0507\u0549\u0547\u0523\u054e\u0539\u0514",
                                (byte) 16, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u050e\u051b\u0507\u0524\u051b\u053d\u0523\u0505\u0522\u0538\u0524\u0509\u0552\u0524\u053c\u0535\u0530\u052f\u0546\u0555\u0525\u0552\u0559\u0550\u0545\u0517\u054e\u0555\u0558\u0541\u054b\u0561",
                                (byte) 16, 69);
                        encryptedStrings[2] = StringDecoder7.C("\u043c\u045f\u0441\u0417\u041f\u041c\u0433\u041f\u0431\u0420\u0443\u041b\u0422\u0456\u046c\u0436\u0437\u042c\u0440\u0450\u0429\u0461\u0438\u0439",
                                (byte) 16, 67);
                        encryptedStrings[3] = StringDecoder7.C("\u0414\u045a\u0417\u044b\u041b\u0423\u0463\u0465\u0464\u0433\u0467\u045d\u0449\u0421\u0428\u0428\u0438\u0447\u0467\u042d\u045c\u046c\u046d\u0452\u0475\u0477\u0443\u0472\u0435\u0452\u0454\u0452",
                                (byte) 16, 67);
                        encryptedStrings[4] = StringDecoder7.C("\u0457\u041d\u0457\u0438\u044a\u0453\u045a\u041f\u0439\u045c\u0440\u0425\u0443\u0456\u045c\u043e\u043d\u044c\u044c\u044f\u046e\u044b\u0438\u0439",
                                (byte) 16, 67);
                        encryptedStrings[5] = StringDecoder7.B("\u010a\u010c\u00cc\u00e6\u0105\u00f6\u00d8\u011e\u0117\u0110\u0117\u0100\u0110\u0121\u0112\u00f7\u011a\u00e3\u011e\u00dd\u0107\u0105\u00f2\u00f3",
                                (byte) 16, 66);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u0437\u044a\u044d\u0417\u0438\u0454\u043f\u0466\u0439\u0447\u0424\u0441\u0432\u0448\u0466\u043b\u042c\u0447\u0468\u0428\u044a\u0463\u0451\u0453\u042f\u0442\u0433\u0461\u044c\u045b\u0444\u046d",
                                (byte) 16, 67);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0451\u0438\u043f\u045b\u0439\u041f\u043f\u043f\u0450\u0419\u0467\u045f\u0421\u0429\u0464\u044d\u0439\u0467\u045b\u0423\u044a\u043b\u0438\u0439",
                                (byte) 16, 67);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including checked cipher exceptions, is rethrown unchanged by rethrow;
            // since this runs inside the static initializer, the class then fails to initialize.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; the call sites link here by name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the seed with 53 and then with the shared mask to form the key; every caller passes
        // an equal seed, so every index is decrypted with one key.
        seed ^= 53;
        long key = seed ^ 0xedb2f5ae01edc307L;
        // Only a null slot triggers decryption; once filled, later calls return the cached text
        // without building a key or cipher.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are created on each cache miss, so no cipher
                // state is shared between calls.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (3 + 66), (byte) (76 + 7),
                        47, (byte) (54 + 13), (byte) (57 + 9), (byte) (21 + 46), (byte) (37 + 10), (byte) (40 + 40),
                        (byte) (30 + 45), (byte) (12 + 55), (byte) (79 + 4), (byte) (5 + 48), (byte) (55 + 25), 97,
                        (byte) (77 + 23), (byte) (76 + 24), (byte) (80 + 25), (byte) (50 + 60), (byte) (35 + 68)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (35 + 34), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures become an unchecked RuntimeException; the checked exceptions
                // declared by a come from key building, init and doFinal below.
                throw new RuntimeException(StringDecoder7.B("\u00fc\u0109\u0108\u00cb\u010b\u0107\u0102\u010b\u0116\u0105\u00d2\u0110\u0114\u010d\u0110\u0116\u00d8\u045e\u0454\u0473\u0476\u0466\u046b\u0463\u0463\u0471\u0477\u0472\u0468",
                        (byte) 13, 66));
            }

            // Same big-endian split of the key into eight bytes as in loadStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it and reads the plaintext as UTF-8.
            // A bad index throws ArrayIndexOutOfBoundsException and bad padding throws
            // BadPaddingException before the slot is set, leaving it null.
            decryptedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    /**
     * Writes two chars per input byte into an array of bytes.length * hexLength chars. The first
     * comes from the byte shifted right and masked, the second from the byte masked directly, each
     * looked up in hexDigits. The >> on a byte sign-extends negative values, and the mask that
     * follows trims the index before the lookup. loopStart is a rotation of 0, so the loop starts
     * at the first byte; an empty input gives an empty string.
     */
    private static String toHex(byte... bytes) {
        char[] chars = new char[bytes.length * hexLength];
        for (int i = loopStart; i < bytes.length; i++) {
            chars[i * hexIndexMulT] = hexDigits[bytes[i] >> hexShiftU & hexHighMaskV];
            chars[i * hexIndexMulW + indexOffsetX] = hexDigits[bytes[i] & lowNibbleMask];
        }

        return new String(chars);
    }

    // Bootstrap for the string call sites; every site is bound to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up the static method by the one-byte name and a descriptor string, adapts it with
        // asType to the type the caller asks for, and wraps it in a MutableCallSite. The name
        // argument plays no part in the lookup and appears only in the error message.
        try {
            return new MutableCallSite(lookup.findStatic(PasswordVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04a9\u04cb\u04cd\u04ad\u04d1\u04f0\u04e8\u04fe\u04ea\u04b9\u04f7\u04ed\u04fb\u04f5\u04be\u04e3\u0505\u0504\u04fc\u0502\u04fc\u04d1",
                            (byte) 68, 67), PasswordVerifier.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or asType failure is wrapped with name and type appended to the message;
            // Linkage.site then turns this RuntimeException into a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u016a\u0177\u0176\u0139\u0179\u0175\u0170\u0179\u0184\u0173\u0140\u017e\u0182\u017b\u017e\u0184\u0146\u04cc\u04c2\u04e1\u04e4\u04d4\u04d9\u04d1\u04d1\u04df\u04e5\u04e0\u04d6\u015e",
                    (byte) 68, 65) + name
                    + StringDecoder7.D("\u04bb", (byte) 68, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Hashes the UTF-8 bytes of text with the algorithm whose name linkSite5 supplies and returns
     * the digest through toHex. A new MessageDigest is fetched on each call, so concurrent calls
     * share no digest state.
     */
    private static String digest(String text) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(linkSite5(digestAlgorithmN & lowMaskO, digestSeed));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        byte[] textBytes = text.getBytes(StandardCharsets.UTF_8);
        // updateOffset is Integer.reverse(0), which is 0, so the whole byte array is hashed.
        md.update(textBytes, updateOffset, textBytes.length - updateOffset);
        return toHex(md.digest());
    }

    /**
     * Throws the given throwable as is; the unchecked cast to T is erased, so checked exceptions
     * pass without being declared. The RuntimeException return type lets callers write throw
     * rethrow(x), but no value is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Fetches or builds the call site in cell 0 and invokes its target with index and seed. The
     * first call has Linkage.site run the bootstrap from linkHandle. The resulting call site, or
     * the LinkageError it raised, is stored for good, so a failed link fails every later call the
     * same way.
     */
    private static String linkSite0(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(PasswordVerifier.linkHandle(), MethodHandles.lookup(), "\u3e80",
                                PasswordVerifier.callType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static call type to be exactly (int, long)String, which the
            // (String) cast and the int and long parameters give; any other shape throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Whatever the target throws, including the checked exceptions a declares, passes
            // through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves c as a MethodHandle once and caches it in cell 1, shared by all six linkSite
     * methods. A lookup failure is turned into a LinkageError by Linkage.failure and stored, so
     * get rethrows it on every call.
     */
    private static MethodHandle linkHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(PasswordVerifier.class, "c", PasswordVerifier.bootstrapType()),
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
     * Must match the parameters of c (Lookup, String, MethodType) and its Object return, or
     * findStatic in linkHandle fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the (int, long)String signature of a; Linkage.site checks the call site's target
     * against this type.
     */
    private static MethodType callType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same steps as linkSite0 on cell 2; supplies the separator that verifyPassword passes to
     * split.
     */
    private static String linkSite1(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(PasswordVerifier.linkHandle(), MethodHandles.lookup(), "\u3e80",
                                PasswordVerifier.callType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as linkSite0 on cell 3; supplies the text placed before the first password in the
     * digested string.
     */
    private static String linkSite2(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(PasswordVerifier.linkHandle(), MethodHandles.lookup(), "\u3e83",
                                PasswordVerifier.callType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as linkSite0 on cell 4; supplies the text between the first password and the
     * salt.
     */
    private static String linkSite3(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(PasswordVerifier.linkHandle(), MethodHandles.lookup(), "\u3e86",
                                PasswordVerifier.callType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as linkSite0 on cell 5; supplies the text between the salt and the second
     * password.
     */
    private static String linkSite4(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(PasswordVerifier.linkHandle(), MethodHandles.lookup(), "\u3e89",
                                PasswordVerifier.callType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps as linkSite0 on cell 6; supplies the algorithm name passed to
     * MessageDigest.getInstance.
     */
    private static String linkSite5(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(PasswordVerifier.linkHandle(), MethodHandles.lookup(), "\u3e80",
                                PasswordVerifier.callType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds the outcome of one link step, a value or a LinkageError, in one of seven shared cells:
     * cell 0 for linkSite0, cell 1 for the bootstrap handle, and cells 2 to 6 for linkSite1 to
     * linkSite5.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new entry only if the cell is still empty, and the cell is
         * then read back. When threads race, each gets the first stored entry, and a later success
         * never replaces a stored failure.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type), checks that it returned a CallSite whose
         * target type equals arguments[2], and returns it. Errors pass through. Any other
         * throwable, including the RuntimeException from c, is wrapped in a BootstrapMethodError,
         * which the linkSite catch blocks store as a LinkageError.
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
         * Checks that the bootstrap takes at least two parameters with a Lookup first, invokes it
         * with the arguments, and passes the result through MethodHandles.identity for the class
         * in arguments[2], which casts it to that class. Failures are wrapped the same way as in
         * site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Maps a reflective exception to a LinkageError, and a LinkageError cause is returned
         * directly. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError, all with the
         * same message. These exception types are unrelated siblings, so at most one check
         * matches.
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

            // The cause is the exception's own cause if it has one, else the exception itself; for
            // a NoSuchMethodException with no cause, the new NoSuchMethodError points back to it.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow, letting the linkSite methods propagate whatever the
         * target threw without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
