/*
 * Supplies a database-backed login store. It chooses and builds a connection source from a
 * configuration section, then turns each result row into a login record handed to the inherited
 * loadRecord. Every text constant it needs is held as a Base64 DES ciphertext and resolved through
 * a decryptConstN helper; this covers configuration keys, column names, defaults and messages.
 * Each helper links a call site on first use, routes it to the static method a, and caches the
 * plaintext by index. The static initializer must finish first: it assigns the seed fields, sizes
 * both string arrays and fills the ciphertext table, and only then can bindQuery, processRow or
 * the constructor resolve any string.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The fields plugin, name, dataSource and playerName and the loadRecord calls resolve to the base
 * class, since none of them is declared here.
 */
public class SqlLoginDataSource extends AbstractDatabaseStorage {

    /**
     * Seed values for the string lookups. Each call site passes one int, sometimes two ANDed
     * together, as the table index and one long, sometimes two XORed, as the key seed to a
     * decryptConstN helper. All are assigned in the static block before any helper runs.
     */
    private static int keyInt1;
    private static int keyInt2;
    private static long keyLong3;
    private static long keyLong4;
    private static long keyLong5;
    private static long keyLong6;
    private static int keyInt7;
    private static int keyInt8;
    private static long keyLong9;
    private static long keyLong10;
    private static int keyInt11;
    private static int keyInt12;
    private static long keyLong13;
    private static long keyLong14;
    private static int keyInt15;
    private static int keyInt16;
    private static int keyInt17;
    private static long keyLong18;
    private static int keyInt19;
    private static long keyLong20;
    private static int keyInt21;
    private static long keyLong22;
    /**
     * Base64 ciphertexts filled by initStrings; the int argument of a indexes this array. It is
     * sized from keyInt12 in the static block, so every index passed to a must be below that
     * length.
     */
    private static String[] encryptedEntries;
    private static long keyLong24;
    private static int keyInt25;
    private static long keyLong26;
    private static int keyInt27;
    private static int keyInt28;
    private static long keyLong29;
    private static long keyLong30;
    private static int keyInt31;
    private static int keyInt32;
    private static int keyInt33;
    private static long keyLong34;
    private static int keyInt35;
    private static long keyLong36;
    private static int keyInt37;
    private static long keyLong38;
    private static int keyInt39;
    private static long keyLong40;
    /**
     * Plaintexts produced by a, indexed like encryptedEntries; a null slot means that entry has
     * not been decrypted yet. It is sized from keyInt115, so a usable index must fit both arrays.
     */
    private static String[] decryptedCache;
    private static int keyInt42;
    private static int keyInt43;
    private static long keyLong44;
    private static long keyLong45;
    private static long keyLong46;
    private static int keyInt47;
    private static int keyInt48;
    private static int keyInt49;
    private static int keyInt50;
    private static int keyInt51;
    private static long keyLong52;
    private static int keyInt53;
    private static long keyLong54;
    private static long keyLong55;
    private static int keyInt56;
    private static long keyLong57;
    private static int keyInt58;
    private static long keyLong59;
    private static int keyInt60;
    private static int keyInt61;
    private static int keyInt62;
    private static int keyInt63;
    private static long keyLong64;
    private static int keyInt65;
    private static int keyInt66;
    private static int keyInt67;
    private static long keyLong68;
    private static int keyInt69;
    private static long keyLong70;
    private static int keyInt71;
    private static int keyInt72;
    private static long keyLong73;
    private static long keyLong74;
    private static int keyInt75;
    private static int keyInt76;
    private static int keyInt77;
    private static int keyInt78;
    private static long keyLong79;
    private static int keyInt80;
    private static int keyInt81;
    private static int keyInt82;
    private static int keyInt83;
    private static long keyLong84;
    private static long keyLong85;
    private static int keyInt86;
    private static int keyInt87;
    private static long keyLong88;
    private static long keyLong89;
    /**
     * This declaration initializer runs before the static block because of textual order; the
     * constructor later passes this field as the index for one base-class argument.
     */
    private static int keyInt90 = (0 >>> 123 | 0 << -123) & ~0;
    private static long keyLong91;
    private static long keyLong92;
    private static long keyLong93;
    private static long keyLong94;
    private static int keyInt95;
    private static int keyInt96;
    private static long keyLong97;
    private static int keyInt98;
    private static long keyLong99;
    private static long keyLong100;
    private static int keyInt101;
    private static int keyInt102;
    private static long keyLong103;
    private static long keyLong104;
    private static int keyInt105;
    private static int keyInt106;
    private static int keyInt107;
    private static long keyLong108;
    private static int keyInt109;
    private static int keyInt110;
    private static long keyLong111;
    private static int keyInt112;
    private static int keyInt113;
    private static long keyLong114;
    private static int keyInt115;
    private static int keyInt116;
    private static int keyInt117;
    private static long keyLong118;
    private static int keyInt119;
    private static long keyLong120;
    private static int keyInt121;
    private static long keyLong122;
    private static long keyLong123;
    private static long keyLong124;
    private static int keyInt125;

    // Bootstrap for the string call sites: links each site to the static decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The static decryptor is found by name and by a descriptor decoded at runtime. asType
        // then adapts it to the type the caller asked for, so an invokeExact on the site's target
        // must use exactly that type. Nothing in this class retargets the MutableCallSite
        // afterwards.
        try {
            return new MutableCallSite(
                    lookup.findStatic(SqlLoginDataSource.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 113, 67),
                                            SqlLoginDataSource.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            // A lookup or adaptation failure becomes an unchecked exception whose message includes
            // the requested name and type, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 113, 70) + name
                    + StringDecoder7.E("", (byte) 113, 69) + type.toString(), e);
        }
    }

    // Opaque index and seed values passed to the string call sites.
    static {
        // Each seed comes from a bit reversal or from a rotation written as shift-right OR
        // shift-left. Java int shifts use only the low five bits of the count and long shifts the
        // low six, so counts such as 138 or -55 wrap. For instance, 16 >>> 36 equals 16 >>> 4 for
        // an int.
        keyLong70 = Long.reverse(-224673970295880677L);
        keyLong123 = Long.reverse(5476377146882523136L);
        // In two's complement ~138 + 1 equals -138. The trailing & ~0 masks with all ones and
        // leaves the value unchanged, so the whole expression is just a rotation of 1024.
        keyInt80 = (1024 >>> 138 | 1024 << ~138 + 1) & ~0;
        keyLong29 = Long.reverse(-224673970295880677L);
        keyLong99 = Long.reverse(5476377146882523136L);
        keyInt8 = 16777216 >>> 55 | 16777216 << -55;
        keyInt78 = (-1 >>> 226 | -1 << ~226 + 1) & ~0;
        keyLong124 = Long.reverse(-5701051117178403813L);
        keyInt71 = 50331648 >>> 56 | 50331648 << -56;
        keyLong57 = Long.reverse(-5701051117178403813L);
        keyInt81 = -1 >>> 29 | -1 << ~29 + 1;
        keyInt61 = (33554432 >>> 55 | 33554432 << ~55 + 1) & ~0;
        keyLong40 = Long.reverse(-224673970295880677L);
        keyLong104 = Long.reverse(5476377146882523136L);
        keyInt107 = (0 >>> 114 | 0 << ~114 + 1) & ~0;
        // Integer.reverse mirrors all 32 bits, so for example Integer.reverse(1) equals
        // Integer.MIN_VALUE and Integer.reverse(-1) stays -1.
        keyInt1 = Integer.reverse(-1610612736);
        keyInt63 = (-1 >>> 188 | -1 << ~188 + 1) & ~0;
        keyLong18 = Long.reverse(-5701051117178403813L);
        keyInt16 = Integer.reverse(Integer.MIN_VALUE);
        keyInt56 = Integer.reverse(1610612736);
        keyInt25 = (-1 >>> 205 | -1 << -205) & ~0;
        keyLong54 = Long.reverse(-5701051117178403813L);
        keyInt105 = (1 >>> 127 | 1 << ~127 + 1) & ~0;
        keyInt58 = 114688 >>> 14 | 114688 << -14;
        keyLong5 = Long.reverse(-5701051117178403813L);
        keyInt95 = Integer.reverse(-1073741824);
        keyInt35 = Integer.reverse(268435456);
        keyInt42 = Integer.reverse(-1);
        keyLong64 = Long.reverse(-5701051117178403813L);
        keyInt96 = (4096 >>> 234 | 4096 << -234) & ~0;
        keyInt62 = 150994944 >>> 88 | 150994944 << ~88 + 1;
        keyLong9 = Long.reverse(-224673970295880677L);
        keyLong26 = Long.reverse(5476377146882523136L);
        keyInt43 = 5120 >>> 73 | 5120 << -73;
        keyLong3 = Long.reverse(-224673970295880677L);
        keyLong14 = Long.reverse(5476377146882523136L);
        keyInt53 = Integer.reverse(-805306368);
        keyLong118 = Long.reverse(-5701051117178403813L);
        keyInt119 = Integer.reverse(805306368);
        keyInt33 = -1 >>> 13 | -1 << ~13 + 1;
        keyLong91 = Long.reverse(-5701051117178403813L);
        keyInt60 = 436207616 >>> 121 | 436207616 << -121;
        keyLong36 = Long.reverse(-5701051117178403813L);
        keyInt21 = Integer.reverse(1879048192);
        keyLong108 = Long.reverse(-5701051117178403813L);
        keyInt47 = (251658240 >>> 216 | 251658240 << -216) & ~0;
        keyLong92 = Long.reverse(-224673970295880677L);
        keyLong68 = Long.reverse(5476377146882523136L);
        keyInt39 = Integer.reverse(134217728);
        keyInt76 = (-1 >>> 100 | -1 << -100) & ~0;
        keyLong24 = Long.reverse(-5701051117178403813L);
        keyInt19 = 136 >>> 3 | 136 << ~3 + 1;
        keyLong93 = Long.reverse(-224673970295880677L);
        keyLong85 = Long.reverse(5476377146882523136L);
        keyInt83 = Integer.reverse(1207959552);
        keyInt31 = Integer.reverse(-1);
        keyLong4 = Long.reverse(-5701051117178403813L);
        keyInt27 = Integer.reverse(-939524096);
        keyLong74 = Long.reverse(-5701051117178403813L);
        keyInt7 = 81920 >>> 108 | 81920 << -108;
        keyInt82 = (-1 >>> 233 | -1 << ~233 + 1) & ~0;
        keyLong120 = Long.reverse(-5701051117178403813L);
        keyInt48 = (2688 >>> 7 | 2688 << ~7 + 1) & ~0;
        keyLong79 = Long.reverse(-224673970295880677L);
        keyLong55 = Long.reverse(5476377146882523136L);
        keyInt67 = Integer.reverse(1744830464);
        keyLong30 = Long.reverse(-224673970295880677L);
        keyLong97 = Long.reverse(5476377146882523136L);
        keyInt72 = (512 >>> 232 | 512 << -232) & ~0;
        keyInt116 = (0 >>> 127 | 0 << -127) & ~0;
        keyInt113 = Integer.reverse(-67108864);
        keyInt101 = Integer.reverse(Integer.MIN_VALUE);
        keyInt32 = (184 >>> 3 | 184 << -3) & ~0;
        keyLong88 = Long.reverse(-224673970295880677L);
        keyLong100 = Long.reverse(5476377146882523136L);
        keyInt117 = Integer.reverse(0);
        keyInt69 = 24 >>> 192 | 24 << -192;
        keyInt102 = -1 >>> 31 | -1 << ~31 + 1;
        keyLong22 = Long.reverse(-5701051117178403813L);
        keyInt65 = Integer.reverse(1073741824);
        keyInt98 = (0 >>> 82 | 0 << ~82 + 1) & ~0;
        keyInt109 = Integer.reverse(Integer.MIN_VALUE);
        keyInt86 = Integer.reverse(-1);
        keyInt66 = (-939524096 >>> 187 | -939524096 << -187) & ~0;
        keyLong20 = Long.reverse(-224673970295880677L);
        keyLong6 = Long.reverse(5476377146882523136L);
        keyInt110 = (0 >>> 89 | 0 << ~89 + 1) & ~0;
        keyInt15 = Integer.reverse(1476395008);
        keyLong38 = Long.reverse(-5701051117178403813L);
        keyInt75 = Integer.reverse(Integer.MIN_VALUE);
        keyInt28 = Integer.reverse(-671088640);
        keyInt77 = -1 >>> 75 | -1 << -75;
        keyLong13 = Long.reverse(-5701051117178403813L);
        keyInt50 = (131072 >>> 16 | 131072 << -16) & ~0;
        keyInt51 = (7340032 >>> 210 | 7340032 << ~210 + 1) & ~0;
        keyInt125 = (-1 >>> 146 | -1 << -146) & ~0;
        keyLong10 = Long.reverse(-5701051117178403813L);
        keyInt11 = (14848 >>> 233 | 14848 << ~233 + 1) & ~0;
        keyLong34 = Long.reverse(-5701051117178403813L);
        keyInt112 = (61440 >>> 75 | 61440 << ~75 + 1) & ~0;
        keyLong122 = Long.reverse(-224673970295880677L);
        keyLong89 = Long.reverse(5476377146882523136L);
        keyInt121 = Integer.reverse(-134217728);
        keyLong103 = Long.reverse(-224673970295880677L);
        keyLong114 = Long.reverse(5476377146882523136L);
        keyInt2 = 2048 >>> 166 | 2048 << ~166 + 1;
        keyLong94 = Long.reverse(-224673970295880677L);
        keyLong73 = Long.reverse(5476377146882523136L);
        keyInt106 = (528 >>> 68 | 528 << ~68 + 1) & ~0;
        keyInt49 = Integer.reverse(-1);
        keyLong45 = Long.reverse(-5701051117178403813L);
        keyInt87 = 4456448 >>> 209 | 4456448 << ~209 + 1;
        keyLong59 = Long.reverse(-224673970295880677L);
        keyLong52 = Long.reverse(5476377146882523136L);
        keyInt17 = 573440 >>> 174 | 573440 << ~174 + 1;
        keyLong44 = Long.reverse(-224673970295880677L);
        keyLong111 = Long.reverse(5476377146882523136L);
        keyInt37 = (4608 >>> 199 | 4608 << -199) & ~0;
        keyLong84 = Long.reverse(-5701051117178403813L);
        keyInt115 = Integer.reverse(-1543503872);
        keyInt12 = (1073741833 >>> 126 | 1073741833 << ~126 + 1) & ~0;
        // Both arrays must exist before initStrings stores into encryptedEntries, so this
        // allocation has to come before the call. Reordering would throw a NullPointerException
        // during class initialization.
        decryptedCache = new String[keyInt115];
        encryptedEntries = new String[keyInt12];
        // This call runs last, after every seed is set. An exception thrown from it aborts class
        // initialization, and any later use of the class then fails with NoClassDefFoundError.
        initStrings();
    }

    /**
     * Fills encryptedEntries with ciphertext strings and prepares a DES cipher keyed from
     * keyLong46.
     */
    private static void initStrings() {
        try {
            keyLong46 = -2872385859876583617L;
            // The stored seed is XORed with a fixed mask to get the 64-bit key. Method a applies
            // the same mask, plus an extra 0x32, to the seed it is given.
            long key = keyLong46 ^ 0x58b513ec47f7eaebL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Splits the long into eight bytes, most significant first. Byte 0 is key >>> 56; for
            // byte i, the left shift by 8*i brings that byte to the top and the >>> 56 pulls it
            // down. For key 0x0102030405060708 the bytes are 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            // DESKeySpec takes the first eight bytes as the key material. The IV is a fresh
            // eight-byte array of zeros.
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec), iv);

            // count is fixed at 1, so the body runs once with i equal to 0 and the case 0 block
            // fills slots 0 to 36. The array must therefore hold at least 37 entries, or the last
            // store throws ArrayIndexOutOfBoundsException.
            for (int i = 0, count = 1; i < count; i++) {
                switch (i) {
                    case 0: {
                        // Each call returns one stored ciphertext string; the byte and int
                        // arguments are passed to StringDecoder7 as written.
                        encryptedEntries[0] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedEntries[1] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedEntries[2] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedEntries[3] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[4] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedEntries[5] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedEntries[6] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedEntries[7] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[8] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedEntries[9] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedEntries[10] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedEntries[11] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedEntries[12] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[13] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[14] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedEntries[15] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedEntries[16] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedEntries[17] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[18] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedEntries[19] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[20] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedEntries[21] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedEntries[22] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedEntries[23] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[24] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedEntries[25] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedEntries[26] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[27] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[28] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedEntries[29] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[30] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedEntries[31] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedEntries[32] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedEntries[33] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedEntries[34] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedEntries[35] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedEntries[36] = StringDecoder7.D("", (byte) 101, 68);
                    }
                    break;
                    case 1: {
                        encryptedEntries[0] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedEntries[1] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedEntries[2] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedEntries[3] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[4] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedEntries[5] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedEntries[6] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[7] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedEntries[8] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedEntries[9] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[10] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedEntries[11] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedEntries[12] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedEntries[13] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedEntries[14] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedEntries[15] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedEntries[16] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedEntries[17] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[18] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedEntries[19] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedEntries[20] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedEntries[21] = StringDecoder7.C("", (byte) 101, 67);
                        encryptedEntries[22] = StringDecoder7.B("", (byte) 101, 66);
                        encryptedEntries[23] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[24] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedEntries[25] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedEntries[26] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedEntries[27] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedEntries[28] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[29] = StringDecoder7.E("", (byte) 101, 69);
                        encryptedEntries[30] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedEntries[31] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[32] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedEntries[33] = StringDecoder7.F("", (byte) 101, 70);
                        encryptedEntries[34] = StringDecoder7.A("", (byte) 101, 65);
                        encryptedEntries[35] = StringDecoder7.D("", (byte) 101, 68);
                        encryptedEntries[36] = StringDecoder7.E("", (byte) 101, 69);
                    }
                    break;
                    case 2: {
                        encryptedEntries[0] = StringDecoder7.B("", (byte) 101, 66);
                    }
                    break;
                    case 4: {
                        encryptedEntries[0] = StringDecoder7.D("", (byte) 101, 68);
                    }
                    break;
                    default: {
                    }
                    break;
                }
            }
        } catch (Throwable ex) {
            // Any failure, checked or not, goes out unchanged through rethrow, so class
            // initialization sees the original throwable rather than a wrapper.
            throw rethrow(ex);
        }
    }

    /**
     * Rethrows without wrapping. The cast to T is erased, so the compiler treats the throw as
     * unchecked and checked exceptions propagate undeclared. The RuntimeException return type lets
     * callers write throw rethrow(ex) so flow analysis sees the path end; the method never
     * actually returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Decrypts and caches one entry; found by its name "a" from the bootstrap.
    private static String a(int key1, long key2)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The seed is XORed with 0x32 and with the mask from initStrings to form the DES key. Each
        // call site must therefore pair an index with the seed its ciphertext needs.
        long key = key2 ^ 0x32L ^ 0x58b513ec47f7eaebL;
        // Only the first call for an index decrypts; later calls return the cached string. The
        // check and the store are not synchronized, so concurrent first calls may each decrypt,
        // and the last write stays.
        if (decryptedCache[key1] == null) {
            Cipher decryptor = null;
            SecretKeyFactory keyFactory = null;
            try {
                // A new cipher and key factory are created on every cache miss. If either lookup
                // fails, it becomes an unchecked exception with a decrypted message, and the
                // original cause is not attached.
                decryptor = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 101, 68));
            }
            // Same most-significant-first split of the 64-bit key into eight bytes as in
            // initStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) ((key << (j * 8)) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            decryptor.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec), iv);
            // The entry is Base64 text. Malformed text makes decode throw
            // IllegalArgumentException, and a null entry throws NullPointerException.
            byte[] b = Base64.getDecoder().decode(encryptedEntries[key1]);
            // The decrypted bytes are read as UTF-8 and stored in the cache before the cached
            // value is returned.
            decryptedCache[key1] = new String(decryptor.doFinal(b), StandardCharsets.UTF_8);
        }
        return decryptedCache[key1];
    }

    /**
     * Resolves strings through cell 0. The first call builds a call site from the bootstrap handle
     * with the decrypt type and stores it; later calls reuse it. A LinkageError while linking is
     * stored too, so every later call rethrows that same error instead of retrying.
     */
    private static String decryptConst0(int key1, long key2) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // keep publishes with compare-and-set, so if two threads link at once, both go on
                // with whichever Linkage was stored first.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types to equal decryptType exactly, hence the
            // String cast and the int and long arguments. Linkage.site has already compared the
            // target's type with that type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows without wrapping, so checked exceptions from a, such as
            // BadPaddingException, reach the caller undeclared.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up this class's static method of bootstrapType once and caches it in cell 1. Every
     * decryptConstN helper shares this one handle.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SqlLoginDataSource.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is converted to the matching LinkageError, so it can
                // be stored and rethrown like any linking failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get rethrows a stored error on every call, so a failed lookup stays failed for the life
        // of the class.
        return (MethodHandle) linked.get();
    }

    /**
     * The shape of a call-site bootstrap: lookup, name and type go in and an Object comes out,
     * matching the bootstrap method above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Takes an int and a long and returns a String; this is the signature of a and of every
     * decryptConstN helper.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy link-and-invoke pattern as decryptConst0, but on cell 2. Helper N uses cell N + 1
     * for every N from 1 up, because cell 1 holds the bootstrap handle.
     */
    private static String decryptConst1(int key1, long key2) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3. Each helper links its own call site, even though every site ends at the same
     * decryptor a.
     */
    private static String decryptConst2(int key1, long key2) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; a failure stored here affects only this helper's strings, not the other cells.
     */
    private static String decryptConst3(int key1, long key2) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst4(int key1, long key2) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst5(int key1, long key2) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst6(int key1, long key2) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst7(int key1, long key2) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; this helper resolves the file name for the embedded database in bindQuery.
     */
    private static String decryptConst8(int key1, long key2) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; this helper resolves the second database type's own name in bindQuery.
     */
    private static String decryptConst9(int key1, long key2) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst10(int key1, long key2) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; this helper supplies the default host when the section lacks one.
     */
    private static String decryptConst11(int key1, long key2) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst12(int key1, long key2) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst13(int key1, long key2) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst14(int key1, long key2) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst15(int key1, long key2) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst16(int key1, long key2) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst17(int key1, long key2) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst18(int key1, long key2) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst19(int key1, long key2) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst20(int key1, long key2) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst21(int key1, long key2) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; this helper resolves a type name for the second string switch over the database
     * type.
     */
    private static String decryptConst22(int key1, long key2) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst23(int key1, long key2) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst24(int key1, long key2) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst25(int key1, long key2) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst26(int key1, long key2) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28; this helper resolves the first column name read by processRow.
     */
    private static String decryptConst27(int key1, long key2) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst28(int key1, long key2) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst29(int key1, long key2) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst30(int key1, long key2) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst31(int key1, long key2) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst32(int key1, long key2) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst33(int key1, long key2) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptConst34(int key1, long key2) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36; the constructor passes this helper's result to the base class.
     */
    private static String decryptConst35(int key1, long key2) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37, the last slot of the 38-cell array; adding another helper would need a larger
     * array.
     */
    private static String decryptConst36(int key1, long key2) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key1, key2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    @Override
    protected File getDataFile() {
        // Puts the data file next to the plugin's own file, named after the plugin in lower case.
        // Locale.ENGLISH keeps that casing independent of the default locale.
        return new File(plugin.getFile().getParentFile(), PluginHolder.getName().toLowerCase(Locale.ENGLISH));
    }

    @Override
    protected void bindQuery(ConfigSection section) {
        // Reads the database type, falling back to a decrypted default when the key is absent.
        // toLowerCase with Locale.ROOT avoids locale-specific rules such as the Turkish dotted and
        // dotless i, so mixed-case configuration values match.
        String databaseType = section.getString(decryptConst0(keyInt8 & keyInt78, keyLong124),
                decryptConst1(keyInt71, keyLong57)).toLowerCase(Locale.ROOT);
        // Starts from a preset index; when no case below matches, this value goes to the second
        // switch unchanged.
        int typeIndex = keyInt81;
        // A hashCode switch guarded by equals is how Java compiles a switch on strings. The hash
        // narrows the choice cheaply, and equals rules out a different string with the same hash.
        switch (databaseType.hashCode()) {
        case -2105481388:
            if (databaseType.equals(decryptConst2(keyInt35 & keyInt42, keyLong64))) {
                typeIndex = keyInt96;
            }
            break;
        case -894935028:
            if (databaseType.equals(decryptConst3(keyInt1 & keyInt63, keyLong18))) {
                typeIndex = keyInt16;
            }
            break;
        case 3274:
            if (databaseType.equals(decryptConst4(keyInt61, keyLong40 ^ keyLong104))) {
                typeIndex = keyInt107;
            }
            break;
        case 104382626:
            if (databaseType.equals(decryptConst5(keyInt56 & keyInt25, keyLong54))) {
                typeIndex = keyInt105;
            }
            break;
        case 839186932:
            if (databaseType.equals(decryptConst6(keyInt58, keyLong5))) {
                typeIndex = keyInt95;
            }
            break;
        }
        // Cases 0 and 1 build file-based sources in the configuration directory, cases 2 to 4
        // share the network settings read below, and any other index throws.
        switch (typeIndex) {
        case 0: {
            // name is assigned only in the two file-based branches.
            this.name = decryptConst7(keyInt62, keyLong9 ^ keyLong26);
            // The database file is resolved against the directory that holds the configuration
            // file, and the connection properties start empty.
            this.dataSource = ReflectiveDbConnector.create(this.plugin, DriverKind.EMBEDDED,
                    new File(section.getFile().getParentFile(), decryptConst8(keyInt43, keyLong3 ^ keyLong14)),
                    new Properties());
            break;
        }
        case 1: {
            this.name = decryptConst9(keyInt53, keyLong118);
            this.dataSource = PropertiesFileLoader.create(this.plugin,
                    new File(section.getFile().getParentFile(), decryptConst10(keyInt119 & keyInt33, keyLong91)),
                    new Properties());
            break;
        }
        case 2:
        case 3:
        case 4: {
            // Each getString pairs a key with a default string, so an absent key yields that
            // default.
            String host = section.getString(decryptConst11(keyInt60, keyLong36),
                    decryptConst12(keyInt21, keyLong108));
            String database = section.getString(decryptConst13(keyInt47, keyLong92 ^ keyLong68),
                    decryptConst14(keyInt39 & keyInt76, keyLong24));
            String user = section.getString(decryptConst15(keyInt19, keyLong93 ^ keyLong85),
                    decryptConst16(keyInt83 & keyInt31, keyLong4));
            String password = section.getString(decryptConst17(keyInt27, keyLong74),
                    decryptConst18(keyInt7 & keyInt82, keyLong120));
            // Extra driver properties start empty and are filled only from the options string.
            Properties properties = new Properties();
            String options = section.getString(decryptConst19(keyInt48, keyLong79 ^ keyLong55),
                    decryptConst20(keyInt67, keyLong30 ^ keyLong97));
            // The && short-circuits, so charAt runs only after the length test passes. The char at
            // keyInt116 is then compared with keyInt113 as an int code.
            if (options.length() >= keyInt72 && options.charAt(keyInt116) == keyInt113) {
                // The text from keyInt101 onward is split into entries. String.split treats its
                // argument as a regular expression, so special characters in the separator carry
                // regex meaning.
                String[] parts = options.substring(keyInt101)
                        .split(decryptConst21(keyInt32, keyLong88 ^ keyLong100));
                for (int i = keyInt117, length = parts.length; i < length; i++) {
                    // Each entry is split again, and only an entry that gives exactly keyInt65
                    // pieces is stored, as the pieces at keyInt98 and keyInt109; any other entry
                    // is skipped silently. A later duplicate key replaces an earlier one, because
                    // Properties.put overwrites.
                    String[] part = parts[i].split(decryptConst22(keyInt69 & keyInt102, keyLong22));
                    if (part.length == keyInt65) {
                        properties.put(part[keyInt98], part[keyInt109]);
                    }
                }
            }
            // A second string switch on the same type chooses among three factories that take the
            // same parsed connection settings.
            String string = databaseType;
            int j = keyInt86;
            switch (string.hashCode()) {
            case -2105481388:
                if (string.equals(decryptConst23(keyInt28 & keyInt77, keyLong13))) {
                    j = keyInt50;
                }
                break;
            case 104382626:
                if (string.equals(decryptConst24(keyInt15, keyLong38))) {
                    j = keyInt75;
                }
                break;
            case 839186932:
                if (string.equals(decryptConst25(keyInt66, keyLong20 ^ keyLong6))) {
                    j = keyInt110;
                }
                break;
            }
            // Each branch passes a different LoginMode value to ConnectionConfigBuilder.parse. The
            // arguments are host, password, database, user and properties in that order, with
            // password second.
            switch (j) {
            case 0: {
                this.dataSource = HikariDataSourceConfig.createDefault(this.plugin,
                        ConnectionConfigBuilder.parse(host, password, database, user, properties,
                                LoginMode.PRIMARY.getValue()));
                break;
            }
            case 1: {
                this.dataSource = ConnectionFactory.create(this.plugin,
                        ConnectionConfigBuilder.parse(host, password, database, user, properties,
                                LoginMode.SECONDARY.getValue()));
                break;
            }
            case 2: {
                this.dataSource = ServerConnectionFactory.create(this.plugin,
                        ConnectionConfigBuilder.parse(host, password, database, user, properties,
                                LoginMode.TERTIARY.getValue()));
                break;
            }
            }
            break;
        }
        default:
            // Unknown types end here, with a message made of a decrypted prefix followed by the
            // lower-cased type.
            throw new UnsupportedOperationException(decryptConst26(keyInt51 & keyInt125, keyLong10) + databaseType);
        }
    }

    @Override
    protected void processRow(ResultSet result) throws SQLException {
        // playerName is stored on the instance, so it holds the name from the row processed most
        // recently.
        this.playerName = result.getString(decryptConst27(keyInt11, keyLong34));
        String password = result.getString(decryptConst28(keyInt112, keyLong122 ^ keyLong89));
        String pin = result.getString(decryptConst29(keyInt121, keyLong103 ^ keyLong114));
        // JDBC getLong returns 0 for SQL NULL, so a missing timestamp becomes 0.
        long lastLoginTimestamp = result.getLong(decryptConst30(keyInt2, keyLong94 ^ keyLong73));
        // Both UUID columns go through UuidUtil.parseUuid. The premium overload below is chosen
        // only when that parse gives a non-null value.
        UUID playerUuid = UuidUtil.parseUuid(result.getString(decryptConst31(keyInt106 & keyInt49, keyLong45)));
        UUID premiumID = UuidUtil.parseUuid(result.getString(decryptConst32(keyInt87, keyLong59 ^ keyLong52)));
        // A null password is left as it is. Otherwise every occurrence of one decrypted substring
        // is replaced by another; String.replace matches literally, not as a regex.
        if (password != null) {
            password = password.replace(decryptConst33(keyInt17, keyLong44 ^ keyLong111),
                    decryptConst34(keyInt37, keyLong84));
        }
        // The lambda captures the effectively final timestamp and sets both of the session's
        // timestamps to that one value.
        Consumer<AuthSession> consumer = authSession -> {
            authSession.setTimestamps(lastLoginTimestamp, lastLoginTimestamp);
        };
        // With a premium ID the six-argument loadRecord is used, otherwise the five-argument one;
        // both receive the same timestamp consumer.
        if (premiumID != null) {
            loadRecord(this.playerName, password, pin, playerUuid, premiumID, consumer);
        } else {
            loadRecord(this.playerName, password, pin, playerUuid, consumer);
        }
    }

    public SqlLoginDataSource(AuthConfig config) {
        // Passes the config, the DATABASE storage kind and two decrypted strings to the base
        // constructor. Class initialization completes before any constructor runs, so the string
        // tables are ready here.
        super(config, AuthStorage.DATABASE,
                decryptConst35(keyInt90, keyLong70 ^ keyLong123),
                decryptConst36(keyInt80, keyLong29 ^ keyLong99));
    }

    // Lazily links one call site or handle per cell and remembers a linkage failure.
    private static final class Linkage {
        /**
         * Holds 38 cells. Cells 0 and 2 to 37 each hold the call site of one decryptConstN helper,
         * and cell 1 holds the bootstrap handle; an empty cell means not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(38);
        /**
         * get returns value only when error is null; when error is set, get throws it instead.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs into an empty cell only, so the first stored result, success
            // or failure, is never replaced. The method returns whatever the cell then holds,
            // which may be another thread's Linkage.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Throws the stored LinkageError on every call, so a linking failure is remembered
                // rather than retried.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Calls the bootstrap with lookup, name and type. It then checks that the result
                // is a CallSite whose target type equals arguments[2], the requested type, so a
                // mismatch is caught here rather than at invokeExact.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged. Any other throwable is wrapped in
                // BootstrapMethodError, a LinkageError that the helpers can store in a cell.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Like site, but for a bootstrap that yields a value. It requires at least two
                // parameters with a Lookup first, then passes the result through an identity
                // handle for the class in arguments[2], which casts it to that class.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is. Otherwise the default
            // IncompatibleClassChangeError is replaced according to the exception's type, with
            // later tests taking precedence. For example, a NoSuchMethodException with no cause
            // becomes a NoSuchMethodError whose cause is that exception.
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
            // The error's cause is the reflective exception's own cause when it has one, otherwise
            // the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The same unwrapped rethrow as the outer class's rethrow, used after invokeExact so
            // checked exceptions need no declaration.
            throw (T) thrown;
        }
    }
}
