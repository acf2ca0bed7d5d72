/*
 * Builds a table of integer constants when the class loads, derives many index and key values from
 * it, and uses those values to produce twelve strings that are stored in two public sets. Each
 * string comes from a call site that is linked on first use and invoked with an (int, long)
 * signature. Linking goes through a static bootstrap method that is looked up in this class, and
 * each result of a link attempt, whether success or error, is kept in one slot of
 * RawLinkage.cells. decryptCached turns an index and a long into a DES key, decrypts the Base64
 * entry at that index in encryptedStrings, and keeps the plaintext in decryptedCache. The static
 * initializer fixes the order: keyTable first, then the derived keys, then the two arrays and
 * their contents, and the call sites last, because each step reads what the one before it wrote.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor3 {

    /**
     * Each intKey and longKey field is assigned once in the static initializer and read only
     * there, as an array size, as an index into its local strings array, or as an argument to a
     * linkString call.
     */
    private static int intKey01;
    private static int intKey02;
    private static int intKey03;
    /**
     * Set once at class load from StringDecoder7.F with the arguments shown in the initializer.
     */
    public static final String blankText;
    /**
     * A second HashSet built from the elements of stringSet; the two sets are separate, so adding
     * to or removing from one leaves the other unchanged, and both stay mutable even though the
     * fields are final.
     */
    public static final Set<String> stringSetCopy;
    private static int intKey04;
    /**
     * Assigned inside initEncryptedStrings, then XORed with the same 64-bit mask that
     * decryptCached applies to its key argument.
     */
    private static long desSeed;
    /**
     * Holds the distinct results of the twelve linkString calls; equal results collapse to one
     * element, and an unwritten slot of the source array adds null.
     */
    public static final Set<String> stringSet;
    private static int intKey05;
    private static int intKey06;
    private static int intKey07;
    private static int intKey08;
    private static long longKey02;
    private static int intKey09;
    private static int intKey10;
    private static int intKey11;
    private static long longKey03;
    private static long longKey04;
    /**
     * Plaintext per index, filled by decryptCached on the first request; a null slot means the
     * entry has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static long longKey05;
    private static long longKey06;
    private static int intKey12;
    private static int intKey13;
    /**
     * Base64 ciphertexts by index, filled by initEncryptedStrings; decryptCached reads the slot
     * whose index it also caches under.
     */
    private static String[] encryptedStrings;
    private static long longKey07;
    private static long longKey08;
    private static int intKey14;
    private static long longKey09;
    private static int intKey15;
    private static long longKey10;
    private static int intKey16;
    private static int intKey17;
    private static long longKey11;
    private static int intKey18;
    private static int intKey19;
    private static int intKey20;
    private static long longKey12;
    private static int intKey21;
    private static long longKey13;
    private static int intKey22;
    private static int intKey23;
    private static int intKey24;
    /**
     * Fifty-one ints from initKeyTable; nearly every array size, shift distance and index in this
     * class is computed from it.
     */
    private static int[] keyTable;
    private static long longKey14;
    private static long longKey15;
    private static long longKey16;
    private static int intKey25;
    private static long longKey17;
    private static long longKey18;
    private static int intKey26;
    private static int intKey27;
    private static int intKey28;
    private static long longKey19;
    private static int intKey29;
    private static int intKey30;

    static {
        // keyTable must exist first, because every later expression in this block and both key
        // derivations index into it.
        initKeyTable();
        blankText = StringDecoder7.F("", (byte)122, 70);
        // Int shift distances use only their low five bits, so the pattern a >>> b | a << (b ^
        // keyTable[2]) + keyTable[3] rotates a right by b whenever (b ^ keyTable[2]) + keyTable[3]
        // is congruent to -b modulo 32; keyTable[2] and keyTable[3] are StringDecoder7 lengths, so
        // the exact result depends on them.
        intKey23 = keyTable[0] >>> keyTable[1] | keyTable[0] << (keyTable[1] ^ keyTable[2]) + keyTable[3];
        intKey27 = keyTable[4] >>> keyTable[5] | keyTable[4] << (keyTable[5] ^ keyTable[2]) + keyTable[3];
        intKey24 = (keyTable[6] >>> keyTable[7] | keyTable[6] << (keyTable[7] ^ keyTable[2]) + keyTable[3]) & keyTable[2];
        intKey28 = Integer.reverse(keyTable[8]);
        intKey08 = Integer.reverse(keyTable[8]);
        longKey13 = Long.reverse(5928145948065367095L);
        // Integer.MIN_VALUE has only bit 31 set, so its bit reverse is 1, which makes intKey13
        // slot 1 of the strings array.
        intKey13 = Integer.reverse(Integer.MIN_VALUE);
        intKey04 = (keyTable[9] >>> keyTable[10] | keyTable[9] << (keyTable[10] ^ keyTable[2]) + keyTable[3]) & keyTable[2];
        longKey02 = Long.reverse(-3151110900713552841L);
        longKey17 = Long.reverse(-8791026472627208192L);
        // keyTable[11] folds to 0x40000000, with only bit 30 set, so its reverse is 2 and both
        // intKey22 and intKey19 equal 2.
        intKey22 = Integer.reverse(keyTable[11]);
        intKey19 = Integer.reverse(keyTable[11]);
        longKey10 = Long.reverse(5928145948065367095L);
        intKey18 = (keyTable[12] >>> keyTable[13] | keyTable[12] << (keyTable[13] ^ keyTable[2]) + keyTable[3]) & keyTable[2];
        // keyTable[14] is -0x40000000, which is 0xC0000000 with bits 31 and 30 set; reversed,
        // these become bits 0 and 1, so intKey26 is 3.
        intKey26 = Integer.reverse(keyTable[14]);
        longKey09 = Long.reverse(-3151110900713552841L);
        longKey12 = Long.reverse(-8791026472627208192L);
        intKey02 = Integer.reverse(keyTable[15]);
        // Writing the left shift as -b gives a plain rotate right. keyTable[16] is 0x0800 and
        // keyTable[17] is 137, so the distance is 137 & 31 = 9, and 2048 rotated right by 9 is 4.
        intKey20 = keyTable[16] >>> keyTable[17] | keyTable[16] << -keyTable[17];
        intKey14 = Integer.reverse(keyTable[2]);
        longKey14 = Long.reverse(5928145948065367095L);
        intKey16 = Integer.reverse(keyTable[18]);
        intKey01 = keyTable[19] >>> keyTable[20] | keyTable[19] << (keyTable[20] ^ keyTable[2]) + keyTable[3];
        intKey10 = (keyTable[2] >>> keyTable[21] | keyTable[2] << (keyTable[21] ^ keyTable[2]) + keyTable[3]) & keyTable[2];
        longKey15 = Long.reverse(5928145948065367095L);
        intKey05 = Integer.reverse(keyTable[22]);
        intKey17 = Integer.reverse(keyTable[22]);
        longKey03 = Long.reverse(-3151110900713552841L);
        longKey06 = Long.reverse(-8791026472627208192L);
        intKey03 = keyTable[23] >>> keyTable[24] | keyTable[23] << (keyTable[24] ^ keyTable[2]) + keyTable[3];
        intKey25 = keyTable[25] >>> keyTable[26] | keyTable[25] << (keyTable[26] ^ keyTable[2]) + keyTable[3];
        longKey05 = Long.reverse(-3151110900713552841L);
        longKey16 = Long.reverse(-8791026472627208192L);
        // keyTable[27] is 0x2000 and keyTable[28] is 170; 170 & 31 = 10, so the rotation yields 8
        // before the mask with keyTable[2] is applied.
        intKey11 = (keyTable[27] >>> keyTable[28] | keyTable[27] << -keyTable[28]) & keyTable[2];
        intKey15 = Integer.reverse(keyTable[29]);
        longKey19 = Long.reverse(-3151110900713552841L);
        longKey07 = Long.reverse(-8791026472627208192L);
        intKey29 = Integer.reverse(keyTable[30]);
        intKey30 = keyTable[31] >>> keyTable[32] | keyTable[31] << -keyTable[32];
        longKey08 = Long.reverse(5928145948065367095L);
        intKey12 = Integer.reverse(keyTable[33]);
        intKey21 = keyTable[34] >>> keyTable[35] | keyTable[34] << -keyTable[35];
        longKey04 = Long.reverse(-3151110900713552841L);
        longKey18 = Long.reverse(-8791026472627208192L);
        intKey06 = keyTable[36] >>> keyTable[20] | keyTable[36] << (keyTable[20] ^ keyTable[2]) + keyTable[3];
        // keyTable[37] is 0x60000001 and keyTable[38] is 157, so this rotates right by 157 & 31 =
        // 29, which equals a left rotation by 3 and gives 0b1011 = 11.
        intKey09 = keyTable[37] >>> keyTable[38] | keyTable[37] << -keyTable[38];
        intKey07 = (keyTable[2] >>> keyTable[39] | keyTable[2] << (keyTable[39] ^ keyTable[2]) + keyTable[3]) & keyTable[2];
        longKey11 = Long.reverse(5928145948065367095L);
        // Any index later passed to decryptCached must be below both array lengths, or an
        // ArrayIndexOutOfBoundsException follows; initEncryptedStrings writes up to index 11, so
        // encryptedStrings needs at least twelve slots.
        decryptedCache = new String[intKey23];
        encryptedStrings = new String[intKey27];
        // Checked crypto exceptions cannot leave a static initializer, so they are wrapped; the
        // class then fails to initialise, and later uses of it raise NoClassDefFoundError.
        try {
            initEncryptedStrings();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
        // Each slot is set by one linkString call; if two index fields hold the same value, the
        // later write replaces the earlier one, and any slot left unwritten stays null.
        String[] strings = new String[intKey24];
        strings[intKey28] = linkString0(intKey08, longKey13);
        strings[intKey13] = linkString1(intKey04, longKey02 ^ longKey17);
        strings[intKey22] = linkString2(intKey19, longKey10);
        strings[intKey18] = linkString3(intKey26, longKey09 ^ longKey12);
        // intKey20 is 4 from the rotation above, so this index argument is 4 & intKey14.
        strings[intKey02] = linkString4(intKey20 & intKey14, longKey14);
        strings[intKey16] = linkString5(intKey01 & intKey10, longKey15);
        strings[intKey05] = linkString6(intKey17, longKey03 ^ longKey06);
        strings[intKey03] = linkString7(intKey25, longKey05 ^ longKey16);
        strings[intKey11] = linkString8(intKey15, longKey19 ^ longKey07);
        strings[intKey29] = linkString9(intKey30, longKey08);
        strings[intKey12] = linkString10(intKey21, longKey04 ^ longKey18);
        strings[intKey06] = linkString11(intKey09 & intKey07, longKey11);
        // Arrays.asList wraps the array without copying and HashSet then copies its elements, so a
        // null slot enters the set as a single null element.
        stringSet = new HashSet<>(Arrays.asList(strings));
        stringSetCopy = new HashSet<>(stringSet);
    }

    // Decrypts the entry at the given index with a DES key derived from the given key and caches the result.
    private static String decryptCached(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The mask is the one initEncryptedStrings applies to desSeed; the extra 0x61 only flips
        // bits of the lowest byte.
        final long seed = key ^ 0x61L ^ 0x8ff07591a9e13007L;
        // Decryption runs only on the first request for an index; after that the stored plaintext
        // is returned without touching the cipher.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // Failure to obtain the transformation or the key factory becomes an unchecked
            // RuntimeException carrying the same StringDecoder7 value that names the factory, so
            // these lookup errors are not in the throws clause.
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte)70, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)70, 68));
            }
            catch (final Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte)70, 68));
            }
            "".length();
            if ((26 + 117 - 63 + 85 ^ 68 + 86 - 131 + 138) == 0x0) {
                return null;
            }
            // keyTable[40] is 150 ^ 158 = 8, so the key has eight bytes, the amount DESKeySpec
            // reads from its input.
            final byte[] keyBytes = new byte[keyTable[40]];
            // keyTable[41] is 0x6C ^ 0x54 = 56, so this byte is the most significant byte of the
            // seed.
            keyBytes[keyTable[8]] = (byte)(seed >>> keyTable[41]);
            int i = keyTable[3];
            while (i < keyTable[40]) {
                // Shifting left by 8 * i and then right by 56 isolates byte i counted from the
                // top; for i = 2 it keeps bits 47 to 40 of the seed.
                keyBytes[i] = (byte)(seed << i * keyTable[40] >>> keyTable[41]);
                ++i;
                "".length();
                if (StringDecoder7.A("", (byte)70, 65).length() <= -StringDecoder7.B("", (byte)70, 66).length()) {
                    return null;
                }
            }
            // The operation mode passed to Cipher.init is keyTable[42], a StringDecoder7 length,
            // and the IV is eight zero bytes, so the derived key and the ciphertext are all that
            // decryption needs.
            cipher.init(keyTable[42], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keyTable[40]]));
            // The entry is Base64-decoded, decrypted in one doFinal call and read as UTF-8; a
            // wrong key or bad padding throws before the store, which leaves the slot null so the
            // next call tries again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Fills keyTable with constant bit arithmetic, except that slots 2, 3, 42 and 43 take plain or
     * negated StringDecoder7 lengths and slot 8 also mixes one in.
     */
    private static void initKeyTable() {
        keyTable = new int[51];
        // In a term such as ~x & m, the bits of x are cleared from m, so each slot of this shape
        // ANDs one negated masked value with another masked value.
        keyTable[0] = -(~0x5c56 & 0x5ffe) & (~0x4010 & 0x73b7);
        keyTable[1] = 33 + 150 - -8 + 33 + (81 + 50 - 2 + 22) - (32 + 3 - 0 + 155) + (0xBC ^ 0x8D);
        keyTable[2] = -StringDecoder7.B("", (byte)78, 66).length();
        keyTable[3] = StringDecoder7.C("", (byte)78, 67).length();
        keyTable[4] = -(~0x1010 & 0x39f7) & (~0x5019 & 0x1879ff);
        keyTable[5] = 90 + 17 - -59 + 11;
        // Every bit of 0x71b5 is also in the mask, so clearing it leaves 0x3000000.
        keyTable[6] = ~0x71b5 & 0x30071b5;
        keyTable[7] = (0xD ^ 0x27) ^ (0xBF ^ 0xA3);
        keyTable[8] = (0x7C ^ 0x32 ^ (0xF2 ^ 0xA2)) & (0x4E ^ 0x6 ^ (0x35 ^ 0x63) ^ -StringDecoder7.F("", (byte)78, 70).length());
        keyTable[9] = ~0x2f4d & 0x102f4d;
        keyTable[10] = 190 + 118 - 111 + 3 + (34 + 117 - 92 + 89) - (152 + 0 - 5 + 39) + (0x46 ^ 0x14);
        keyTable[11] = -(~0x250 & 0x7fff) & (~0x1 & 0x40007daf);
        keyTable[12] = ~0xc0 & 0x600c0;
        keyTable[13] = 0xE0 ^ 0xB1;
        keyTable[14] = -(~0x706a & 0x4000706a);
        keyTable[15] = ~0x459e & 0x2000459e;
        keyTable[16] = ~0x3626 & 0x3e26;
        keyTable[17] = 35 + 113 - 54 + 36 + (0x7E ^ 0x15) - (0x60 ^ 0xF) + (0x7E ^ 0x75);
        keyTable[18] = -(~0x4042 & 0x60004042);
        keyTable[19] = ~0x4e95 & 0x4fd5;
        keyTable[20] = 0x5A ^ 0x3C;
        keyTable[21] = 0xCA ^ 0xB3;
        keyTable[22] = ~0x6d98 & 0x60006d98;
        keyTable[23] = -(~0x1140 & 0x5fd8) & (~0x2000 & 0xe6e97);
        keyTable[24] = (0x11 ^ 0x40) + (71 + 139 - 200 + 138) - (139 + 153 - 81 + 11) + (48 + 190 - 64 + 60);
        keyTable[25] = -(~0x81 & 0x7dc7) & (~0xa2 & 0x77de7);
        keyTable[26] = 109 + 134 - 139 + 38 + (0x67 ^ 0x7A) - (0x45 ^ 0x74) + (0xB8 ^ 0x8E);
        keyTable[27] = ~0xc5e & 0x2c5e;
        keyTable[28] = 123 + 41 - -3 + 3;
        keyTable[29] = -(~0x4908 & 0x5bfb) & (~0x405 & 0x100016f7);
        keyTable[30] = -(~0x427f & 0x7000427f);
        keyTable[31] = -(~0x416 & 0x6e3f) & (~0x441 & 0x4ee69);
        keyTable[32] = (0x4A ^ 0x40) ^ (0x64 ^ 0x61);
        keyTable[33] = -(~0x4193 & 0x5bb7) & (~0x2418 & 0x50003e3b);
        keyTable[34] = -(~0xa0 & 0x30f7) & (~0x4500 & 0x507556);
        keyTable[35] = 153 + 186 - 196 + 62 + (5 + 186 - 45 + 91) - (~0x6280 & 0x63e5) + (90 + 99 - 160 + 129);
        keyTable[36] = -(~0x12a & 0x7d3e) & (~0x104 & 0x7fd7);
        keyTable[37] = ~0x4e52 & 0x60004e53;
        keyTable[38] = 71 + 23 - -55 + 8;
        keyTable[39] = (0xDC ^ 0xA8) + (16 + 119 - 19 + 23) - (0x63 ^ 0x18) + (0xD1 ^ 0x97);
        // Because + binds tighter than ^, this is (83 + 18 + 21 + 28) ^ (147 + 46 - 56 + 21) = 150
        // ^ 158 = 8.
        keyTable[40] = 83 + 18 - -21 + 28 ^ 147 + 46 - 56 + 21;
        keyTable[41] = (0x52 ^ 0x3E) ^ (0x5D ^ 0x9);
        keyTable[42] = StringDecoder7.A("", (byte)78, 65).length();
        keyTable[43] = StringDecoder7.F("", (byte)78, 70).length();
        // Slots 44 to 50 fold to 4, 5, 6, 7, 9, 10 and 11 (for example 0x9B ^ 0x9F = 4 and 0xA7 ^
        // 0xAD = 10); with slot 40 equal to 8, they give the fixed table indexes 4 to 11.
        keyTable[44] = 0x9B ^ 0x9F;
        keyTable[45] = (0x1E ^ 0x30) ^ (0x13 ^ 0x38);
        keyTable[46] = (0x3F ^ 0x57) ^ (0xF0 ^ 0x9E);
        keyTable[47] = 0xAF ^ 0xA8;
        keyTable[48] = (0x16 ^ 0x25) ^ (0x25 ^ 0x1F);
        keyTable[49] = 0xA7 ^ 0xAD;
        keyTable[50] = (0xC1 ^ 0xBD) ^ (0xF2 ^ 0x85);
    }

    // Fills the table of Base64-encoded encrypted strings read by decryptCached.
    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        desSeed = -1431624873783811541L;
        final long seed = desSeed ^ 0x8ff07591a9e13007L;
        final Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte)85, 68));
        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte)85, 65));
        final byte[] keyBytes = new byte[keyTable[40]];
        // The key bytes are laid out exactly as in decryptCached, eight bytes taken from the top
        // of the seed through the 56-bit right shift.
        keyBytes[keyTable[8]] = (byte)(seed >>> keyTable[41]);
        int i = keyTable[3];
        while (i < keyTable[40]) {
            keyBytes[i] = (byte)(seed << i * keyTable[40] >>> keyTable[41]);
            ++i;
            "".length();
            if (null != null) {
                return;
            }
        }
        // Table entries are stored below exactly as StringDecoder7 returns them, still Base64
        // text, and are decrypted later in decryptCached with keys derived from its own arguments.
        cipher.init(keyTable[42], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keyTable[40]]));
        // step runs from keyTable[8] up to, but not including, keyTable[3], both StringDecoder7
        // lengths, so only the cases whose numbers fall in that range execute, and a step without
        // a case writes nothing.
        int count = keyTable[3];
        int step = keyTable[8];
        while (step < count) {
            switch (step) {
                // Writes twelve slots: the first four at indexes from keyTable[8], [3], [42] and
                // [43], and the rest at the fixed indexes 4 to 11.
                case 0: {
                    encryptedStrings[keyTable[8]] = StringDecoder7.E("", (byte)85, 69);
                    encryptedStrings[keyTable[3]] = StringDecoder7.B("", (byte)85, 66);
                    encryptedStrings[keyTable[42]] = StringDecoder7.F("", (byte)85, 70);
                    encryptedStrings[keyTable[43]] = StringDecoder7.F("", (byte)85, 70);
                    encryptedStrings[keyTable[44]] = StringDecoder7.A("", (byte)85, 65);
                    encryptedStrings[keyTable[45]] = StringDecoder7.A("", (byte)85, 65);
                    encryptedStrings[keyTable[46]] = StringDecoder7.D("", (byte)85, 68);
                    encryptedStrings[keyTable[47]] = StringDecoder7.A("", (byte)85, 65);
                    encryptedStrings[keyTable[40]] = StringDecoder7.A("", (byte)85, 65);
                    encryptedStrings[keyTable[48]] = StringDecoder7.E("", (byte)85, 69);
                    encryptedStrings[keyTable[49]] = StringDecoder7.B("", (byte)85, 66);
                    encryptedStrings[keyTable[50]] = StringDecoder7.D("", (byte)85, 68);
                    "".length();
                    if (-StringDecoder7.B("", (byte)85, 66).length() >= 0) {
                        return;
                    }
                    break;
                }
                // Rewrites the same twelve slots, so if the loop reaches this case its values
                // replace those written by case 0.
                case 1: {
                    encryptedStrings[keyTable[8]] = StringDecoder7.F("", (byte)85, 70);
                    encryptedStrings[keyTable[3]] = StringDecoder7.D("", (byte)85, 68);
                    encryptedStrings[keyTable[42]] = StringDecoder7.D("", (byte)85, 68);
                    encryptedStrings[keyTable[43]] = StringDecoder7.C("", (byte)85, 67);
                    encryptedStrings[keyTable[44]] = StringDecoder7.A("", (byte)85, 65);
                    encryptedStrings[keyTable[45]] = StringDecoder7.D("", (byte)85, 68);
                    encryptedStrings[keyTable[46]] = StringDecoder7.E("", (byte)85, 69);
                    encryptedStrings[keyTable[47]] = StringDecoder7.A("", (byte)85, 65);
                    encryptedStrings[keyTable[40]] = StringDecoder7.C("", (byte)85, 67);
                    encryptedStrings[keyTable[48]] = StringDecoder7.A("", (byte)85, 65);
                    encryptedStrings[keyTable[49]] = StringDecoder7.B("", (byte)85, 66);
                    encryptedStrings[keyTable[50]] = StringDecoder7.B("", (byte)85, 66);
                    "".length();
                    if (-StringDecoder7.A("", (byte)85, 65).length() >= 0) {
                        return;
                    }
                    break;
                }
                // Cases 2 and 4 each rewrite only the slot at keyTable[8]; there is no case 3, so
                // step 3 changes nothing.
                case 2: {
                    encryptedStrings[keyTable[8]] = StringDecoder7.B("", (byte)85, 66);
                    "".length();
                    if (-StringDecoder7.E("", (byte)85, 69).length() > 0) {
                        return;
                    }
                    break;
                }
                case 4: {
                    encryptedStrings[keyTable[8]] = StringDecoder7.F("", (byte)85, 70);
                    break;
                }
                default:
                    break;
            }
            ++step;
            "".length();
            if (-(121 + 140 - 165 + 51 ^ 141 + 81 - 100 + 29) >= 0) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.E("", (byte)85, 69).length() != StringDecoder7.B("", (byte)85, 66).length()) {
            return;
        }
    }

    /**
     * Returns the string from call-site cell 0 and links the site on first use: the shared
     * bootstrap handle is called with this class's lookup, the name argument given here and the
     * (int, long) to String type. The outcome is stored once, so after a failed link every later
     * call throws the same LinkageError without retrying.
     */
    private static String linkString0(
            int index,
            long key)
    {
        RawLinkage linked = RawLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = RawLinkage.keep(0, RawLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = RawLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types of the call to match the target exactly, so the
            // argument types and the String cast must agree with stringCallType; RawLinkage.site
            // has already checked that the target has that type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any throwable from the target, checked or unchecked, is rethrown unchanged; pass
            // never returns, so the throw keyword only satisfies the compiler.
            throw RawLinkage.pass(thrown);
        }
    }

    /**
     * Resolves and caches, in cell 1, the static method of this class whose type is bootstrapType;
     * all twelve linkString methods share this one handle.
     */
    private static MethodHandle bootstrapHandle()
    {
        RawLinkage linked = RawLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = RawLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is converted into the matching LinkageError, so that
                // later calls can rethrow it from the cell.
                linked = RawLinkage.keep(1, null, RawLinkage.failure(error));
            } catch (LinkageError error) {
                linked = RawLinkage.keep(1, null, error);
            }
        }
        // If linking failed, get throws the stored error; otherwise the stored value is the handle
        // returned by findStatic.
        return (MethodHandle) linked.get();
    }

    /**
     * The parameters (Lookup, String, MethodType) are the leading ones of an invokedynamic
     * bootstrap method; the Object result is checked for CallSite in RawLinkage.site.
     */
    private static MethodType bootstrapType()
    {
        Class<?>[] parameters = new Class<?>[]{
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type that every call-site target must have: an int index and a long key in, a String
     * out.
     */
    private static MethodType stringCallType()
    {
        Class<?>[] parameters = new Class<?>[]{
            int.class,
            long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and invocation steps as linkString0 but through cell 2; cells 2 to 12 serve
     * linkString1 to linkString11 in order.
     */
    private static String linkString1(
            int index,
            long key)
    {
        RawLinkage linked = RawLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = RawLinkage.keep(2, RawLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = RawLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw RawLinkage.pass(thrown);
        }
    }

    private static String linkString2(
            int index,
            long key)
    {
        RawLinkage linked = RawLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = RawLinkage.keep(3, RawLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = RawLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw RawLinkage.pass(thrown);
        }
    }

    private static String linkString3(
            int index,
            long key)
    {
        RawLinkage linked = RawLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = RawLinkage.keep(4, RawLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = RawLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw RawLinkage.pass(thrown);
        }
    }

    private static String linkString4(
            int index,
            long key)
    {
        RawLinkage linked = RawLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = RawLinkage.keep(5, RawLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = RawLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw RawLinkage.pass(thrown);
        }
    }

    private static String linkString5(
            int index,
            long key)
    {
        RawLinkage linked = RawLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = RawLinkage.keep(6, RawLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = RawLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw RawLinkage.pass(thrown);
        }
    }

    private static String linkString6(
            int index,
            long key)
    {
        RawLinkage linked = RawLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = RawLinkage.keep(7, RawLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = RawLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw RawLinkage.pass(thrown);
        }
    }

    private static String linkString7(
            int index,
            long key)
    {
        RawLinkage linked = RawLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = RawLinkage.keep(8, RawLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = RawLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw RawLinkage.pass(thrown);
        }
    }

    private static String linkString8(
            int index,
            long key)
    {
        RawLinkage linked = RawLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = RawLinkage.keep(9, RawLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = RawLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw RawLinkage.pass(thrown);
        }
    }

    private static String linkString9(
            int index,
            long key)
    {
        RawLinkage linked = RawLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = RawLinkage.keep(10, RawLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = RawLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw RawLinkage.pass(thrown);
        }
    }

    private static String linkString10(
            int index,
            long key)
    {
        RawLinkage linked = RawLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = RawLinkage.keep(11, RawLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = RawLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw RawLinkage.pass(thrown);
        }
    }

    private static String linkString11(
            int index,
            long key)
    {
        RawLinkage linked = RawLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = RawLinkage.keep(12, RawLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = RawLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw RawLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per site; a linkage failure is kept and rethrown on every use.
    private static final class RawLinkage {
        /**
         * Thirteen slots: slots 0 and 2 to 12 hold the call sites of the twelve linkString
         * methods, and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<RawLinkage> cells = new AtomicReferenceArray<>(13);
        /**
         * Only one of the two is meaningful: get returns value only when error is null.
         */
        final Object value;
        final LinkageError error;

        RawLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the new entry only while the slot is still empty, and the slot is
         * then read back, so a thread that loses a race returns the winner's entry, success or
         * error, and discards its own.
         */
        static RawLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new RawLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals the MethodType at arguments[2]. Errors pass through unchanged, and any other
         * throwable, including the ClassCastException and WrongMethodTypeException raised here, is
         * wrapped in BootstrapMethodError.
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
         * Requires a bootstrap with at least two parameters whose first is Lookup, invokes it, and
         * passes the result through an identity handle for the Class at arguments[2], so a result
         * that cannot convert to that class fails and is wrapped as in site.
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
         * A LinkageError cause is returned as it is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their matching errors, and any
         * other exception becomes IncompatibleClassChangeError.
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
            // The cause is set to the original exception's cause when it has one, and to the
            // exception itself otherwise.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to T is erased at run time, so any throwable, checked or not, is thrown
         * unwrapped; the RuntimeException return type lets callers write throw pass(x) so that the
         * compiler sees the branch end.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
