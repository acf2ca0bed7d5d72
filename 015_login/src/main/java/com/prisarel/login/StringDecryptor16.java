/*
 * Recovers text strings at run time by decrypting Base64 entries held in StringKeyTable with a DES
 * key spec, and caches each result by index. initConstantTable must run first, because the array
 * sizes, shift widths, cipher operation mode and table slots all come from its intConstants array.
 * initEncryptedTable then sets up a cipher from a fixed seed and fills the table of encrypted
 * entries. decryptString derives its key from the caller's long and decodes one entry on demand.
 * bootstrapCallSite links a dynamic call site to a static method of StringKeyTable, and the
 * execute override always throws.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor16
extends AuthCommand5 {
    /**
     * Static key slots of long and int type with no initializer, so each holds 0 until something
     * assigns it.
     */
    private static long keyLong01;
    private static int[] intConstants;
    private static long keyLong02;
    private static long keyLong03;
    private static long keyLong04;
    private static int keyInt01;
    private static long keyLong05;
    private static long keyLong06;
    private static long keyLong07;
    private static int keyInt02;
    private static long keyLong08;
    private static int keyInt03;
    private static int keyInt04;
    private static long keyLong09;
    private static long keyLong10;
    private static String[] decryptedStrings;
    private static int keyInt05;
    private static int keyInt06;
    private static long keyLong11;
    private static int keyInt07;
    private static long keyLong12;
    private static long keyLong13;
    private static int keyInt08;
    private static int keyInt09;
    private static int keyInt10;
    private static int keyInt11;
    private static int keyInt12;
    private static long keyLong14;
    private static int keyInt13;
    private static long keyLong15;
    private static int keyInt14;
    private static long keyLong16;
    private static long keyLong17;
    private static int keyInt15;
    private static int keyInt16;
    private static long keyLong18;
    private static int keyInt17;
    private static int keyInt18;
    private static long keyLong19;
    private static int keyInt19;
    private static int keyInt20;
    private static long keyLong20;
    private static long keyLong21;
    private static int keyInt21;
    private static int keyInt22;
    private static int keyInt23;
    private static int keyInt24;
    private static int keyInt25;
    private static long keyLong22;
    private static long keyLong23;
    private static long keyLong24;
    private static int keyInt26;
    private static long keyLong25;
    private static int keyInt27;

    /**
     * Has the (Lookup, name, type) shape of an invokedynamic bootstrap method. It finds a static
     * method on StringKeyTable from a name and descriptor built at run time, resolving the
     * descriptor's types through StringKeyTable's class loader. It then adapts the handle with
     * asType to the exact call-site type and wraps it in a MutableCallSite, whose target can be
     * replaced later. asType throws if the found method's type cannot be converted to methodType.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringKeyTable.class, StringDecoder7.E("", (byte)2, 69), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)2, 67), StringKeyTable.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // Any lookup, descriptor or conversion failure becomes an unchecked RuntimeException.
            // Its message carries the requested name and the call-site type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.E("", (byte)2, 69)).append(name).append(StringDecoder7.D("", (byte)2, 68)).append(methodType.toString())), exception);
        }
    }

    /**
     * Prepares a cipher from a fixed seed and writes entries of StringKeyTable.encryptedStrings.
     * Every size, shift and index here is read from intConstants, so initConstantTable must have
     * run first; otherwise the first access throws NullPointerException.
     */
    private static void initEncryptedTable() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        StringKeyTable.keyLong23 = 6526424237293824088L;
        // The seed is the stored long XORed with a fixed mask. decryptString XORs its argument
        // with 0x52 and the same mask, so both methods build the same key only when that argument
        // equals keyLong23 XOR 0x52.
        long keySeed = StringKeyTable.keyLong23 ^ 0xB689DC2F56069F62L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte)36, 66));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte)36, 65));
        // DES key bytes are taken from the seed, one byte per shifted position
        byte[] keyBytes = new byte[StringKeyTable.intConstants[33]];
        // Byte 0 is the seed shifted right so that only its highest bits remain, which puts the
        // seed's bytes into the key from the high end.
        keyBytes[StringKeyTable.intConstants[0]] = (byte)(keySeed >>> StringKeyTable.intConstants[34]);
        int i = StringKeyTable.intConstants[4];
        while (i < StringKeyTable.intConstants[33]) {
            // Each later byte first shifts the seed left by i times the array length to drop the
            // bytes already used, then applies the same right shift. If the length is 8 and the
            // shift 56, byte 2 is (seed << 16) >>> 56, the third-highest byte of the seed.
            keyBytes[i] = (byte)(keySeed << i * StringKeyTable.intConstants[33] >>> StringKeyTable.intConstants[34]);
            ++i;
            "".length();
            if (StringDecoder7.F("", (byte)36, 70).length() < 0) return;
        }
        // The IV is a newly allocated array of the same length as the key, so every init here
        // starts from an identical IV. DESKeySpec reads the first eight bytes of keyBytes and
        // throws if there are fewer.
        cipher.init(StringKeyTable.intConstants[35], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringKeyTable.intConstants[33]]));
        // The switch runs once for each block value from intConstants[0] up to, but not including,
        // intConstants[4]. A block value with no matching case writes nothing.
        int blockCount = StringKeyTable.intConstants[4];
        int block = StringKeyTable.intConstants[0];
        while (block < blockCount) {
            switch (block) {
                case 1: {
                    // Slot indices come from intConstants entries 0, 4 and 33 to 50, so this
                    // layout is tied to initConstantTable. Later blocks write the same slots again
                    // and replace what earlier blocks stored. An index past the table's length
                    // throws ArrayIndexOutOfBoundsException.
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[0]] = StringDecoder7.C("", (byte)36, 67);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[4]] = StringDecoder7.A("", (byte)36, 65);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[35]] = StringDecoder7.F("", (byte)36, 70);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[36]] = StringDecoder7.A("", (byte)36, 65);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[37]] = StringDecoder7.E("", (byte)36, 69);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[38]] = StringDecoder7.C("", (byte)36, 67);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[39]] = StringDecoder7.B("", (byte)36, 66);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[40]] = StringDecoder7.C("", (byte)36, 67);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[33]] = StringDecoder7.F("", (byte)36, 70);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[41]] = StringDecoder7.B("", (byte)36, 66);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[42]] = StringDecoder7.F("", (byte)36, 70);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[43]] = StringDecoder7.F("", (byte)36, 70);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[44]] = StringDecoder7.A("", (byte)36, 65);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[45]] = StringDecoder7.E("", (byte)36, 69);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[46]] = StringDecoder7.B("", (byte)36, 66);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[47]] = StringDecoder7.A("", (byte)36, 65);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[48]] = StringDecoder7.C("", (byte)36, 67);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[49]] = StringDecoder7.B("", (byte)36, 66);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[50]] = StringDecoder7.B("", (byte)36, 66);
                    "".length();
                    if (StringDecoder7.B("", (byte)36, 66).length() == 0) return;
                    break;
                }
                case 0: {
                    // Block 0 fills the same set of slots as block 1. When both run, block 1 comes
                    // later, and its values are the ones left in the table.
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[0]] = StringDecoder7.D("", (byte)36, 68);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[4]] = StringDecoder7.D("", (byte)36, 68);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[35]] = StringDecoder7.A("", (byte)36, 65);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[36]] = StringDecoder7.F("", (byte)36, 70);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[37]] = StringDecoder7.B("", (byte)36, 66);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[38]] = StringDecoder7.B("", (byte)36, 66);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[39]] = StringDecoder7.E("", (byte)36, 69);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[40]] = StringDecoder7.B("", (byte)36, 66);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[33]] = StringDecoder7.E("", (byte)36, 69);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[41]] = StringDecoder7.F("", (byte)36, 70);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[42]] = StringDecoder7.C("", (byte)36, 67);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[43]] = StringDecoder7.C("", (byte)36, 67);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[44]] = StringDecoder7.B("", (byte)36, 66);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[45]] = StringDecoder7.A("", (byte)36, 65);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[46]] = StringDecoder7.F("", (byte)36, 70);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[47]] = StringDecoder7.B("", (byte)36, 66);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[48]] = StringDecoder7.E("", (byte)36, 69);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[49]] = StringDecoder7.A("", (byte)36, 65);
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[50]] = StringDecoder7.F("", (byte)36, 70);
                    "".length();
                    if (StringDecoder7.A("", (byte)36, 65).length() <= ((0x42 ^ 5 ^ (0x78 ^ 6)) & (37 + 105 - 50 + 36 ^ 4 + 26 - -7 + 148 ^ -StringDecoder7.D("", (byte)36, 68).length()))) return;
                    break;
                }
                case 2: {
                    // This case writes only the slot at intConstants[0] and leaves every other
                    // slot as earlier blocks set it.
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[0]] = StringDecoder7.F("", (byte)36, 70);
                    "".length();
                    if (3 >= 4) return;
                    break;
                }
                case 4: {
                    StringKeyTable.encryptedStrings[StringKeyTable.intConstants[0]] = StringDecoder7.E("", (byte)36, 69);
                    break;
                }
            }
            ++block;
            "".length();
            if (((0x5B ^ 0x79) & (0x84 ^ 0xA6 ^ -1)) == 0) continue;
            return;
        }
        "".length();
        if ((0x56 ^ 0x52) < (0x9A ^ 0x9E)) return;
    }

    /**
     * Allocates a new 51-entry array, replacing any earlier one, and computes each entry either
     * from constant arithmetic or from the length of a returned string. The other methods read
     * entries 0, 4 and 33 to 50 as array sizes, shift widths, the cipher operation mode and table
     * indices. Changing one of those entries therefore changes the keys and the slot layout
     * together.
     */
    private static void initConstantTable() {
        StringKeyTable.intConstants = new int[51];
        StringKeyTable.intConstants[0] = (0xC8 ^ 0x86 ^ (0x29 ^ 0x2C)) & (0xAE ^ 0xBD ^ (0x10 ^ 0x48) ^ -StringDecoder7.C("", (byte)103, 67).length());
        StringKeyTable.intConstants[1] = 160 + 123 - 142 + 64 ^ 134 + 86 - 132 + 53;
        StringKeyTable.intConstants[2] = (0x28 ^ 0x7F) + (11 + 94 - -63 + 22) - (27 + 33 - -67 + 17) + (0x71 ^ 0x30);
        // Entries 0, 3, 4, 35 and 36 depend on the length of a string that StringDecoder7 returns.
        // Entry 3 is that length negated.
        StringKeyTable.intConstants[3] = -StringDecoder7.E("", (byte)103, 69).length();
        StringKeyTable.intConstants[4] = StringDecoder7.C("", (byte)103, 67).length();
        StringKeyTable.intConstants[5] = 0xEF ^ 0x97;
        StringKeyTable.intConstants[6] = -(~0x1A2 & 0x79B2) & (~0x4D0 & 0x7EDF);
        StringKeyTable.intConstants[7] = 49 + 115 - -39 + 21 ^ 26 + 64 - 12 + 59;
        StringKeyTable.intConstants[8] = -(~0x506 & 0x4FFF) & (~0x504 & 0x40004FFC);
        StringKeyTable.intConstants[9] = -(~0x180C & 0x4000180C);
        StringKeyTable.intConstants[10] = -(~0x3040 & 0x74E7) & (~0x3041 & 0x200074E7);
        StringKeyTable.intConstants[11] = 15 + 128 - -1 + 16;
        StringKeyTable.intConstants[12] = 0xD3 ^ 0x8B ^ (0x9 ^ 0x34);
        StringKeyTable.intConstants[13] = -(~0x703 & 0x178F) & (~0x6760 & 0xC0077EB);
        StringKeyTable.intConstants[14] = 0x7E ^ 0x36 ^ (0xDF ^ 0x8E);
        StringKeyTable.intConstants[15] = -(~0x32D7 & 0x200032D7);
        StringKeyTable.intConstants[16] = ~0x2C5D & 0x10002C5D;
        StringKeyTable.intConstants[17] = -(~0x31EF & 0x700031EF);
        StringKeyTable.intConstants[18] = 119 + 76 - 186 + 147;
        StringKeyTable.intConstants[19] = ~0x3422 & 0x50003422;
        StringKeyTable.intConstants[20] = -(~0x4C48 & 0x30004C48);
        StringKeyTable.intConstants[21] = ~0x42D0 & 0x4ED0;
        StringKeyTable.intConstants[22] = 0x54 ^ 0x2A ^ (0x1F ^ 0x9);
        StringKeyTable.intConstants[23] = -(-(~0x984 & 0x6FE6) & (~0x1104 & 0x50007765));
        StringKeyTable.intConstants[24] = -(~0x1000 & 0x197B) & (~0x4605 & 0xE4F7F);
        StringKeyTable.intConstants[25] = 0x12 ^ 0x2B ^ (0x7C ^ 0x15);
        StringKeyTable.intConstants[26] = -(~0x1329 & 0x10001329);
        StringKeyTable.intConstants[27] = ~0x110D & 0x800110D;
        StringKeyTable.intConstants[28] = -(~0x1332 & 0x78001332);
        StringKeyTable.intConstants[29] = ~0x832 & 0x48000832;
        StringKeyTable.intConstants[30] = -(~0x436 & 0x7DBF) & (~0x413 & 0x7FFB);
        StringKeyTable.intConstants[31] = (0x2D ^ 0x3) + (25 + 51 - 24 + 95) - (46 + 30 - -61 + 37) + (33 + 48 - 18 + 83);
        StringKeyTable.intConstants[32] = -(-(~0x402 & 0xFBF) & (~0x4443 & 0x38004FFF));
        // Entry 33 sizes both the key and IV arrays, and entry 34 is the right shift that picks
        // out each key byte. Both initEncryptedTable and decryptString use them, so they must stay
        // consistent for the two methods to build equal keys.
        StringKeyTable.intConstants[33] = 0x2C ^ 0x16 ^ (0x43 ^ 0x71);
        StringKeyTable.intConstants[34] = 0x26 ^ 0x1E;
        // Entry 35 is passed to Cipher.init as the operation mode, so it must be one of Cipher's
        // valid mode constants or init rejects it.
        StringKeyTable.intConstants[35] = StringDecoder7.D("", (byte)103, 68).length();
        StringKeyTable.intConstants[36] = StringDecoder7.A("", (byte)103, 65).length();
        StringKeyTable.intConstants[37] = 52 + 84 - 14 + 6 ^ 21 + 13 - 7 + 105;
        StringKeyTable.intConstants[38] = 0x7A ^ 0x4C ^ (0xBB ^ 0x88);
        StringKeyTable.intConstants[39] = 0xBF ^ 0xA7 ^ (0x23 ^ 0x3D);
        StringKeyTable.intConstants[40] = 0xAF ^ 0xA8;
        StringKeyTable.intConstants[41] = 0x8B ^ 0x82;
        StringKeyTable.intConstants[42] = 0xD1 ^ 0x8B ^ (0x50 ^ 0);
        StringKeyTable.intConstants[43] = 0xBC ^ 0xB7;
        StringKeyTable.intConstants[44] = 0x99 ^ 0x95;
        StringKeyTable.intConstants[45] = 0x26 ^ 0x2B;
        StringKeyTable.intConstants[46] = 0xCE ^ 0x9F ^ (0x7B ^ 0x24);
        StringKeyTable.intConstants[47] = 0x23 ^ 0x69 ^ (0x2F ^ 0x6A);
        StringKeyTable.intConstants[48] = 0xEF ^ 0xAF ^ (0xE6 ^ 0xB6);
        StringKeyTable.intConstants[49] = 65 + 4 - 51 + 129 ^ 70 + 82 - 143 + 121;
        StringKeyTable.intConstants[50] = 0xE3 ^ 0x84 ^ (0xFE ^ 0x8B);
    }

    /**
     * Returns the decrypted text stored at index, decrypting it on the first request only. The key
     * must match the one used to encrypt that entry. An index outside decryptedStrings throws
     * ArrayIndexOutOfBoundsException before any cryptographic work is done.
     */
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same seed derivation as initEncryptedTable, with an extra XOR by 0x52 on the
        // caller's key. Because XOR is its own inverse, passing keyLong23 ^ 0x52 gives the seed
        // that initEncryptedTable uses.
        long keySeed = key ^ 0x52L ^ 0xB689DC2F56069F62L;
        // decrypted values are cached per index
        if (StringKeyTable.decryptedStrings[index] == null) {
            // A cache miss builds a new Cipher and key factory on every call, so only the first
            // request for an index pays that cost.
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte)7, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)7, 66));
            }
            catch (Exception exception) {
                // A failure to obtain either algorithm is rethrown as an unchecked exception
                // without the original cause, so the message is all a caller sees.
                throw new RuntimeException(StringDecoder7.F("", (byte)7, 70));
            }
            "".length();
            if (StringDecoder7.B("", (byte)7, 66).length() < StringDecoder7.E("", (byte)7, 69).length()) return null;
            byte[] keyBytes = new byte[StringKeyTable.intConstants[33]];
            // The key bytes are built exactly as in initEncryptedTable: the highest bits first,
            // then each later slice taken after a left shift of i times the array length.
            keyBytes[StringKeyTable.intConstants[0]] = (byte)(keySeed >>> StringKeyTable.intConstants[34]);
            int i = StringKeyTable.intConstants[4];
            while (i < StringKeyTable.intConstants[33]) {
                keyBytes[i] = (byte)(keySeed << i * StringKeyTable.intConstants[33] >>> StringKeyTable.intConstants[34]);
                ++i;
                "".length();
                if ((0x27 ^ 0x22) <= 0) return null;
            }
            // Uses the same operation mode and the same kind of fresh IV as initEncryptedTable.
            // The only value that differs between the two methods is the seed.
            cipher.init(StringKeyTable.intConstants[35], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringKeyTable.intConstants[33]]));
            // The entry is Base64-decoded, decrypted with doFinal and read as UTF-8. Malformed
            // Base64 throws IllegalArgumentException, and a padding mismatch throws
            // BadPaddingException. In either case the slot stays null, so the next call tries
            // again.
            StringKeyTable.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(StringKeyTable.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // Once an index is cached, the key argument is no longer used. A later call with a
        // different key still returns the first result.
        return StringKeyTable.decryptedStrings[index];
    }

    /**
     * Overrides AuthCommand5's execute hook, but it always throws AbstractMethodError, so any
     * dispatch to this command fails at run time whatever the nameable or arguments are.
     */
    @Override
    protected void execute(Nameable nameable, String[] args) {
        throw new AbstractMethodError();
    }
}
