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

public enum StringDecryptor {
    ;

    private static CacheEntry[] getCommandRegistry;
    private static String[] decryptedStrings;
    private static long desKeySeed;
    private static int intField1;
    private static int intField2;
    private static long longField1;
    private static int intField3;
    private static int intField4;
    private static long longField2;
    private static long longField3;
    private static int intField5;
    private static int intField6;
    private static int intField7;
    private static long longField4;
    private static int intField8;
    private static int intField9;
    private static int intField10;
    private static int intField11;
    private static int[] constantTable;

    private static void initConstants() {
        CacheEntry.constantTable = new int[15];
        CacheEntry.constantTable[0] = 0xBD ^ 0x8D;
        CacheEntry.constantTable[1] = (0xC4 ^ 0xB8) + (0x5A ^ 0x63) - (0x8C + 0x37 - 0x89 + 0x6A) + (0x6B ^ 0x18);
        CacheEntry.constantTable[2] = -StringDecoder7.C("", (byte)125, 67).length();
        CacheEntry.constantTable[3] = -(~0x6E21 & 0x7FF7) & (~0x2C28 & 0xFDFD);
        CacheEntry.constantTable[4] = 0x91 + 0x8D - 0x81 + 0x11;
        CacheEntry.constantTable[5] = StringDecoder7.D("", (byte)125, 68).length();
        CacheEntry.constantTable[6] = StringDecoder7.B("", (byte)125, 66).length() & (StringDecoder7.D("", (byte)125, 68).length() ^ -StringDecoder7.E("", (byte)125, 69).length());
        CacheEntry.constantTable[7] = 0xA8 + 0x74 - 0xC7 + 0x6D;
        CacheEntry.constantTable[8] = -(~0x6008 & 0x7D5F) & (~0x208 & 0x40001F5E);
        CacheEntry.constantTable[9] = -(-(~0x2C80 & 0x3CBB) & (~0x2D44 & 0x40003D7E));
        CacheEntry.constantTable[10] = 0x64 ^ 0x24;
        CacheEntry.constantTable[11] = (0x1E ^ 0x74) + (0xAC ^ 0x94) - (0xFB ^ 0xA3) + (0x6B ^ 0x37);
        CacheEntry.constantTable[12] = 0xFC ^ 0x88 ^ (0x4E ^ 0x32);
        CacheEntry.constantTable[13] = 0xB0 + 0x59 - 0xEF + 0x97 ^ 0x21 + 0x45 - 0x11 + 0x34;
        CacheEntry.constantTable[14] = StringDecoder7.B("", (byte)125, 66).length();
    }

    // Bootstrap for invokedynamic call sites: binds them to a static method looked up by name
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType mt) {
        try {
            return new MutableCallSite(lookup.findStatic(CacheEntry.class, StringDecoder7.C("", (byte)115, 67), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)115, 66), CacheEntry.class.getClassLoader())).asType(mt));
        }
        catch (Exception ex) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.A("", (byte)115, 65)).append(name).append(StringDecoder7.D("", (byte)115, 68)).append(mt.toString())), ex);
        }
    }

    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        long n = CacheEntry.desKeySeed = -7742536224893056644L;
        final long n2 = n ^ 0x8F126179AE118D9L;
        final Cipher instance = Cipher.getInstance(StringDecoder7.F("", (byte)24, 70));
        final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)24, 70));
        final byte[] array = new byte[CacheEntry.constantTable[12]];
        array[CacheEntry.constantTable[6]] = (byte)(n2 >>> CacheEntry.constantTable[13]);
        int n3 = CacheEntry.constantTable[5];
        while (n3 < CacheEntry.constantTable[12]) {
            array[n3] = (byte)(n2 << n3 * CacheEntry.constantTable[12] >>> CacheEntry.constantTable[13]);
            ++n3;
            "".length();
            if (StringDecoder7.F("", (byte)24, 70).length() > StringDecoder7.A("", (byte)24, 65).length()) {
                return;
            }
        }
        instance.init(CacheEntry.constantTable[14], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[CacheEntry.constantTable[12]]));
        n = CacheEntry.constantTable[5];
        int n4 = CacheEntry.constantTable[6];
        while (n4 < n) {
            switch (n4) {
                case 0: {
                    CacheEntry.encryptedStrings[CacheEntry.constantTable[6]] = StringDecoder7.D("", (byte)24, 68);
                    CacheEntry.encryptedStrings[CacheEntry.constantTable[5]] = StringDecoder7.A("", (byte)24, 65);
                    CacheEntry.encryptedStrings[CacheEntry.constantTable[14]] = StringDecoder7.F("", (byte)24, 70);
                    "".length();
                    if (StringDecoder7.C("", (byte)24, 67).length() <= 0) {
                        return;
                    }
                    break;
                }
                case 1: {
                    CacheEntry.encryptedStrings[CacheEntry.constantTable[6]] = StringDecoder7.F("", (byte)24, 70);
                    CacheEntry.encryptedStrings[CacheEntry.constantTable[5]] = StringDecoder7.F("", (byte)24, 70);
                    CacheEntry.encryptedStrings[CacheEntry.constantTable[14]] = StringDecoder7.B("", (byte)24, 66);
                    "".length();
                    if (8 < 0) {
                        return;
                    }
                    break;
                }
                case 2: {
                    CacheEntry.encryptedStrings[CacheEntry.constantTable[6]] = StringDecoder7.F("", (byte)24, 70);
                    "".length();
                    if (StringDecoder7.B("", (byte)24, 66).length() >= StringDecoder7.C("", (byte)24, 67).length()) {
                        return;
                    }
                    break;
                }
                case 4: {
                    CacheEntry.encryptedStrings[CacheEntry.constantTable[6]] = StringDecoder7.A("", (byte)24, 65);
                    break;
                }
            }
            ++n4;
            "".length();
            if ((5 ^ 1) < StringDecoder7.A("", (byte)24, 65).length()) {
                return;
            }
        }
        "".length();
        if ((0x48 ^ 0x6F ^ (0x19 ^ 0x3A)) == StringDecoder7.E("", (byte)24, 69).length()) {
            return;
        }
    }

    // Decrypts the string at the given index once and caches the result
    private static String decryptString(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long n3 = n2 ^ 0x3EL ^ 0x8F126179AE118D9L;
        if (CacheEntry.decryptedStrings[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(StringDecoder7.F("", (byte)40, 70));
                instance2 = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)40, 70));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte)40, 65));
            }
            "".length();
            if (StringDecoder7.B("", (byte)40, 66).length() >= StringDecoder7.D("", (byte)40, 68).length()) {
                return null;
            }
            final byte[] array = new byte[CacheEntry.constantTable[12]];
            array[CacheEntry.constantTable[6]] = (byte)(n3 >>> CacheEntry.constantTable[13]);
            int n4 = CacheEntry.constantTable[5];
            while (n4 < CacheEntry.constantTable[12]) {
                array[n4] = (byte)(n3 << n4 * CacheEntry.constantTable[12] >>> CacheEntry.constantTable[13]);
                ++n4;
                "".length();
                if (StringDecoder7.D("", (byte)40, 68).length() <= StringDecoder7.B("", (byte)40, 66).length()) {
                    return null;
                }
            }
            instance.init(CacheEntry.constantTable[14], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[CacheEntry.constantTable[12]]));
            CacheEntry.decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(CacheEntry.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return CacheEntry.decryptedStrings[n];
    }
}
