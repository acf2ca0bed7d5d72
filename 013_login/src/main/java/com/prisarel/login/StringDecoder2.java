/*
 * Builds statement text and a matching value array for SqlStatementRunner from an alternating
 * varargs list: even-indexed entries are written into the text, and odd-indexed entries become the
 * values, in order. Every fixed piece of text is fetched at run time. A decodeText method links a
 * call site once, stores it in its slot of the shared CallSiteCell array, and then invokes its
 * (int, long) → String target with a table index and a seed. Class initialization must finish
 * first, because it computes those indexes and seeds and allocates and fills the 23-entry
 * encryptedStrings table that the decrypting method a reads. Decrypted results stay in
 * decryptedCache, so a later request for a stored index returns that string without decrypting
 * again.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder2 {
    /**
     * Apart from cipherKey, which initStringTable sets, the int and long fields are assigned once
     * during class initialization. The ints supply decode indexes, loop starts, steps and array
     * sizes. The longs supply seeds, passed either alone or XORed in fixed pairs such as longMaskG
     * ^ longMaskH.
     */
    private static int intZero;
    private static long longMaskAm;
    private static long longMaskAs;
    private static int intOffsetBw;
    private static int intMaskAi;
    private static int intShiftAl;
    private static long longMaskX;
    private static long longMaskAh;
    private static int intMaskAd;
    private static int intMaskBe;
    private static long longMaskBh;
    private static int intShiftE;
    private static long longMaskP;
    private static long longMaskK;
    private static int intShiftBn;
    private static int intCountBy;
    private static long longMaskAw;
    private static long longMaskAa;
    private static int intMaskU;
    private static long longMaskAt;
    private static int intOffsetBx;
    /**
     * Base64 text for decode indexes 0..22, filled by initStringTable. Method a decodes entry i
     * and keeps the result in decryptedCache[i].
     */
    private static String[] encryptedStrings;
    private static long longMaskAz;
    private static long longMaskV;
    private static long longMaskBr;
    private static int intShiftT;
    private static long longMaskH;
    private static int intMaskBg;
    private static int intMaskO;
    private static int intShiftAn;
    private static int intMaskW;
    private static int intMaskBv;
    private static int intMaskBm;
    private static int intStartAo;
    private static int intMaskAx;
    private static long longMaskBj;
    private static long longMaskJ;
    private static long longMaskAv;
    private static long longMaskAe;
    private static long longMaskBs;
    private static long longMaskBd;
    private static int intMaskAu;
    private static int intMaskM;
    private static int intMaskF;
    private static int intMaskBi;
    private static int intStartBa;
    private static int intMaskAq;
    private static long longMaskBc;
    private static long longMaskBu;
    private static long longMaskN;
    private static long longMaskAb;
    private static int intShiftBq;
    private static int intZeroB2;
    private static int intMaskI;
    /**
     * Set by initStringTable, which XORs it with the same 64-bit constant that a mixes into its
     * key.
     */
    private static long cipherKey;
    private static long longMaskY;
    private static int intShiftAr;
    private static int intShiftQ;
    private static int intMaskBb;
    private static long longMaskR;
    private static long longMaskBk;
    private static long longMaskS;
    private static long longMaskAj;
    private static long longMaskD;
    private static long longMaskBf;
    private static long longMaskAk;
    private static long longMaskAy;
    private static int intMaskAc;
    private static long longMaskAg;
    /**
     * Integer.reverse moves bit 30 to bit 1, so this is 2. buildMessage uses it to require an even
     * number of varargs entries.
     */
    private static int reverseMaskA = Integer.reverse(1073741824);
    private static long longMaskBp;
    /**
     * Decrypted strings by index; a null entry means that index has not been decrypted yet.
     * intCountBy sizes it to 23.
     */
    private static String[] decryptedCache;
    private static long longMaskBo;
    private static int intCountBz;
    private static int intZeroBl;
    private static int intMaskZ;
    private static int intStartAp;
    private static long longMaskG;
    private static int intMaskAf;
    private static int intShiftBt;

    static {
        // Each int comes from Integer.reverse or from a rotate written as x >>> n | x << -n. Java
        // uses only the low five bits of an int shift distance, so for intShiftE 156 acts as 28
        // and -156 as 4, and 2^29 rotated right by 28 gives 2. The resulting ints are 0 through
        // 22, one per decode call, plus the starts and steps the two builders use.
        intZeroB2 = Integer.reverse(0);
        // Method a derives its key from the seed it receives, so changing any of these long seeds
        // changes the key used for the string at that index.
        longMaskD = Long.reverse(3112405390149601686L);
        intShiftE = (536870912 >>> 156 | 536870912 << -156) & ~0;
        intMaskF = Integer.reverse(Integer.MIN_VALUE);
        longMaskG = Long.reverse(-202243935595083370L);
        longMaskH = Long.reverse(-3026418949592973312L);
        intMaskI = Integer.reverse(1073741824);
        longMaskJ = Long.reverse(-202243935595083370L);
        longMaskK = Long.reverse(-3026418949592973312L);
        intZero = Integer.reverse(0);
        intMaskM = Integer.reverse(-1073741824);
        longMaskN = Long.reverse(3112405390149601686L);
        intMaskO = Integer.reverse(536870912);
        longMaskP = Long.reverse(3112405390149601686L);
        intShiftQ = (327680 >>> 48 | 327680 << -48) & ~0;
        longMaskR = Long.reverse(-202243935595083370L);
        longMaskS = Long.reverse(-3026418949592973312L);
        intShiftT = (402653184 >>> 26 | 402653184 << -26) & ~0;
        intMaskU = Integer.reverse(-1);
        longMaskV = Long.reverse(3112405390149601686L);
        intMaskW = Integer.reverse(-536870912);
        longMaskX = Long.reverse(-202243935595083370L);
        longMaskY = Long.reverse(-3026418949592973312L);
        intMaskZ = Integer.reverse(268435456);
        longMaskAa = Long.reverse(-202243935595083370L);
        longMaskAb = Long.reverse(-3026418949592973312L);
        intMaskAc = Integer.reverse(-1879048192);
        intMaskAd = (-1 >>> 202 | -1 << -202) & ~0;
        longMaskAe = Long.reverse(3112405390149601686L);
        intMaskAf = 5 >>> 127 | 5 << ~127 + 1;
        longMaskAg = Long.reverse(-202243935595083370L);
        longMaskAh = Long.reverse(-3026418949592973312L);
        intMaskAi = Integer.reverse(-805306368);
        longMaskAj = Long.reverse(-202243935595083370L);
        longMaskAk = Long.reverse(-3026418949592973312L);
        intShiftAl = 3072 >>> 168 | 3072 << ~168 + 1;
        longMaskAm = Long.reverse(3112405390149601686L);
        intShiftAn = 8388608 >>> 118 | 8388608 << ~118 + 1;
        intStartAo = 0 >>> 201 | 0 << -201;
        intStartAp = 2048 >>> 235 | 2048 << -235;
        intMaskAq = Integer.reverse(1073741824);
        intShiftAr = 54525952 >>> 118 | 54525952 << ~118 + 1;
        longMaskAs = Long.reverse(-202243935595083370L);
        longMaskAt = Long.reverse(-3026418949592973312L);
        intMaskAu = Integer.reverse(1879048192);
        longMaskAv = Long.reverse(-202243935595083370L);
        longMaskAw = Long.reverse(-3026418949592973312L);
        intMaskAx = Integer.reverse(-268435456);
        longMaskAy = Long.reverse(-202243935595083370L);
        longMaskAz = Long.reverse(-3026418949592973312L);
        intStartBa = (0 >>> 234 | 0 << -234) & ~0;
        intMaskBb = Integer.reverse(134217728);
        longMaskBc = Long.reverse(-202243935595083370L);
        longMaskBd = Long.reverse(-3026418949592973312L);
        intMaskBe = Integer.reverse(-2013265920);
        longMaskBf = Long.reverse(3112405390149601686L);
        intMaskBg = Integer.reverse(1207959552);
        longMaskBh = Long.reverse(3112405390149601686L);
        intMaskBi = (805306369 >>> 60 | 805306369 << -60) & ~0;
        longMaskBj = Long.reverse(-202243935595083370L);
        longMaskBk = Long.reverse(-3026418949592973312L);
        intZeroBl = Integer.reverse(0);
        intMaskBm = Integer.reverse(1073741824);
        intShiftBn = 5120 >>> 104 | 5120 << ~104 + 1;
        longMaskBo = Long.reverse(-202243935595083370L);
        longMaskBp = Long.reverse(-3026418949592973312L);
        intShiftBq = 172032 >>> 205 | 172032 << ~205 + 1;
        longMaskBr = Long.reverse(-202243935595083370L);
        longMaskBs = Long.reverse(-3026418949592973312L);
        intShiftBt = 5767168 >>> 18 | 5767168 << ~18 + 1;
        longMaskBu = Long.reverse(3112405390149601686L);
        intMaskBv = Integer.reverse(1073741824);
        intOffsetBw = 0 >>> 52 | 0 << -52;
        intOffsetBx = (1024 >>> 74 | 1024 << -74) & ~0;
        intCountBy = Integer.reverse(-402653184);
        intCountBz = (376832 >>> 110 | 376832 << -110) & ~0;
        // intCountBy reverses 0xE8000000 into 23, and intCountBz rotates 376832 (23 × 2^14) right
        // by 14 into 23, so both tables have slots 0..22.
        decryptedCache = new String[intCountBy];
        encryptedStrings = new String[intCountBz];
        // Must follow both allocations, because initStringTable writes straight into
        // encryptedStrings.
        initStringTable();
    }

    /**
     * Has the bootstrap shape (Lookup, String, MethodType) → Object. It returns a MutableCallSite
     * whose target is a static method of this class, found by a name and a descriptor built at run
     * time and adapted with asType to the requested type. Any lookup or adaptation failure becomes
     * a RuntimeException whose message includes the requested name and type, with the failure kept
     * as the cause.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecoder2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)65, 69), StringDecoder2.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte)65, 67) + name + StringDecoder7.D("", (byte)65, 68) + type.toString(), ex);
        }
    }

    /**
     * Requires an even-length pairs array and a trailingPairs between 0 and pairs.length / 2. The
     * prefix and suffix are wrapped in fixed fragments. The even-indexed entries of the leading
     * pairs form a first separated group, and those of the last trailingPairs pairs form a second
     * group. Every odd-indexed entry, from both groups, goes into values. Example: six entries
     * with trailingPairs 1 give splitIndex 4, so indices 0 and 2 form the first group, index 4
     * forms the second, and values holds entries 1, 3 and 5.
     */
    @CheckReturnValue
    public static SqlStatementRunner buildMessage(String prefix, int trailingPairs, String suffix, Object ... pairs) {
        // An odd count would leave a final entry with no value, so it is rejected with
        // IllegalArgumentException using the text for index 0. An empty array passes.
        if ((pairs.length % reverseMaskA) != 0) {
            throw new IllegalArgumentException(StringDecoder2.decodeText0(intZeroB2, longMaskD));
        }
        // intShiftE is 2, so this subtracts two entries per trailing pair. If trailingPairs
        // exceeds pairs.length / 2, splitIndex goes negative and the second loop reads a negative
        // index, throwing ArrayIndexOutOfBoundsException. A negative trailingPairs pushes
        // splitIndex past the end, and the first loop fails the same way.
        int splitIndex = pairs.length - trailingPairs * intShiftE;
        StringBuilder stringBuilder = new StringBuilder();
        // decodeText2 receives index 1 (the reverse of Integer.MIN_VALUE) and decodeText1 receives
        // index 2. StringBuilder writes a null prefix as the text null.
        stringBuilder.append(StringDecoder2.decodeText2(intMaskF, longMaskG ^ longMaskH)).append(prefix).append(StringDecoder2.decodeText1(intMaskI, longMaskJ ^ longMaskK));
        int index = intZero;
        while (index < splitIndex) {
            // The separator goes before every item except the first, so n items get n - 1
            // separators.
            if (index != 0) {
                stringBuilder.append(StringDecoder2.decodeText3(intMaskM, longMaskN));
            }
            // Each item is fragment 4, the entry, fragment 5, then fragment 6. intShiftT rotates 3
            // × 2^27 right by 26 into 6, and the AND with intMaskU, which is all ones, keeps the
            // 6.
            stringBuilder.append(StringDecoder2.decodeText6(intMaskO, longMaskP)).append(pairs[index]).append(StringDecoder2.decodeText5(intShiftQ, longMaskR ^ longMaskS)).append(StringDecoder2.decodeText4(intShiftT & intMaskU, longMaskV));
            // Stepping by 2 visits only even indices; the odd ones are gathered into values
            // further down.
            index += 2;
        }
        stringBuilder.append(StringDecoder2.decodeText7(intMaskW, longMaskX ^ longMaskY));
        int trailingIndex = splitIndex;
        while (trailingIndex < pairs.length) {
            // Compared with splitIndex rather than 0, because this group starts partway through
            // the array.
            if (trailingIndex > splitIndex) {
                stringBuilder.append(StringDecoder2.decodeText8(intMaskZ, longMaskAa ^ longMaskAb));
            }
            // intMaskAc reverses 0x90000000 into 9, and the AND with all-ones intMaskAd keeps it;
            // intMaskAf works out to 10 and intMaskAi to 11.
            stringBuilder.append(StringDecoder2.decodeText11(intMaskAc & intMaskAd, longMaskAe)).append(pairs[trailingIndex]).append(StringDecoder2.decodeText10(intMaskAf, longMaskAg ^ longMaskAh)).append(StringDecoder2.decodeText9(intMaskAi, longMaskAj ^ longMaskAk));
            trailingIndex += 2;
        }
        // The suffix is appended as given after fragment 12, with nothing following it.
        stringBuilder.append(StringDecoder2.decodeText12(intShiftAl, longMaskAm)).append(suffix);
        // One value per pair: intShiftAn is 2, and pairIndex starts at intStartAp, which is 1, so
        // pairs[1], pairs[3] and so on fill values from slot 0.
        Object[] values = new Object[pairs.length / intShiftAn];
        int valueIndex = intStartAo;
        int pairIndex = intStartAp;
        while (pairIndex < pairs.length) {
            values[valueIndex++] = pairs[pairIndex];
            pairIndex += 2;
        }
        return new SqlStatementRunner(stringBuilder.toString(), values);
    }

    // The name is looked up by createCallSite.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        byte[] keyBytes;
        // Mixes the caller's seed with two fixed constants; the resulting long supplies all eight
        // key bytes.
        long key = seed ^ 0x6bL ^ 0xe5cacb0681804455L;
        // Decrypts only when the slot is still empty; once a string is stored, later calls return
        // it directly.
        if (decryptedCache[index] == null) {
            // Neither engine lookup throws an exception this method declares, so any failure here
            // is turned into a RuntimeException.
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte)126, 67));
            }
            // Key bytes are taken from the long, high byte first.
            keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                // Shifting left by i * 8 drops the i higher bytes, and >>> 56 brings byte i to the
                // bottom. For i = 1 this yields bits 55..48 of key.
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                ++i;
            }
            // DESKeySpec reads the first eight bytes of keyBytes, and the IV is eight bytes long.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text, and the decrypted bytes are read as UTF-8. A
            // malformed entry throws, either IllegalArgumentException from Base64 or a cipher
            // exception, and leaves the slot null, so the next call tries again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Called from the static initializer to fill encryptedStrings. Any Throwable is rethrown
     * unchanged through rethrowUnchecked. The JVM reports a non-Error as
     * ExceptionInInitializerError, and later uses of the class then fail with
     * NoClassDefFoundError.
     */
    private static void initStringTable() {
        try {
            cipherKey = 7607432108704697535L;
            // Same byte splitting and cipher setup as in a, with cipherKey in place of the seed
            // term.
            long key = cipherKey ^ 0xe5cacb0681804455L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                ++i;
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With stageCount at 1, the loop runs once, for stage 0, whose case fills all 23 slots
            // 0..22.
            int stageCount = 1;
            int stage = 0;
            while (stage < stageCount) {
                switch (stage) {
                    case 0: {
                        // Each slot receives the string returned by a StringDecoder7 call, which a
                        // later reads as Base64.
                        encryptedStrings[0] = StringDecoder7.A("", (byte)46, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)46, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)46, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)46, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte)46, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)46, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)46, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)46, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte)46, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)46, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte)46, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte)46, 68);
                        encryptedStrings[12] = StringDecoder7.B("", (byte)46, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte)46, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte)46, 66);
                        encryptedStrings[15] = StringDecoder7.B("", (byte)46, 66);
                        encryptedStrings[16] = StringDecoder7.A("", (byte)46, 65);
                        encryptedStrings[17] = StringDecoder7.B("", (byte)46, 66);
                        encryptedStrings[18] = StringDecoder7.C("", (byte)46, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte)46, 68);
                        encryptedStrings[20] = StringDecoder7.B("", (byte)46, 66);
                        encryptedStrings[21] = StringDecoder7.D("", (byte)46, 68);
                        encryptedStrings[22] = StringDecoder7.A("", (byte)46, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)46, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)46, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)46, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)46, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)46, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)46, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)46, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte)46, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte)46, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte)46, 70);
                        encryptedStrings[10] = StringDecoder7.D("", (byte)46, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte)46, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)46, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte)46, 69);
                        encryptedStrings[14] = StringDecoder7.A("", (byte)46, 65);
                        encryptedStrings[15] = StringDecoder7.E("", (byte)46, 69);
                        encryptedStrings[16] = StringDecoder7.F("", (byte)46, 70);
                        encryptedStrings[17] = StringDecoder7.E("", (byte)46, 69);
                        encryptedStrings[18] = StringDecoder7.C("", (byte)46, 67);
                        encryptedStrings[19] = StringDecoder7.F("", (byte)46, 70);
                        encryptedStrings[20] = StringDecoder7.C("", (byte)46, 67);
                        encryptedStrings[21] = StringDecoder7.A("", (byte)46, 65);
                        encryptedStrings[22] = StringDecoder7.C("", (byte)46, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)46, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)46, 65);
                        break;
                    }
                    default:
                        break;
                }
                ++stage;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Requires an even-length pairs array. It writes the prefix inside fixed fragments, then every
     * even-indexed entry as a separated list, then a second separated list holding one copy of
     * fragment 21 per pair, then a closing fragment. Odd-indexed entries become values in order.
     * Example: four entries give two listed items, two copies of fragment 21, and values holding
     * entries 1 and 3. Empty pairs leave both lists empty and give a zero-length values array.
     */
    @CheckReturnValue
    public static SqlStatementRunner buildSimpleMessage(String prefix, Object ... pairs) {
        // intMaskAq is 2, the reverse of 2^30. An odd count throws IllegalArgumentException with
        // the text for index 13.
        if ((pairs.length % intMaskAq) != 0) {
            throw new IllegalArgumentException(StringDecoder2.decodeText13(intShiftAr, longMaskAs ^ longMaskAt));
        }
        StringBuilder stringBuilder = new StringBuilder();
        // decodeText15 receives 14 and decodeText14 receives 15, the reverses of 0x70000000 and
        // 0xF0000000.
        stringBuilder.append(StringDecoder2.decodeText15(intMaskAu, longMaskAv ^ longMaskAw)).append(prefix).append(StringDecoder2.decodeText14(intMaskAx, longMaskAy ^ longMaskAz));
        int index = intStartBa;
        while (index < pairs.length) {
            if (index != 0) {
                stringBuilder.append(StringDecoder2.decodeText16(intMaskBb, longMaskBc ^ longMaskBd));
            }
            // decodeText18 receives 17 and decodeText17 receives 18, so each entry sits between
            // those two fragments.
            stringBuilder.append(StringDecoder2.decodeText18(intMaskBe, longMaskBf)).append(pairs[index]).append(StringDecoder2.decodeText17(intMaskBg, longMaskBh));
            index += 2;
        }
        // intMaskBi rotates 0x30000001 right by 28: the top bits give 3 and the wrapped low bit
        // gives 16, so the index is 19.
        stringBuilder.append(StringDecoder2.decodeText19(intMaskBi, longMaskBj ^ longMaskBk));
        int placeholder = intZeroBl;
        // intMaskBm is 2, so this loop runs once per pair, which keeps the second list as long as
        // the first list and as values.
        while (placeholder < pairs.length / intMaskBm) {
            if (placeholder != 0) {
                stringBuilder.append(StringDecoder2.decodeText20(intShiftBn, longMaskBo ^ longMaskBp));
            }
            stringBuilder.append(StringDecoder2.decodeText21(intShiftBq, longMaskBr ^ longMaskBs));
            ++placeholder;
        }
        stringBuilder.append(StringDecoder2.decodeText22(intShiftBt, longMaskBu));
        // intMaskBv is 2, and pairIndex starts at intOffsetBx, which is 1, so only odd-indexed
        // entries are copied.
        Object[] values = new Object[pairs.length / intMaskBv];
        int valueIndex = intOffsetBw;
        int pairIndex = intOffsetBx;
        while (pairIndex < pairs.length) {
            values[valueIndex++] = pairs[pairIndex];
            pairIndex += 2;
        }
        return new SqlStatementRunner(stringBuilder.toString(), values);
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked Throwable is thrown
     * unchanged without being declared. The RuntimeException return type lets callers write throw
     * rethrowUnchecked(x), so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the text for index 0, which buildMessage uses for its odd-count error. On first use it
     * builds a call site by invoking the bootstrap handle with this class's lookup, an empty name
     * and decodeType, then stores it in slot 0. If linking raises a LinkageError, the error is
     * stored instead, and every later call rethrows that same error without retrying. The target
     * is called with invokeExact, so the (int, long) arguments and String cast must match
     * decodeType exactly.
     */
    private static String decodeText0(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(0, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Caches in slot 1 a handle to a static method of this class with bootstrapType's shape, the
     * same shape as createCallSite; every decode method shares it. failure turns a
     * ReflectiveOperationException into the matching LinkageError. Either kind of error is stored
     * and rethrown on each later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(StringDecoder2.class, "", StringDecoder2.bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(exception));
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * (Lookup, String, MethodType) → Object, matching the three arguments each decode method
     * forwards through CallSiteCell.site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) → String. site checks that the built target has exactly this type, and every
     * invokeExact call depends on that match.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links the same way as decodeText0, using slot 2; buildMessage passes index 2 for the
     * fragment right after the prefix.
     */
    private static String decodeText1(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(2, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 3; buildMessage passes index 1 for the fragment written before the prefix.
     */
    private static String decodeText2(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(3, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 4; index 3, the separator between items of buildMessage's first group.
     */
    private static String decodeText3(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(4, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 5; index 6, the fragment that closes each first-group item.
     */
    private static String decodeText4(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(5, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 6; index 5, written right after each first-group entry.
     */
    private static String decodeText5(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(6, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 7; index 4, written right before each first-group entry.
     */
    private static String decodeText6(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(7, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 8; index 7, written once between buildMessage's two groups, even when either group is
     * empty.
     */
    private static String decodeText7(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(8, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 9; index 8, the separator within the trailing group.
     */
    private static String decodeText8(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(9, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 10; index 11, the fragment that closes each trailing-group item.
     */
    private static String decodeText9(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(10, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 11; index 10, written right after each trailing-group entry.
     */
    private static String decodeText10(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(11, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 12; index 9, written right before each trailing-group entry.
     */
    private static String decodeText11(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(12, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 13; index 12, written just before buildMessage's suffix.
     */
    private static String decodeText12(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(13, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 14; index 13, the text of buildSimpleMessage's odd-count error.
     */
    private static String decodeText13(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(14, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 15; index 15, written after buildSimpleMessage's prefix.
     */
    private static String decodeText14(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(15, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 16; index 14, written before buildSimpleMessage's prefix.
     */
    private static String decodeText15(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(16, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 17; index 16, the separator in buildSimpleMessage's first list.
     */
    private static String decodeText16(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(17, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 18; index 18, written after each entry in the first list.
     */
    private static String decodeText17(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(18, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 19; index 17, written before each entry in the first list.
     */
    private static String decodeText18(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(19, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 20; index 19, written once between buildSimpleMessage's two lists.
     */
    private static String decodeText19(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(20, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(20, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 21; index 20, the separator in the second list.
     */
    private static String decodeText20(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(21, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(21, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 22; index 21, the fragment repeated once per pair in the second list.
     */
    private static String decodeText21(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(22, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(22, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 23; index 22, the closing fragment, after which buildSimpleMessage appends nothing.
     */
    private static String decodeText22(int index, long seed) {
        String result;
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(23, CallSiteCell.site(StringDecoder2.bootstrapHandle(), MethodHandles.lookup(), "", StringDecoder2.decodeType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCell.keep(23, null, linkageError);
            }
        }
        try {
            result = (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
        return result;
    }

    /**
     * Write-once holder per slot for either a linked value or the LinkageError raised while
     * linking, so a failed link is remembered rather than retried.
     */
    private static final class CallSiteCell {
        /**
         * 24 slots: 0 for decodeText0, 1 for bootstrapHandle, and 2..23 for decodeText1 through
         * decodeText22.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(24);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first cell offered for a slot is kept. A thread that loses the race drops its
         * own cell and returns the winner's, so all callers share one call site per slot.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * When linking failed, this rethrows the same stored error on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with the given arguments and accepts only a CallSite whose target
         * type equals arguments[2], the requested MethodType. Errors pass through; anything else
         * is wrapped in BootstrapMethodError, which the callers then store as the slot's
         * LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective lookup failure to the LinkageError a linker would raise. A
         * LinkageError cause is returned as is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError, with the cause, or the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(thrown.getMessage());
            }
            linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkageError;
        }

        /**
         * Same generic rethrow as rethrowUnchecked, so checked Throwables leave the decode methods
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
