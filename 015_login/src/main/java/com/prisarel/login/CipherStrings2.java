package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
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

public class CipherStrings2 {
    private static long seedC;
    private static long seedA;
    private static long seedB;
    private static int[] constants;
    private static int minIntMask;
    private static int signum;
    private static int tableSize;
    private static int digestShift;
    private static int saltValue;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int stringCount;
    private static long desKeyBits;
    private static int formatArgCount;
    private static int zeroIndex;

    public CipherStrings2() {
    }

    // Decrypts the string at the given index on first use and caches it.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = key ^ 0x1EL ^ 0xE424727E1A7AF9FDL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.A("", (byte)11, 65));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte)11, 69));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte)11, 68));
            }
            "".length();
            if (StringDecoder7.D("", (byte)11, 68).length() == 0) {
                return null;
            }
            // Key bytes are taken from the mixed long, most significant byte first.
            byte[] arrby = new byte[constants[8]];
            arrby[constants[0]] = (byte)(l2 >>> constants[9]);
            int n2 = constants[7];
            while (n2 < constants[8]) {
                arrby[n2] = (byte)(l2 << n2 * constants[8] >>> constants[9]);
                ++n2;
                "".length();
                if (-(0x8B ^ 0x8C ^ StringDecoder7.C("", (byte)11, 67).length()) >= 0) continue;
                return null;
            }
            cipher.init(constants[10], secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[constants[8]]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void populateEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        desKeyBits = 5912904038548436892L;
        long l = desKeyBits ^ 0xE424727E1A7AF9FDL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte)75, 70));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte)75, 69));
        byte[] arrby = new byte[constants[8]];
        arrby[constants[0]] = (byte)(l >>> constants[9]);
        int n = constants[7];
        while (n < constants[8]) {
            arrby[n] = (byte)(l << n * constants[8] >>> constants[9]);
            ++n;
            "".length();
            if (StringDecoder7.D("", (byte)75, 68).length() >= -StringDecoder7.D("", (byte)75, 68).length()) continue;
            return;
        }
        cipher.init(constants[10], secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[constants[8]]));
        int n2 = constants[7];
        n = constants[0];
        while (n < n2) {
            switch (n) {
                case 0: {
                    encryptedStrings[constants[0]] = StringDecoder7.E("", (byte)75, 69);
                    encryptedStrings[constants[7]] = StringDecoder7.F("", (byte)75, 70);
                    "".length();
                    if (-StringDecoder7.E("", (byte)75, 69).length() > ((5 ^ 0x6C ^ (0x86 ^ 0xA5)) & (0x3A ^ 0x43 ^ (0x71 ^ 0x42) ^ -StringDecoder7.C("", (byte)75, 67).length()))) return;
                    break;
                }
                case 1: {
                    encryptedStrings[constants[0]] = StringDecoder7.D("", (byte)75, 68);
                    encryptedStrings[constants[7]] = StringDecoder7.C("", (byte)75, 67);
                    "".length();
                    if (null == null) break;
                    return;
                }
                case 2: {
                    encryptedStrings[constants[0]] = StringDecoder7.C("", (byte)75, 67);
                    "".length();
                    if ((96 + 151 - 150 + 101 ^ 74 + 27 - 49 + 142) < 0) return;
                    break;
                }
                case 4: {
                    encryptedStrings[constants[0]] = StringDecoder7.B("", (byte)75, 66);
                }
            }
            ++n;
            "".length();
            if (-(0xA7 ^ 0x83 ^ (0xE4 ^ 0xC2)) <= 0) continue;
            return;
        }
        "".length();
        if (null == null) return;
    }

    private static void initConstants() {
        constants = new int[11];
        CipherStrings2.constants[0] = (14 + 22 - -23 + 107 ^ 97 + 3 - 49 + 98) & (0xA1 ^ 0x82 ^ (0xA ^ 0x1A) ^ -StringDecoder7.E("", (byte)83, 69).length());
        CipherStrings2.constants[1] = (0xE7 ^ 0x95) + (0x69 ^ 0x45) - (0x3C ^ 0x18) + (0x26 ^ 0x31);
        CipherStrings2.constants[2] = -StringDecoder7.F("", (byte)83, 70).length();
        CipherStrings2.constants[3] = 0x3C ^ 3;
        CipherStrings2.constants[4] = -(~0x23B0 & 0x7BF7) & (~0x30 & 0x40005876);
        CipherStrings2.constants[5] = -(~0x2C41 & 0x2FC9) & (~0x7038 & 0x7BBF);
        CipherStrings2.constants[6] = 5 ^ 0x41 ^ (0x6A ^ 0x24);
        CipherStrings2.constants[7] = StringDecoder7.A("", (byte)83, 65).length();
        CipherStrings2.constants[8] = 0xB1 ^ 0x85 ^ (0x50 ^ 0x6C);
        CipherStrings2.constants[9] = 0x30 ^ 0x5A ^ (0x72 ^ 0x20);
        CipherStrings2.constants[10] = StringDecoder7.A("", (byte)83, 65).length();
    }

    // Links a dynamic call site to the static method this class resolves by name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(CipherStrings2.class, StringDecoder7.E("", (byte)108, 69), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)108, 65), CipherStrings2.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.E("", (byte)108, 69)).append(string).append(StringDecoder7.F("", (byte)108, 70)).append(methodType.toString()).toString(), exception);
        }
    }

    static {
        CipherStrings2.initConstants();
        CipherStrings2.saltValue = (constants[0] >>> constants[1] | constants[0] << -constants[1]) & constants[2];
        seedC = Long.reverse(4174666518977278026L);
        seedA = Long.reverse(8646911284551352320L);
        digestShift = (-2147483648 >>> constants[3] | -2147483648 << -constants[3]) & constants[2];
        minIntMask = Integer.reverse(Integer.MIN_VALUE);
        seedB = Long.reverse(4751127271280701514L);
        formatArgCount = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex = Integer.reverse(constants[0]);
        signum = Integer.reverse(Integer.MIN_VALUE);
        stringCount = Integer.reverse(constants[4]);
        tableSize = (constants[5] >>> constants[6] | constants[5] << (constants[6] ^ constants[2]) + constants[7]) & constants[2];
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[tableSize];
        try {
            CipherStrings2.populateEncryptedStrings();
        }
        catch (GeneralSecurityException exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }
}
