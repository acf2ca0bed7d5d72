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
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DecryptTables {

    static int keyInt01;
    static int keyInt02;
    static long keyLong01;
    static int keyInt03;
    static long keyLong02;
    static long keyLong03;
    static int keyInt04;
    static int keyInt05;
    static long keyLong04;
    static long keyLong05;
    static int keyInt06;
    static int keyInt07;
    static long keyLong06;
    static int keyInt08;
    static long keyLong07;
    static int keyInt09;
    static String[] decryptedCache;
    static long keyLong08;
    static long keyLong09;
    static long keyLong10;
    static long keyLong11;
    static long keyLong12;
    static int keyInt10;
    static int keyInt11;
    static long keyLong13;
    static int keyInt12;
    static int keyInt13;
    static int keyInt14;
    static int keyInt15;
    static int keyInt16;
    static int[] keyTable;
    static int keyInt17;
    static long keyLong14;
    static int keyInt18;
    static int keyInt19;
    static int keyInt20;
    static int keyInt21;
    static int keyInt22;
    static int keyInt23;
    static int keyInt24;
    static long keyLong15;
    static int keyInt25;
    static int keyInt26;
    static long keyLong16;
    static int keyInt27;
    static String[] encryptedStrings;
    public static final Set<String> sharedSetL;
    static long keyLong17;
    static long keyLong18;
    static long keyLong19;
    static int keyInt28;
    static int keyInt29;
    static int keyInt30;
    public static final Set<String> linkedSitesCopy;
    public static final String emptyText;

    static {
        initKeyTable();
        emptyText = StringDecoder20.D("", (byte)23, 68);
        keyInt24 = keyTable[0] >>> keyTable[1] | keyTable[0] << (keyTable[1] ^ keyTable[2]) + keyTable[3];
        keyInt17 = keyTable[4] >>> keyTable[5] | keyTable[4] << (keyTable[5] ^ keyTable[2]) + keyTable[3];
        keyInt30 = (keyTable[6] >>> keyTable[7] | keyTable[6] << (keyTable[7] ^ keyTable[2]) + keyTable[3]) & keyTable[2];
        keyInt12 = Integer.reverse(keyTable[8]);
        keyInt15 = Integer.reverse(keyTable[8]);
        keyLong08 = Long.reverse(5928145948065367095L);
        keyInt05 = Integer.reverse(Integer.MIN_VALUE);
        keyInt09 = (keyTable[9] >>> keyTable[10] | keyTable[9] << (keyTable[10] ^ keyTable[2]) + keyTable[3]) & keyTable[2];
        keyLong18 = Long.reverse(-3151110900713552841L);
        keyLong13 = Long.reverse(-8791026472627208192L);
        keyInt16 = Integer.reverse(keyTable[11]);
        keyInt06 = Integer.reverse(keyTable[11]);
        keyLong03 = Long.reverse(5928145948065367095L);
        keyInt21 = (keyTable[12] >>> keyTable[13] | keyTable[12] << (keyTable[13] ^ keyTable[2]) + keyTable[3]) & keyTable[2];
        keyInt14 = Integer.reverse(keyTable[14]);
        keyLong10 = Long.reverse(-3151110900713552841L);
        keyLong06 = Long.reverse(-8791026472627208192L);
        keyInt19 = Integer.reverse(keyTable[15]);
        keyInt13 = keyTable[16] >>> keyTable[17] | keyTable[16] << -keyTable[17];
        keyInt10 = Integer.reverse(keyTable[2]);
        keyLong14 = Long.reverse(5928145948065367095L);
        keyInt25 = Integer.reverse(keyTable[18]);
        keyInt27 = keyTable[19] >>> keyTable[20] | keyTable[19] << (keyTable[20] ^ keyTable[2]) + keyTable[3];
        keyInt26 = (keyTable[2] >>> keyTable[21] | keyTable[2] << (keyTable[21] ^ keyTable[2]) + keyTable[3]) & keyTable[2];
        keyLong19 = Long.reverse(5928145948065367095L);
        keyInt29 = Integer.reverse(keyTable[22]);
        keyInt22 = Integer.reverse(keyTable[22]);
        keyLong05 = Long.reverse(-3151110900713552841L);
        keyLong12 = Long.reverse(-8791026472627208192L);
        keyInt01 = keyTable[23] >>> keyTable[24] | keyTable[23] << (keyTable[24] ^ keyTable[2]) + keyTable[3];
        keyInt11 = keyTable[25] >>> keyTable[26] | keyTable[25] << (keyTable[26] ^ keyTable[2]) + keyTable[3];
        keyLong04 = Long.reverse(-3151110900713552841L);
        keyLong01 = Long.reverse(-8791026472627208192L);
        keyInt02 = (keyTable[27] >>> keyTable[28] | keyTable[27] << -keyTable[28]) & keyTable[2];
        keyInt08 = Integer.reverse(keyTable[29]);
        keyLong16 = Long.reverse(-3151110900713552841L);
        keyLong15 = Long.reverse(-8791026472627208192L);
        keyInt23 = Integer.reverse(keyTable[30]);
        keyInt04 = keyTable[31] >>> keyTable[32] | keyTable[31] << -keyTable[32];
        keyLong17 = Long.reverse(5928145948065367095L);
        keyInt03 = Integer.reverse(keyTable[33]);
        keyInt18 = keyTable[34] >>> keyTable[35] | keyTable[34] << -keyTable[35];
        keyLong11 = Long.reverse(-3151110900713552841L);
        keyLong07 = Long.reverse(-8791026472627208192L);
        keyInt28 = keyTable[36] >>> keyTable[20] | keyTable[36] << (keyTable[20] ^ keyTable[2]) + keyTable[3];
        keyInt07 = keyTable[37] >>> keyTable[38] | keyTable[37] << -keyTable[38];
        keyInt20 = (keyTable[2] >>> keyTable[39] | keyTable[2] << (keyTable[39] ^ keyTable[2]) + keyTable[3]) & keyTable[2];
        keyLong09 = Long.reverse(5928145948065367095L);
        decryptedCache = new String[keyInt24];
        encryptedStrings = new String[keyInt17];
        decryptStringTable();
        String[] site = new String[keyInt30];
        site[keyInt12] = DecryptTables.decryptSite0(keyInt15, keyLong08);
        site[keyInt05] = DecryptTables.decryptSite1(keyInt09, keyLong18 ^ keyLong13);
        site[keyInt16] = DecryptTables.decryptSite2(keyInt06, keyLong03);
        site[keyInt21] = DecryptTables.decryptSite3(keyInt14, keyLong10 ^ keyLong06);
        site[keyInt19] = DecryptTables.decryptSite4(keyInt13 & keyInt10, keyLong14);
        site[keyInt25] = DecryptTables.decryptSite5(keyInt27 & keyInt26, keyLong19);
        site[keyInt29] = DecryptTables.decryptSite6(keyInt22, keyLong05 ^ keyLong12);
        site[keyInt01] = DecryptTables.decryptSite7(keyInt11, keyLong04 ^ keyLong01);
        site[keyInt02] = DecryptTables.decryptSite8(keyInt08, keyLong16 ^ keyLong15);
        site[keyInt23] = DecryptTables.decryptSite9(keyInt04, keyLong17);
        site[keyInt03] = DecryptTables.decryptSite10(keyInt18, keyLong11 ^ keyLong07);
        site[keyInt28] = DecryptTables.decryptSite11(keyInt07 & keyInt20, keyLong09);
        sharedSetL = new HashSet<String>(Arrays.asList(site));
        linkedSitesCopy = new HashSet<String>(sharedSetL);
    }

    static void initKeyTable() {
        DecryptTables.keyTable = new int[51];
        DecryptTables.keyTable[0] = -(~0x5C56 & 0x5FFE) & ~0x4010 & 0x73B7;
        DecryptTables.keyTable[1] = 33 + 150 - -8 + 33 + (81 + 50 - 2 + 22) - (32 + 3 - 0 + 155) + (0xBC ^ 0x8D);
        DecryptTables.keyTable[2] = -StringDecoderD.E("", (byte)37, 69).length();
        DecryptTables.keyTable[3] = StringDecoderJ.D("", (byte)37, 68).length();
        DecryptTables.keyTable[4] = -(~0x1010 & 0x39F7) & ~0x5019 & 0x1879FF;
        DecryptTables.keyTable[5] = 90 + 17 - -59 + 11;
        DecryptTables.keyTable[6] = ~0x71B5 & 0x30071B5;
        DecryptTables.keyTable[7] = 0xD ^ 0x27 ^ 0xBF ^ 0xA3;
        DecryptTables.keyTable[8] = (0x7C ^ 0x32 ^ 0xF2 ^ 0xA2) & (0x4E ^ 6 ^ 0x35 ^ 0x63 ^ -StringDecoderI2.C("", (byte)37, 67).length());
        DecryptTables.keyTable[9] = ~0x2F4D & 0x102F4D;
        DecryptTables.keyTable[10] = 190 + 118 - 111 + 3 + (34 + 117 - 92 + 89) - (152 + 0 - 5 + 39) + (0x46 ^ 0x14);
        DecryptTables.keyTable[11] = -(~0x250 & 0x7FFF) & ~1 & 0x40007DAF;
        DecryptTables.keyTable[12] = ~0xC0 & 0x600C0;
        DecryptTables.keyTable[13] = 0xE0 ^ 0xB1;
        DecryptTables.keyTable[14] = -(~0x706A & 0x4000706A);
        DecryptTables.keyTable[15] = ~0x459E & 0x2000459E;
        DecryptTables.keyTable[16] = ~0x3626 & 0x3E26;
        DecryptTables.keyTable[17] = 35 + 113 - 54 + 36 + (0x7E ^ 0x15) - (0x60 ^ 0xF) + (0x7E ^ 0x75);
        DecryptTables.keyTable[18] = -(~0x4042 & 0x60004042);
        DecryptTables.keyTable[19] = ~0x4E95 & 0x4FD5;
        DecryptTables.keyTable[20] = 0x5A ^ 0x3C;
        DecryptTables.keyTable[21] = 0xCA ^ 0xB3;
        DecryptTables.keyTable[22] = ~0x6D98 & 0x60006D98;
        DecryptTables.keyTable[23] = -(~0x1140 & 0x5FD8) & ~0x2000 & 0xE6E97;
        DecryptTables.keyTable[24] = (0x11 ^ 0x40) + (71 + 139 - 200 + 138) - (139 + 153 - 81 + 11) + (48 + 190 - 64 + 60);
        DecryptTables.keyTable[25] = -(~0x81 & 0x7DC7) & ~0xA2 & 0x77DE7;
        DecryptTables.keyTable[26] = 109 + 134 - 139 + 38 + (0x67 ^ 0x7A) - (0x45 ^ 0x74) + (0xB8 ^ 0x8E);
        DecryptTables.keyTable[27] = ~0xC5E & 0x2C5E;
        DecryptTables.keyTable[28] = 123 + 41 - -3 + 3;
        DecryptTables.keyTable[29] = -(~0x4908 & 0x5BFB) & ~0x405 & 0x100016F7;
        DecryptTables.keyTable[30] = -(~0x427F & 0x7000427F);
        DecryptTables.keyTable[31] = -(~0x416 & 0x6E3F) & ~0x441 & 0x4EE69;
        DecryptTables.keyTable[32] = 0x4A ^ 0x40 ^ 0x64 ^ 0x61;
        DecryptTables.keyTable[33] = -(~0x4193 & 0x5BB7) & ~0x2418 & 0x50003E3B;
        DecryptTables.keyTable[34] = -(~0xA0 & 0x30F7) & ~0x4500 & 0x507556;
        DecryptTables.keyTable[35] = 153 + 186 - 196 + 62 + (5 + 186 - 45 + 91) - (~0x6280 & 0x63E5) + (90 + 99 - 160 + 129);
        DecryptTables.keyTable[36] = -(~0x12A & 0x7D3E) & ~0x104 & 0x7FD7;
        DecryptTables.keyTable[37] = ~0x4E52 & 0x60004E53;
        DecryptTables.keyTable[38] = 71 + 23 - -55 + 8;
        DecryptTables.keyTable[39] = (0xDC ^ 0xA8) + (16 + 119 - 19 + 23) - (0x63 ^ 0x18) + (0xD1 ^ 0x97);
        DecryptTables.keyTable[40] = 83 + 18 - -21 + 28 ^ 147 + 46 - 56 + 21;
        DecryptTables.keyTable[41] = 0x52 ^ 0x3E ^ 0x5D ^ 9;
        DecryptTables.keyTable[42] = StringDecoderI.E("", (byte)37, 69).length();
        DecryptTables.keyTable[43] = StringDecoderI2.E("", (byte)37, 69).length();
        DecryptTables.keyTable[44] = 0x9B ^ 0x9F;
        DecryptTables.keyTable[45] = 0x1E ^ 0x30 ^ 0x13 ^ 0x38;
        DecryptTables.keyTable[46] = 0x3F ^ 0x57 ^ 0xF0 ^ 0x9E;
        DecryptTables.keyTable[47] = 0xAF ^ 0xA8;
        DecryptTables.keyTable[48] = 0x16 ^ 0x25 ^ 0x25 ^ 0x1F;
        DecryptTables.keyTable[49] = 0xA7 ^ 0xAD;
        DecryptTables.keyTable[50] = 0xC1 ^ 0xBD ^ 0xF2 ^ 0x85;
    }

    // Bootstrap method: links a call site to a static method of this class.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DecryptTables.class, StringDecoderA.A("", (byte)42, 65), MethodType.fromMethodDescriptorString(StringDecoder3.B("", (byte)42, 66), DecryptTables.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoderI.F("", (byte)42, 70)).append(name).append(StringDecoderG3.D("", (byte)42, 68)).append(type.toString())), e);
        }
    }

    static void decryptStringTable() {
        try {
            keyLong02 = -1431624873783811541L;
            long n = keyLong02 ^ 0x8FF07591A9E13007L;
            Cipher instance = Cipher.getInstance(StringDecoderI2.B("", (byte)110, 66));
            SecretKeyFactory instance2 = SecretKeyFactory.getInstance(StringDecoderI2.F("", (byte)110, 70));
            byte[] array = new byte[keyTable[40]];
            array[DecryptTables.keyTable[8]] = (byte)(n >>> DecryptTables.keyTable[41]);
            int i = keyTable[3];
            while (i < keyTable[40]) {
                array[i] = (byte)(n << i * DecryptTables.keyTable[40] >>> DecryptTables.keyTable[41]);
                ++i;
                "".length();
                if (null != null) {
                    return;
                }
            }
            instance.init(DecryptTables.keyTable[42], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[DecryptTables.keyTable[40]]));
            final int n2 = DecryptTables.keyTable[3];
            int j = DecryptTables.keyTable[8];
            while (j < n2) {
                switch (j) {
                    case 0: {
                        encryptedStrings[DecryptTables.keyTable[8]] = StringDecoderA.A("", (byte)110, 65);
                        encryptedStrings[DecryptTables.keyTable[3]] = StringDecoder15.B("", (byte)110, 66);
                        encryptedStrings[DecryptTables.keyTable[42]] = EntryStringDecoder.F("", (byte)110, 70);
                        encryptedStrings[DecryptTables.keyTable[43]] = StringDecoderG3.F("", (byte)110, 70);
                        encryptedStrings[DecryptTables.keyTable[44]] = StringDecoder16.B("", (byte)110, 66);
                        encryptedStrings[DecryptTables.keyTable[45]] = EntryStringDecoder.E("", (byte)110, 69);
                        encryptedStrings[DecryptTables.keyTable[46]] = StringDecoder102.B("", (byte)110, 66);
                        encryptedStrings[DecryptTables.keyTable[47]] = StringDecoderG2.F("", (byte)110, 70);
                        encryptedStrings[DecryptTables.keyTable[40]] = StringDecoder62.A("", (byte)110, 65);
                        encryptedStrings[DecryptTables.keyTable[48]] = StringDecoderG.C("", (byte)110, 67);
                        encryptedStrings[DecryptTables.keyTable[49]] = StringDecoderG.C("", (byte)110, 67);
                        encryptedStrings[DecryptTables.keyTable[50]] = StringDecoder10.C("", (byte)110, 67);
                        "".length();
                        if (-StringDecoder10.C("", (byte)110, 67).length() >= 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[DecryptTables.keyTable[8]] = StringDecoderG3.C("", (byte)110, 67);
                        encryptedStrings[DecryptTables.keyTable[3]] = StringDecoder102.F("", (byte)110, 70);
                        encryptedStrings[DecryptTables.keyTable[42]] = StringDecoder08.E("", (byte)110, 69);
                        encryptedStrings[DecryptTables.keyTable[43]] = StringDecoderG2.A("", (byte)110, 65);
                        encryptedStrings[DecryptTables.keyTable[44]] = StringDecoderH.C("", (byte)110, 67);
                        encryptedStrings[DecryptTables.keyTable[45]] = StringDecoder16.A("", (byte)110, 65);
                        encryptedStrings[DecryptTables.keyTable[46]] = StringDecoderD.D("", (byte)110, 68);
                        encryptedStrings[DecryptTables.keyTable[47]] = StringDecoder15.F("", (byte)110, 70);
                        encryptedStrings[DecryptTables.keyTable[40]] = StringDecoderJ.A("", (byte)110, 65);
                        encryptedStrings[DecryptTables.keyTable[48]] = StringDecoder08.D("", (byte)110, 68);
                        encryptedStrings[DecryptTables.keyTable[49]] = StringDecoder08.E("", (byte)110, 69);
                        encryptedStrings[DecryptTables.keyTable[50]] = StringDecoderC2.E("", (byte)110, 69);
                        "".length();
                        if (-StringDecoder10.A("", (byte)110, 65).length() >= 0) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedStrings[DecryptTables.keyTable[8]] = StringDecoderI2.A("", (byte)110, 65);
                        "".length();
                        if (-StringDecoderJ.E("", (byte)110, 69).length() > 0) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        encryptedStrings[DecryptTables.keyTable[8]] = StringDecoderI.B("", (byte)110, 66);
                        break;
                    }
                }
                ++j;
                "".length();
                if (-(0xBC ^ 0x93) >= 0) {
                    return;
                }
            }
            "".length();
            if (StringDecoderD.D("", (byte)110, 68).length() != StringDecoderC2.B("", (byte)110, 66).length()) {
                return;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Decrypts and caches the encrypted string at index n, deriving the DES key from n2.
    private static String decryptString(final int n, long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        n2 = (n2 ^ 0x61L);
        final long n3 = n2 ^ 0x8FF07591A9E13007L;
        if (decryptedCache[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(StringDecoder10.F("", (byte)44, 70));
                instance2 = SecretKeyFactory.getInstance(StringDecoderG.F("", (byte)44, 70));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder10.D("", (byte)44, 68));
            }
            "".length();
            if ((26 + 117 - 63 + 85 ^ 68 + 86 - 131 + 138) == 0) {
                return null;
            }
            final byte[] array = new byte[keyTable[40]];
            array[DecryptTables.keyTable[8]] = (byte)(n3 >>> DecryptTables.keyTable[41]);
            int i = keyTable[3];
            while (i < keyTable[40]) {
                array[i] = (byte)(n3 << i * DecryptTables.keyTable[40] >>> DecryptTables.keyTable[41]);
                ++i;
                "".length();
                if (StringDecoderG.B("", (byte)44, 66).length() <= -GuardStringDecoder.B("", (byte)44, 66).length()) {
                    return null;
                }
            }
            instance.init(DecryptTables.keyTable[42], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[DecryptTables.keyTable[40]]));
            DecryptTables.decryptedCache[n] = new String(instance.doFinal(Base64.getDecoder().decode(DecryptTables.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return DecryptTables.decryptedCache[n];
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite0(int n, long l) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(0, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(DecryptTables.class,
                        "", DecryptTables.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] params = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringSiteType() {
        Class[] params = new Class[] { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    private static String decryptSite1(int n, long l) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite2(int n, long l) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite3(int n, long l) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(4, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite4(int n, long l) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(5, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite5(int n, long l) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(6, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite6(int n, long l) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(7, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(7, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite7(int n, long l) {
        CallLinkage linkage = CallLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(8, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(8, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite8(int n, long l) {
        CallLinkage linkage = CallLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(9, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(9, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite9(int n, long l) {
        CallLinkage linkage = CallLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(10, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(10, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite10(int n, long l) {
        CallLinkage linkage = CallLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(11, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(11, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String decryptSite11(int n, long l) {
        CallLinkage linkage = CallLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(12, CallLinkage.site(DecryptTables.bootstrapHandle(), MethodHandles.lookup(),
                        "", DecryptTables.stringSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(12, null, e);
            }
        }
        try {
            return (String)((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int n, Object value, LinkageError error) {
            cells.compareAndSet(n, null, new CallLinkage(value, error));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T)x;
        }
    }

}
