/*
 * Reads account records from a SQL store and chooses how to connect to it from a configuration
 * type string. The constructor hands two decrypted strings to AbstractSqlStorage. loadStorage maps
 * the lowercased type to an embedded file connection, a file-settings connection or one of three
 * network drivers. processRow turns each ResultSet row into a loadAccount or loadFloodgateAccount
 * call. The column labels, configuration keys, defaults and separators these methods use come from
 * decryptSite helpers, which link lazily through a cached CallSite to method a; a decrypts Base64
 * text from encryptedStrings13 and caches it in decryptedStrings, so the static initializer must
 * fill both arrays first.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseStorage
extends AbstractSqlStorage {
    private static long seedAo;
    /**
     * Plaintext cache indexed by cipher index; a slot stays null until method a first decrypts it
     * successfully, and later calls with the same index return the cached value without touching
     * the cipher.
     */
    private static String[] decryptedStrings;
    private static int keyInt36;
    private static int keyInt25;
    private static long keyLong17;
    private static long keyLong47;
    private static int keyInt41;
    private static int keyInt31;
    private static int keyInt26;
    private static long keyLong14;
    private static long keyLong10;
    private static int keyInt14;
    private static int keyInt54;
    private static long keyLong09;
    private static int keyInt24;
    private static long keyLong33;
    private static int keyInt57;
    private static int keyInt65;
    private static long keyLong48;
    private static int keyInt16;
    private static long keyLong13;
    private static int keyInt62;
    private static int keyInt27;
    private static long keyLong39;
    private static long keyLong24;
    private static long keyLong38;
    private static int keyInt15;
    private static long keyLong45;
    private static int keyInt49;
    private static int keyInt45;
    private static long keyLong03;
    private static int keyInt64;
    private static long keyLong41;
    private static int keyInt39;
    private static long keyLong42;
    private static int keyInt44;
    private static long keyLong43;
    /**
     * Rotating 0 by any distance gives 0, so flagE is 0; the constructor passes it as the cipher
     * index of the first string it decrypts.
     */
    private static int flagE = 0 >>> 219 | 0 << ~219 + 1;
    private static int keyInt50;
    private static int keyInt10;
    private static long keyLong30;
    /**
     * Used only XORed with keyLong29 to form the seed the constructor passes together with cipher
     * index flagE.
     */
    private static long limitAb = Long.reverse(5908722711110090752L);
    private static long keyLong16;
    private static long keyLong20;
    private static long keyLong26;
    private static long keyLong22;
    private static int keyInt30;
    private static long keyLong21;
    private static int keyInt18;
    private static long keyLong12;
    private static long keyLong23;
    private static int keyInt43;
    private static long keyLong31;
    private static long keyLong19;
    private static int keyInt12;
    private static int keyInt01;
    private static int keyInt38;
    private static long keyLong34;
    private static long keyLong18;
    private static int keyInt35;
    private static long keyLong04;
    private static int keyInt17;
    private static long keyLong07;
    private static int keyInt29;
    private static long keyLong05;
    private static int keyInt07;
    private static int keyInt20;
    private static int keyInt66;
    /**
     * Set at its declaration, which runs before the static block because static initializers
     * execute in textual order; the constructor reads it directly.
     */
    private static long keyLong29 = Long.reverse(-2485976716235859113L);
    private static int keyInt52;
    private static long keyLong28;
    private static int keyInt19;
    private static int keyInt63;
    private static long keyLong35;
    private static long keyLong25;
    private static int keyInt47;
    private static int keyInt22;
    private static long keyLong01;
    /**
     * Base64 ciphertexts filled by initEncryptedStrings; method a decodes the entry at the same
     * index as the decryptedStrings slot it fills, so both arrays must have the same length.
     */
    private static String[] encryptedStrings13;
    private static int keyInt02;
    private static int keyInt37;
    private static long keyLong06;
    private static int keyInt40;
    private static int keyInt61;
    private static int keyInt60;
    private static long keyLong02;
    private static long keyLong37;
    private static int keyInt59;
    private static long keyLong36;
    /**
     * Assigned only inside initEncryptedStrings, so it holds its value only once that method has
     * run during class initialization.
     */
    private static long cipherSeed;
    /**
     * 524288 is 2^19, and rotating it right by 243 mod 32, that is 19 places, gives 1, so the
     * constructor's second string uses cipher index 1.
     */
    private static int limitAi = (524288 >>> 243 | 524288 << ~243 + 1) & ~0;
    private static int keyInt13;
    private static int seedAs;
    private static long keyLong11;
    private static long keyLong40;
    private static int keyInt42;
    private static int keyInt09;
    private static int keyInt28;
    private static long keyLong32;
    private static long seedAw;
    private static int keyInt53;
    private static long keyLong15;
    private static long keyLong46;
    private static int keyInt08;
    private static long keyLong44;
    private static long keyLong08;
    private static long keyLong27;
    private static int keyInt11;
    private static int keyInt23;
    private static int keyInt48;
    private static int keyInt46;
    private static int keyInt05;
    private static int keyInt06;
    private static int keyInt34;
    private static int keyInt33;
    private static int keyInt32;
    private static int keyInt55;
    private static int keyInt56;
    private static int keyInt21;
    private static int keyInt04;
    private static int keyInt51;
    /**
     * Length of decryptedStrings, computed in the static block; see the worked value there.
     */
    private static int decryptedCount;
    private static int encryptedCount;

    // Obfuscation constants used as decryption keys and switch values
    static {
        seedAo = Long.reverse(-8106469051194238121L);
        seedAs = Integer.reverse(1073741824);
        seedAw = Long.reverse(-2485976716235859113L);
        keyLong35 = Long.reverse(5908722711110090752L);
        // Each int expression x >>> n | x << ~n + 1, or x >>> n | x << -n, is a right rotation of
        // x by n mod 32, because ~n + 1 equals -n in two's complement and Java masks int shift
        // counts to five bits; a trailing & ~0 changes nothing. For example, keyInt13 is
        // Integer.reverse(0), which is 0, and keyInt35 is Integer.reverse(-1), which is -1.
        keyInt32 = 1536 >>> 169 | 1536 << ~169 + 1;
        // Many long fields receive the same Long.reverse value, and later code XORs pairs of them
        // into seeds, so changing one assignment alters every seed built from that field.
        keyLong46 = Long.reverse(-2485976716235859113L);
        keyLong28 = Long.reverse(5908722711110090752L);
        keyInt35 = Integer.reverse(-1);
        keyInt48 = (16 >>> 130 | 16 << ~130 + 1) & ~0;
        keyLong01 = Long.reverse(-2485976716235859113L);
        keyLong25 = Long.reverse(5908722711110090752L);
        keyInt13 = Integer.reverse(0);
        keyInt19 = 655360 >>> 49 | 655360 << ~49 + 1;
        keyLong45 = Long.reverse(-8106469051194238121L);
        keyInt63 = (4096 >>> 76 | 4096 << -76) & ~0;
        keyInt55 = (3 >>> 191 | 3 << -191) & ~0;
        keyInt34 = Integer.reverse(-1);
        keyLong08 = Long.reverse(-8106469051194238121L);
        keyInt01 = Integer.reverse(1073741824);
        keyInt53 = Integer.reverse(-536870912);
        keyLong15 = Long.reverse(-2485976716235859113L);
        keyLong13 = Long.reverse(5908722711110090752L);
        keyInt26 = Integer.reverse(-1073741824);
        keyInt50 = 1024 >>> 231 | 1024 << -231;
        keyLong40 = Long.reverse(-2485976716235859113L);
        keyLong02 = Long.reverse(5908722711110090752L);
        keyInt31 = Integer.reverse(536870912);
        keyInt07 = Integer.reverse(-1879048192);
        keyInt17 = Integer.reverse(-1);
        keyLong21 = Long.reverse(-8106469051194238121L);
        keyInt25 = (10 >>> 128 | 10 << -128) & ~0;
        keyInt12 = Integer.reverse(-1);
        keyLong11 = Long.reverse(-8106469051194238121L);
        keyInt18 = Integer.reverse(-805306368);
        keyLong31 = Long.reverse(-2485976716235859113L);
        keyLong42 = Long.reverse(5908722711110090752L);
        keyInt06 = Integer.reverse(805306368);
        keyLong26 = Long.reverse(-2485976716235859113L);
        keyLong09 = Long.reverse(5908722711110090752L);
        keyInt39 = Integer.reverse(-1342177280);
        keyLong22 = Long.reverse(-2485976716235859113L);
        keyLong47 = Long.reverse(5908722711110090752L);
        keyInt43 = Integer.reverse(1879048192);
        keyLong41 = Long.reverse(-8106469051194238121L);
        keyInt02 = Integer.reverse(-268435456);
        keyInt64 = -1 >>> 25 | -1 << ~25 + 1;
        keyLong03 = Long.reverse(-8106469051194238121L);
        keyInt49 = Integer.reverse(134217728);
        keyLong18 = Long.reverse(-8106469051194238121L);
        keyInt05 = Integer.reverse(-2013265920);
        keyLong14 = Long.reverse(-8106469051194238121L);
        keyInt40 = (2359296 >>> 17 | 2359296 << -17) & ~0;
        keyLong44 = Long.reverse(-8106469051194238121L);
        keyInt20 = (77824 >>> 236 | 77824 << ~236 + 1) & ~0;
        keyInt30 = Integer.reverse(-1);
        keyLong30 = Long.reverse(-8106469051194238121L);
        keyInt60 = Integer.reverse(671088640);
        keyLong20 = Long.reverse(-8106469051194238121L);
        keyInt29 = Integer.reverse(-1476395008);
        keyLong32 = Long.reverse(-2485976716235859113L);
        keyLong34 = Long.reverse(5908722711110090752L);
        keyInt36 = Integer.reverse(1744830464);
        keyInt15 = (-1 >>> 50 | -1 << ~50 + 1) & ~0;
        keyLong36 = Long.reverse(-8106469051194238121L);
        keyInt27 = (1048576 >>> 51 | 1048576 << -51) & ~0;
        keyInt21 = (0 >>> 153 | 0 << ~153 + 1) & ~0;
        keyInt52 = Integer.reverse(-67108864);
        keyInt41 = (33554432 >>> 89 | 33554432 << ~89 + 1) & ~0;
        keyInt46 = Integer.reverse(-402653184);
        keyInt59 = (-1 >>> 104 | -1 << ~104 + 1) & ~0;
        keyLong17 = Long.reverse(-8106469051194238121L);
        keyInt66 = Integer.reverse(0);
        keyInt42 = (100663296 >>> 54 | 100663296 << ~54 + 1) & ~0;
        keyInt11 = -1 >>> 226 | -1 << -226;
        keyLong38 = Long.reverse(-8106469051194238121L);
        keyInt22 = Integer.reverse(1073741824);
        keyInt16 = Integer.reverse(0);
        keyInt38 = 33554432 >>> 25 | 33554432 << ~25 + 1;
        keyInt56 = Integer.reverse(-1);
        keyInt10 = 12800 >>> 9 | 12800 << ~9 + 1;
        keyLong39 = Long.reverse(-8106469051194238121L);
        keyInt44 = Integer.reverse(0);
        keyInt57 = Integer.reverse(1476395008);
        keyLong24 = Long.reverse(-2485976716235859113L);
        keyLong43 = Long.reverse(5908722711110090752L);
        keyInt51 = 33554432 >>> 217 | 33554432 << ~217 + 1;
        keyInt04 = Integer.reverse(-671088640);
        keyLong33 = Long.reverse(-8106469051194238121L);
        keyInt14 = 1 >>> 95 | 1 << -95;
        keyInt61 = (117440512 >>> 118 | 117440512 << -118) & ~0;
        keyLong37 = Long.reverse(-2485976716235859113L);
        keyLong48 = Long.reverse(5908722711110090752L);
        keyInt33 = (-805306367 >>> 188 | -805306367 << ~188 + 1) & ~0;
        keyLong10 = Long.reverse(-8106469051194238121L);
        keyInt62 = Integer.reverse(2013265920);
        keyInt28 = -1 >>> 56 | -1 << ~56 + 1;
        keyLong19 = Long.reverse(-8106469051194238121L);
        keyInt09 = 65011712 >>> 85 | 65011712 << -85;
        keyInt65 = (-1 >>> 34 | -1 << ~34 + 1) & ~0;
        keyLong27 = Long.reverse(-8106469051194238121L);
        keyInt23 = Integer.reverse(67108864);
        keyInt37 = Integer.reverse(-1);
        keyLong06 = Long.reverse(-8106469051194238121L);
        keyInt45 = 16896 >>> 233 | 16896 << ~233 + 1;
        keyLong07 = Long.reverse(-2485976716235859113L);
        keyLong12 = Long.reverse(5908722711110090752L);
        keyInt08 = Integer.reverse(1140850688);
        keyLong04 = Long.reverse(-2485976716235859113L);
        keyLong16 = Long.reverse(5908722711110090752L);
        keyInt47 = (73400320 >>> 85 | 73400320 << -85) & ~0;
        keyLong05 = Long.reverse(-8106469051194238121L);
        keyInt24 = Integer.reverse(603979776);
        keyInt54 = (-1 >>> 110 | -1 << ~110 + 1) & ~0;
        keyLong23 = Long.reverse(-8106469051194238121L);
        // 671088641 is 0x28000001, and rotating it right by 219 mod 32, which is 27 places, gives
        // 37. -1811939328 is 0x94000000, and rotating it right by 26 places also gives 37. Both
        // arrays therefore hold indices 0 to 36.
        decryptedCount = 671088641 >>> 219 | 671088641 << -219;
        encryptedCount = -1811939328 >>> 218 | -1811939328 << ~218 + 1;
        // The arrays are created after every key field is set and before initEncryptedStrings
        // runs, because that method writes straight into encryptedStrings13 and would meet a null
        // array if the order were swapped.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings13 = new String[encryptedCount];
        // An exception from initEncryptedStrings escapes the static initializer, so class
        // initialization fails and every later use of the class fails as well.
        initEncryptedStrings();
    }

    // Decrypts and caches one string; looked up by its name "a" from the bootstrap method
    private static String a(int cipherIndex, long seed) throws BadPaddingException, IllegalBlockSizeException, InvalidKeySpecException, InvalidKeyException, InvalidAlgorithmParameterException {
        // The key depends on the seed after two XORs, one with 0x4A and one with the 64-bit
        // constant that initEncryptedStrings also applies; changing either constant changes every
        // key derived here.
        long resolvedKey = seed ^ 0x4AL ^ 0x95E1754EF669CD22L;
        // Decryption runs only on a cache miss. The slot is written only after doFinal succeeds,
        // so a failed attempt leaves it null and the next call tries again. An index of 37 or more
        // throws ArrayIndexOutOfBoundsException at this check.
        if (decryptedStrings[cipherIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and SecretKeyFactory are obtained on every miss; if either lookup
                // throws, it is replaced by a RuntimeException whose message comes from
                // StringDecoder7 and which carries no cause.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 14, 66));
            }
            // The key bytes are the resolved key in big-endian order: shifting left by i*8 and
            // then unsigned right by 56 isolates byte i counted from the top. For resolvedKey
            // 0x0102030405060708 the array becomes 01, 02, 03, 04, 05, 06, 07, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(resolvedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(resolvedKey << i * 8 >>> 56);
            }
            // DESKeySpec takes its key material from the first eight bytes of the array, which is
            // why exactly eight bytes are filled.
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so a given index and
            // seed always decrypt to the same text.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text: it is decoded to bytes, decrypted in a single
            // doFinal call, and read back as UTF-8 before caching.
            decryptedStrings[cipherIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings13[cipherIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[cipherIndex];
    }

    @Override
    protected File resolveFile() {
        // The storage file sits in the directory of indexN.getFile(). It is named by the
        // configured storage name lowercased with Locale.ENGLISH, so locale-specific case rules
        // such as the Turkish dotless i cannot change the file name.
        return new File(this.indexN.getFile().getParentFile(), this.settings.getStorageName().toLowerCase(Locale.ENGLISH));
    }

    public DatabaseStorage(Session session) {
        // The first string uses cipher index flagE (0) with seed keyLong29 ^ limitAb, and the
        // second uses index limitAi (1) with seedAo. Both are decrypted before the superclass
        // constructor runs, after class initialization has already completed.
        super(session, AccountInfo.DEFAULT, DatabaseStorage.decryptSite0(flagE, keyLong29 ^ limitAb), DatabaseStorage.decryptSite1(limitAi, seedAo));
    }

    private static void initEncryptedStrings() {
        try {
            int n;
            cipherSeed = -1524051550206426693L;
            // Same constant as in method a but without the 0x4A step; the key bytes below come
            // from the same big-endian extraction.
            long resolvedKey = cipherSeed ^ 0x95E1754EF669CD22L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(resolvedKey >>> 56);
            for (n = 1; n < 8; ++n) {
                keyBytes[n] = (byte)(resolvedKey << n * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // With n set to 1, the loop body runs only for i equal to 0, so the case 0 block is
            // the one that fills encryptedStrings13.
            n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        // Case 0 assigns all 37 slots, 0 through 36, matching encryptedCount. Each
                        // value comes from one of StringDecoder7's A to F methods, and method a
                        // later Base64-decodes whichever entry sits at the index it is asked for.
                        DatabaseStorage.encryptedStrings13[0] = StringDecoder7.D("", (byte) 42, 68);
                        DatabaseStorage.encryptedStrings13[1] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[2] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[3] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[4] = StringDecoder7.A("", (byte) 42, 65);
                        DatabaseStorage.encryptedStrings13[5] = StringDecoder7.C("", (byte) 42, 67);
                        DatabaseStorage.encryptedStrings13[6] = StringDecoder7.D("", (byte) 42, 68);
                        DatabaseStorage.encryptedStrings13[7] = StringDecoder7.D("", (byte) 42, 68);
                        DatabaseStorage.encryptedStrings13[8] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[9] = StringDecoder7.D("", (byte) 42, 68);
                        DatabaseStorage.encryptedStrings13[10] = StringDecoder7.E("", (byte) 42, 69);
                        DatabaseStorage.encryptedStrings13[11] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[12] = StringDecoder7.F("", (byte) 42, 70);
                        DatabaseStorage.encryptedStrings13[13] = StringDecoder7.A("", (byte) 42, 65);
                        DatabaseStorage.encryptedStrings13[14] = StringDecoder7.F("", (byte) 42, 70);
                        DatabaseStorage.encryptedStrings13[15] = StringDecoder7.F("", (byte) 42, 70);
                        DatabaseStorage.encryptedStrings13[16] = StringDecoder7.A("", (byte) 42, 65);
                        DatabaseStorage.encryptedStrings13[17] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[18] = StringDecoder7.C("", (byte) 42, 67);
                        DatabaseStorage.encryptedStrings13[19] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[20] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[21] = StringDecoder7.F("", (byte) 42, 70);
                        DatabaseStorage.encryptedStrings13[22] = StringDecoder7.E("", (byte) 42, 69);
                        DatabaseStorage.encryptedStrings13[23] = StringDecoder7.E("", (byte) 42, 69);
                        DatabaseStorage.encryptedStrings13[24] = StringDecoder7.D("", (byte) 42, 68);
                        DatabaseStorage.encryptedStrings13[25] = StringDecoder7.D("", (byte) 42, 68);
                        DatabaseStorage.encryptedStrings13[26] = StringDecoder7.C("", (byte) 42, 67);
                        DatabaseStorage.encryptedStrings13[27] = StringDecoder7.D("", (byte) 42, 68);
                        DatabaseStorage.encryptedStrings13[28] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[29] = StringDecoder7.E("", (byte) 42, 69);
                        DatabaseStorage.encryptedStrings13[30] = StringDecoder7.E("", (byte) 42, 69);
                        DatabaseStorage.encryptedStrings13[31] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[32] = StringDecoder7.C("", (byte) 42, 67);
                        DatabaseStorage.encryptedStrings13[33] = StringDecoder7.A("", (byte) 42, 65);
                        DatabaseStorage.encryptedStrings13[34] = StringDecoder7.F("", (byte) 42, 70);
                        DatabaseStorage.encryptedStrings13[35] = StringDecoder7.A("", (byte) 42, 65);
                        DatabaseStorage.encryptedStrings13[36] = StringDecoder7.C("", (byte) 42, 67);
                        break;
                    }
                    case 1: {
                        DatabaseStorage.encryptedStrings13[0] = StringDecoder7.E("", (byte) 42, 69);
                        DatabaseStorage.encryptedStrings13[1] = StringDecoder7.D("", (byte) 42, 68);
                        DatabaseStorage.encryptedStrings13[2] = StringDecoder7.C("", (byte) 42, 67);
                        DatabaseStorage.encryptedStrings13[3] = StringDecoder7.A("", (byte) 42, 65);
                        DatabaseStorage.encryptedStrings13[4] = StringDecoder7.E("", (byte) 42, 69);
                        DatabaseStorage.encryptedStrings13[5] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[6] = StringDecoder7.E("", (byte) 42, 69);
                        DatabaseStorage.encryptedStrings13[7] = StringDecoder7.D("", (byte) 42, 68);
                        DatabaseStorage.encryptedStrings13[8] = StringDecoder7.A("", (byte) 42, 65);
                        DatabaseStorage.encryptedStrings13[9] = StringDecoder7.A("", (byte) 42, 65);
                        DatabaseStorage.encryptedStrings13[10] = StringDecoder7.C("", (byte) 42, 67);
                        DatabaseStorage.encryptedStrings13[11] = StringDecoder7.A("", (byte) 42, 65);
                        DatabaseStorage.encryptedStrings13[12] = StringDecoder7.A("", (byte) 42, 65);
                        DatabaseStorage.encryptedStrings13[13] = StringDecoder7.E("", (byte) 42, 69);
                        DatabaseStorage.encryptedStrings13[14] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[15] = StringDecoder7.A("", (byte) 42, 65);
                        DatabaseStorage.encryptedStrings13[16] = StringDecoder7.E("", (byte) 42, 69);
                        DatabaseStorage.encryptedStrings13[17] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[18] = StringDecoder7.E("", (byte) 42, 69);
                        DatabaseStorage.encryptedStrings13[19] = StringDecoder7.A("", (byte) 42, 65);
                        DatabaseStorage.encryptedStrings13[20] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[21] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[22] = StringDecoder7.F("", (byte) 42, 70);
                        DatabaseStorage.encryptedStrings13[23] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[24] = StringDecoder7.D("", (byte) 42, 68);
                        DatabaseStorage.encryptedStrings13[25] = StringDecoder7.D("", (byte) 42, 68);
                        DatabaseStorage.encryptedStrings13[26] = StringDecoder7.C("", (byte) 42, 67);
                        DatabaseStorage.encryptedStrings13[27] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[28] = StringDecoder7.D("", (byte) 42, 68);
                        DatabaseStorage.encryptedStrings13[29] = StringDecoder7.C("", (byte) 42, 67);
                        DatabaseStorage.encryptedStrings13[30] = StringDecoder7.C("", (byte) 42, 67);
                        DatabaseStorage.encryptedStrings13[31] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[32] = StringDecoder7.C("", (byte) 42, 67);
                        DatabaseStorage.encryptedStrings13[33] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[34] = StringDecoder7.A("", (byte) 42, 65);
                        DatabaseStorage.encryptedStrings13[35] = StringDecoder7.B("", (byte) 42, 66);
                        DatabaseStorage.encryptedStrings13[36] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    }
                    case 2: {
                        DatabaseStorage.encryptedStrings13[0] = StringDecoder7.C("", (byte) 42, 67);
                        break;
                    }
                    case 4: {
                        DatabaseStorage.encryptedStrings13[0] = StringDecoder7.F("", (byte) 42, 70);
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // rethrow lets any Throwable, checked or not, leave unchanged without a throws clause;
            // the throw keyword is there only because rethrow declares a RuntimeException return
            // type, and the call itself never returns.
            throw DatabaseStorage.rethrow(throwable);
        }
    }

    @Override
    protected void processRow(ResultSet set) throws SQLException {
        // Each column label comes through its own decryptSite helper, so the text is decrypted
        // once and then served from decryptedStrings. name is stored in a field, so each row
        // overwrites the value left by the previous row.
        this.name = set.getString(DatabaseStorage.decryptSite2(keyInt33, keyLong10));
        // keyInt28, keyInt65 and keyInt37 each evaluate to -1, being a rotation or bit reversal of
        // -1, so each & here leaves the other operand unchanged as the cipher index.
        String email = set.getString(DatabaseStorage.decryptSite3(keyInt62 & keyInt28, keyLong19));
        String ip = set.getString(DatabaseStorage.decryptSite4(keyInt09 & keyInt65, keyLong27));
        // ResultSet.getLong returns 0 for an SQL NULL column, so a missing activity time becomes 0
        // rather than an exception.
        long lastActivity = set.getLong(DatabaseStorage.decryptSite5(keyInt23 & keyInt37, keyLong06));
        UUID premiumUUID = UuidHelper.parseUuid(set.getString(DatabaseStorage.decryptSite6(keyInt45, keyLong07 ^ keyLong12)));
        // Both UUIDs are parsed from string columns by UuidHelper.parseUuid; whether floodgateUUID
        // comes back null decides which loader runs below.
        UUID floodgateUUID = UuidHelper.parseUuid(set.getString(DatabaseStorage.decryptSite7(keyInt08, keyLong04 ^ keyLong16)));
        // The null check is needed because getString returns null for an SQL NULL email, and
        // String.replace would then throw. replace swaps every literal occurrence of the first
        // decrypted text for the second, without regex matching.
        if (email != null) {
            email = email.replace(DatabaseStorage.decryptSite8(keyInt47, keyLong05), DatabaseStorage.decryptSite9(keyInt24 & keyInt54, keyLong23));
        }
        // lastActivity is effectively final, so the lambda can capture it. The completer sets both
        // account dates to the same boxed value and is handed to the loader rather than run here.
        Consumer<Account> accCompleter = acc -> acc.setDates(Long.valueOf(lastActivity), Long.valueOf(lastActivity));
        // A non-null floodgate UUID selects loadFloodgateAccount, which also receives that UUID;
        // otherwise loadAccount gets the same fields without it.
        if (floodgateUUID != null) {
            this.loadFloodgateAccount(this.name, email, ip, premiumUUID, floodgateUUID, accCompleter);
        } else {
            this.loadAccount(this.name, email, ip, premiumUUID, accCompleter);
        }
    }

    @Override
    protected void loadStorage(ConfigSource configSource) {
        // The type is read with a decrypted key and a decrypted default, then lowercased with
        // Locale.ROOT, so the matching below does not depend on the platform locale.
        String type = configSource.getString(DatabaseStorage.decryptSite10(seedAs, seedAw ^ keyLong35), DatabaseStorage.decryptSite11(keyInt32, keyLong46 ^ keyLong28)).toLowerCase(Locale.ROOT);
        // kind starts at keyInt35, which is Integer.reverse(-1) = -1. No case of the second switch
        // handles -1, so a type that matches nothing ends at the UnsupportedOperationException.
        int kind = keyInt35;
        // The hashCode switch is only a pre-filter: every case still calls equals, so a different
        // string that shares a hash leaves kind at -1.
        switch (type.hashCode()) {
            // Traced through the key fields, the labels map to kinds as follows: 3274 gives
            // keyInt13 = 0, -894935028 gives keyInt63 = 1, 104382626 gives keyInt01 = 2, 839186932
            // gives keyInt26 = 3, and -2105481388 gives keyInt31 = 4.
            case -2105481388: {
                if (!type.equals(DatabaseStorage.decryptSite12(keyInt50, keyLong40 ^ keyLong02))) break;
                kind = keyInt31;
                break;
            }
            case -894935028: {
                if (!type.equals(DatabaseStorage.decryptSite13(keyInt19, keyLong45))) break;
                kind = keyInt63;
                break;
            }
            case 3274: {
                if (!type.equals(DatabaseStorage.decryptSite14(keyInt48, keyLong01 ^ keyLong25))) break;
                kind = keyInt13;
                break;
            }
            case 104382626: {
                if (!type.equals(DatabaseStorage.decryptSite15(keyInt55 & keyInt34, keyLong08))) break;
                kind = keyInt01;
                break;
            }
            case 839186932: {
                if (!type.equals(DatabaseStorage.decryptSite16(keyInt53, keyLong15 ^ keyLong13))) break;
                // This last case has no break, but control leaves the switch directly after it, so
                // the result is the same as with one.
                kind = keyInt26;
            }
        }
        switch (kind) {
            case 0: {
                // Kind 0 records a decrypted storage type name and opens an embedded connection
                // through ReflectiveConnectionFactory. It uses a file placed next to the
                // configuration file and empty Properties.
                this.storageType = DatabaseStorage.decryptSite17(keyInt07 & keyInt17, keyLong21);
                this.limitC = ReflectiveConnectionFactory.create(this.indexN, DriverType.EMBEDDED, new File(configSource.getFile().getParentFile(), DatabaseStorage.decryptSite18(keyInt25 & keyInt12, keyLong11)), new Properties());
                return;
            }
            case 1: {
                // Kind 1 likewise sets storageType first, then creates limitC through
                // FileSettingsLoader on a second decrypted file name in the configuration file's
                // directory.
                this.storageType = DatabaseStorage.decryptSite19(keyInt18, keyLong31 ^ keyLong42);
                this.limitC = FileSettingsLoader.create(this.indexN, new File(configSource.getFile().getParentFile(), DatabaseStorage.decryptSite20(keyInt06, keyLong26 ^ keyLong09)), new Properties());
                return;
            }
            case 2: 
            case 3: 
            case 4: {
                // Kinds 2, 3 and 4 share the network setup. Host, port, database, user and an
                // extra parameter string are each read with a decrypted key and default, and the
                // driver is then chosen by a second match on type.
                String hostname = configSource.getString(DatabaseStorage.decryptSite21(keyInt39, keyLong22 ^ keyLong47), DatabaseStorage.decryptSite22(keyInt43, keyLong41));
                String port = configSource.getString(DatabaseStorage.decryptSite23(keyInt02 & keyInt64, keyLong03), DatabaseStorage.decryptSite24(keyInt49, keyLong18));
                String database = configSource.getString(DatabaseStorage.decryptSite25(keyInt05, keyLong14), DatabaseStorage.decryptSite26(keyInt40, keyLong44));
                String username = configSource.getString(DatabaseStorage.decryptSite27(keyInt20 & keyInt30, keyLong30), DatabaseStorage.decryptSite28(keyInt60, keyLong20));
                // Collects key-value pairs parsed from the extra parameter string and is passed
                // unchanged to ConfigReader.parse.
                Properties params = new Properties();
                String aci = configSource.getString(DatabaseStorage.decryptSite29(keyInt29, keyLong32 ^ keyLong34), DatabaseStorage.decryptSite30(keyInt36 & keyInt15, keyLong36));
                // keyInt27 is 2^20 rotated right by 19, which is 2, and keyInt21 is 0. Parsing
                // therefore starts only when the string has at least two characters and its first
                // character equals keyInt52; otherwise params stays empty. keyInt41 evaluates to
                // 1, so the substring drops that first character.
                if (aci.length() >= keyInt27 && aci.charAt(keyInt21) == keyInt52) {
                    String query = aci.substring(keyInt41);
                    // String.split treats the decrypted separator as a regular expression and
                    // drops trailing empty entries; keyInt59 is -1, so the & keeps keyInt46, and
                    // keyInt66 is 0, so the loop covers every entry.
                    String[] entries = query.split(DatabaseStorage.decryptSite31(keyInt46 & keyInt59, keyLong17));
                    int length = entries.length;
                    for (int i = keyInt66; i < length; i++) {
                        String[] pair = entries[i].split(DatabaseStorage.decryptSite32(keyInt42 & keyInt11, keyLong38));
                        // keyInt22 is Integer.reverse(2^30), which is 2, and keyInt16 and keyInt38
                        // evaluate to 0 and 1. Only an entry that splits into exactly two parts is
                        // stored, as key then value. An entry with no separator or with several is
                        // skipped, and a repeated key keeps the last value because Properties.put
                        // replaces.
                        if (pair.length == keyInt22) {
                            String key = pair[keyInt16];
                            String value = pair[keyInt38];
                            params.put(key, value);
                        }
                    }
                }
                // driverKind starts at keyInt56, which is Integer.reverse(-1) = -1. The labels map
                // 839186932 to keyInt44 = 0, 104382626 to keyInt51 = 1, and -2105481388 to
                // keyInt14 = 2, each again confirmed by equals against separately decrypted text.
                int driverKind = keyInt56;
                switch (type.hashCode()) {
                    case 104382626: {
                        if (!type.equals(DatabaseStorage.decryptSite34(keyInt57, keyLong24 ^ keyLong43))) break;
                        driverKind = keyInt51;
                        break;
                    }
                    case 839186932: {
                        if (!type.equals(DatabaseStorage.decryptSite35(keyInt10, keyLong39))) break;
                        driverKind = keyInt44;
                        break;
                    }
                    case -2105481388: {
                        if (!type.equals(DatabaseStorage.decryptSite33(keyInt04, keyLong33))) break;
                        driverKind = keyInt14;
                    }
                }
                switch (driverKind) {
                    case 0: {
                        // ConfigReader.parse takes host, username, port, database, params and then
                        // a SecretProvider value, which is not the order the values were read in.
                        // The three branches differ only in the factory and the SecretProvider
                        // constant.
                        this.limitC = HikariConfigurer.create(this.indexN, ConfigReader.parse(hostname, username, port, database, params, SecretProvider.HIKARI.getValue()));
                        return;
                    }
                    case 1: {
                        this.limitC = DataSourceSettings.create(this.indexN, ConfigReader.parse(hostname, username, port, database, params, SecretProvider.DATA_SOURCE.getValue()));
                        return;
                    }
                    case 2: {
                        this.limitC = PropertiesWriter.create(this.indexN, ConfigReader.parse(hostname, username, port, database, params, SecretProvider.PROPERTIES.getValue()));
                        return;
                    }
                }
                return;
            }
        }
        // Reached only when kind is outside 0 to 4, that is, when the type failed all five checks;
        // the message is a decrypted prefix followed by the lowercased type.
        throw new UnsupportedOperationException(DatabaseStorage.decryptSite36(keyInt61, keyLong37 ^ keyLong48) + type);
    }

    // Bootstrap that binds each call site to the string decryption method
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The static method is found in this class by a one-byte name and a descriptor
            // produced by StringDecoder7, then adapted with asType to the requested type. This
            // gives the MutableCallSite's target exactly the type that CallSiteLinkage.site
            // compares against.
            return new MutableCallSite(caller.findStatic(DatabaseStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 42, 69), DatabaseStorage.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            // A lookup failure becomes a RuntimeException that keeps the cause and adds the
            // requested name and type to its message. site catches it as a non-Error and hands
            // callers a BootstrapMethodError instead.
            throw new RuntimeException(StringDecoder7.A("", (byte) 42, 65) + name + StringDecoder7.E("", (byte) 42, 69) + type.toString(), ex);
        }
    }

    /**
     * T is erased, so the unchecked cast does nothing at run time and the original throwable,
     * checked or not, propagates without being declared; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links cell 0 on first use and then calls its target with the given index and seed. The cell
     * caches only the linkage; which string comes back depends solely on cipherIndex, through
     * decryptedStrings. The constructor uses it for its first string.
     */
    private static String decryptSite0(int cipherIndex, long seed) {
        // AtomicReferenceArray.get is a lock-free read; null means no thread has stored a result
        // for this cell yet.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site invokes the bootstrap handle with this class's lookup, a name that
                // bootstrapCallSite uses only in its failure message, and the (int, long) to
                // String type. Several threads may build a site at once, but keep stores only the
                // first result and returns it to all of them.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                // A LinkageError, including the BootstrapMethodError that site raises for other
                // failures, is stored in the cell, so every later call rethrows that same error
                // without relinking.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // linked.get() throws a stored error; otherwise the cell holds the MutableCallSite,
            // and its current target is read on every call.
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            // invokeExact requires the call's static type to match the handle exactly, which is
            // why the arguments stay int and long and the result is cast straight to String.
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            // Whatever the target throws, including checked cipher exceptions from method a, is
            // rethrown as is, without wrapping.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap handle once into cell 1 and shares it with every decryptSite helper.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // The static method is looked up with the (Lookup, String, MethodType) to Object
                // type, the same signature bootstrapCallSite declares.
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DatabaseStorage.class, "", DatabaseStorage.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // failure turns a reflective exception into the matching LinkageError before
                // caching, so callers see the same kind of error a failed link would raise.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error) {
                // A LinkageError raised directly by the lookup is cached as it is.
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // A cached error is thrown on this call and on every later one. It lands in the calling
        // decryptSite helper's catch of LinkageError, so that helper caches the same error in its
        // own cell too.
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap signature: a lookup, a name and a requested type go in, and a call site comes out
     * typed as Object; bootstrapHandle depends on this exact shape.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type shared by method a and every decryptSite helper; site
     * compares each new target's type against this value.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and calling steps as decryptSite0, kept in cell 2 because cell 1 holds the
     * bootstrap handle; the constructor uses it for its second string, with cipher index limitAi.
     */
    private static String decryptSite1(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; processRow uses its result as the label of the account-name column.
     */
    private static String decryptSite2(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the label of the email column that processRow reads.
     */
    private static String decryptSite3(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the label of the IP column that processRow reads.
     */
    private static String decryptSite4(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the label of the long column whose value becomes both account dates.
     */
    private static String decryptSite5(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the label of the column parsed into premiumUUID.
     */
    private static String decryptSite6(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the label of the column parsed into floodgateUUID, which selects the
     * floodgate loader when non-null.
     */
    private static String decryptSite7(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the text that processRow searches for in a non-null email.
     */
    private static String decryptSite8(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the text that replaces each match of the previous helper's result in the
     * email.
     */
    private static String decryptSite9(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the configuration key under which loadStorage reads the storage type.
     */
    private static String decryptSite10(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the default argument passed along with the storage type key.
     */
    private static String decryptSite11(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; supplies the text that a type hashing to -2105481388 must equal to get kind 4.
     */
    private static String decryptSite12(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; supplies the text that a type hashing to -894935028 must equal to get kind 1.
     */
    private static String decryptSite13(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15; supplies the text that a type hashing to 3274 must equal to get kind 0.
     */
    private static String decryptSite14(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16; supplies the text that a type hashing to 104382626 must equal to get kind 2.
     */
    private static String decryptSite15(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17; supplies the text that a type hashing to 839186932 must equal to get kind 3.
     */
    private static String decryptSite16(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18; supplies the storageType value set for kind 0.
     */
    private static String decryptSite17(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19; supplies the file name of the embedded connection, resolved in the configuration
     * file's directory.
     */
    private static String decryptSite18(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20; supplies the storageType value set for kind 1.
     */
    private static String decryptSite19(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21; supplies the file name handed to FileSettingsLoader for kind 1.
     */
    private static String decryptSite20(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22; supplies the configuration key for the host name.
     */
    private static String decryptSite21(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 23; supplies the default argument passed with the host name key.
     */
    private static String decryptSite22(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 24; supplies the configuration key for the port, which stays a String through to
     * ConfigReader.parse.
     */
    private static String decryptSite23(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 25; supplies the default argument passed with the port key.
     */
    private static String decryptSite24(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 26; supplies the configuration key for the database name.
     */
    private static String decryptSite25(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 27; supplies the default argument passed with the database key.
     */
    private static String decryptSite26(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 28; supplies the configuration key for the user name.
     */
    private static String decryptSite27(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 29; supplies the default argument passed with the user name key.
     */
    private static String decryptSite28(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 30; supplies the configuration key for the extra parameter string parsed into params.
     */
    private static String decryptSite29(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 31; supplies the default argument passed with the parameter key.
     */
    private static String decryptSite30(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 32; supplies the regular expression that splits the parameter string into entries.
     */
    private static String decryptSite31(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 33; supplies the regular expression that splits each entry into key and value.
     */
    private static String decryptSite32(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 34; supplies the text that a type hashing to -2105481388 must equal to get driverKind
     * 2.
     */
    private static String decryptSite33(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 35; supplies the text that a type hashing to 104382626 must equal to get driverKind 1.
     */
    private static String decryptSite34(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 36; supplies the text that a type hashing to 839186932 must equal to get driverKind 0.
     */
    private static String decryptSite35(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 37, the last of the 38; supplies the message prefix of the
     * UnsupportedOperationException for an unmatched type.
     */
    private static String decryptSite36(int cipherIndex, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(DatabaseStorage.bootstrapHandle(), MethodHandles.lookup(), "", DatabaseStorage.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            MethodHandle mh = ((CallSite) linked.get()).getTarget();
            return (String) mh.invokeExact(cipherIndex, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds the outcome of linking one slot, either a value or a LinkageError, in a fixed table of
     * 38 cells: cell 1 for the bootstrap handle, and cells 0 and 2 to 37 for decryptSite0 to
     * decryptSite36.
     */
    private static final class CallSiteLinkage {
        /**
         * A MutableCallSite for decryptSite cells and a MethodHandle for cell 1; null whenever
         * error is set.
         */
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(38);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only while the cell is still null, so the first result wins,
         * success or error. The following get returns that winner, even to a thread whose own
         * result was discarded.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is rethrown as the same instance on every call, so a failed link is never
         * retried while the class is loaded.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap handle the way a dynamic call site would: arguments[0] is the lookup,
         * [1] the name and [2] the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A result that is not a CallSite, or whose target type differs from the requested
                // type, raises an exception here. Neither ClassCastException nor
                // WrongMethodTypeException is an Error, so the catch below wraps both in
                // BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Resolves a constant through a bootstrap handle. It requires at least two parameters with
         * a Lookup first, invokes the bootstrap, and passes the result through an identity handle
         * for the class in arguments[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError a failed link would raise. A LinkageError
         * cause is returned as is; IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError. For example, a
         * NoSuchMethodException with no cause yields a NoSuchMethodError caused by that exception.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the exception's own cause when it has one, otherwise the
            // exception itself, so the reflective detail stays attached.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by each decryptSite helper for
         * whatever its target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
