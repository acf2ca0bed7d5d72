package com.prisarel.login;

import java.lang.invoke.MethodHandle;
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

public class DesStringDecoder2 {

    private static long seedLongA;

    private static long seedLongB;

    private static long seedLongC;

    private static long seedLongD;

    private static int slotIntA;

    private static int slotIntB;

    private static int slotIntC;

    private static long keyLong;

    private static long seedLongE;

    private static long seedLongF;

    private static int slotIntD;

    private static int slotIntE;

    private static int slotIntF;

    private static int slotIntG;

    private static int slotIntH;

    private static long seedLongG;

    private static int slotIntI;

    private static int slotIntJ;

    private static long seedLongH;

    private static long seedLongI;

    private static long seedLongJ;

    private static int slotIntK;

    private static int slotIntL;

    private static int slotIntM;

    private static int[] constantTable;

    private static int slotIntN;

    private static int slotIntO;

    private static long seedLongK;

    private static long seedLongL;

    private static long seedLongM;

    private static int slotIntP;

    private static long seedLongN;

    private static int slotIntQ;

    private static long seedLongO;

    private static int slotIntR;

    private static int slotIntS;

    private static int slotIntT;

    private static long seedLongP;

    private static int slotIntU;

    private static int slotIntV;

    private static int slotIntW;

    private static long seedLongQ;

    private static long seedLongR;

    private static String[] decryptedStrings;

    static {
        LoginSessionStore.initConstants();
        LoginSessionStore.intSlot21 = ((LoginSessionStore.constants[0] >>> LoginSessionStore.constants[1]) | (LoginSessionStore.constants[0] << (-LoginSessionStore.constants[1])));
        LoginSessionStore.longSlot11 = Long.reverse(-8234519768568423568L);
        LoginSessionStore.longSlot12 = Long.reverse(-2017612633061982208L);
        LoginSessionStore.intSlot4 = Integer.reverse(Integer.MIN_VALUE);
        LoginSessionStore.intSlot11 = (((LoginSessionStore.constants[2] >>> LoginSessionStore.constants[3]) | (LoginSessionStore.constants[2] << (LoginSessionStore.constants[3] ^ LoginSessionStore.constants[2]) + LoginSessionStore.constants[4])) & LoginSessionStore.constants[2]);
        LoginSessionStore.longSlot3 = Long.reverse(7618150919775722352L);
        LoginSessionStore.intSlot12 = Integer.reverse(LoginSessionStore.constants[5]);
        LoginSessionStore.intSlot6 = ((LoginSessionStore.constants[2] >>> LoginSessionStore.constants[6]) | (LoginSessionStore.constants[2] << (-LoginSessionStore.constants[6])));
        LoginSessionStore.longSlot13 = Long.reverse(7618150919775722352L);
        LoginSessionStore.intSlot2 = (((LoginSessionStore.constants[7] >>> LoginSessionStore.constants[8]) | (LoginSessionStore.constants[7] << (LoginSessionStore.constants[8] ^ LoginSessionStore.constants[2]) + LoginSessionStore.constants[4])) & LoginSessionStore.constants[2]);
        LoginSessionStore.longSlot1 = Long.reverse(-8234519768568423568L);
        LoginSessionStore.longSlot17 = Long.reverse(-2017612633061982208L);
        LoginSessionStore.intSlot25 = Integer.reverse(LoginSessionStore.constants[9]);
        LoginSessionStore.intSlot20 = Integer.reverse(LoginSessionStore.constants[2]);
        LoginSessionStore.longSlot2 = Long.reverse(7618150919775722352L);
        LoginSessionStore.intSlot23 = ((LoginSessionStore.constants[10] >>> LoginSessionStore.constants[11]) | (LoginSessionStore.constants[10] << (-LoginSessionStore.constants[11])));
        LoginSessionStore.longSlot4 = Long.reverse(-8234519768568423568L);
        LoginSessionStore.longSlot7 = Long.reverse(-2017612633061982208L);
        LoginSessionStore.intSlot1 = Integer.reverse(Integer.MIN_VALUE);
        LoginSessionStore.intSlot10 = Integer.reverse(LoginSessionStore.constants[12]);
        LoginSessionStore.longSlot10 = Long.reverse(7618150919775722352L);
        LoginSessionStore.intSlot15 = Integer.reverse(LoginSessionStore.constants[13]);
        LoginSessionStore.longSlot19 = Long.reverse(7618150919775722352L);
        LoginSessionStore.intSlot26 = ((LoginSessionStore.constants[9] >>> LoginSessionStore.constants[14]) | (LoginSessionStore.constants[9] << (LoginSessionStore.constants[14] ^ LoginSessionStore.constants[2]) + LoginSessionStore.constants[4]));
        LoginSessionStore.longSlot6 = Long.reverse(7618150919775722352L);
        LoginSessionStore.intSlot9 = Integer.reverse(LoginSessionStore.constants[15]);
        LoginSessionStore.longSlot16 = Long.reverse(7618150919775722352L);
        LoginSessionStore.intSlot7 = ((LoginSessionStore.constants[0] >>> LoginSessionStore.constants[16]) | (LoginSessionStore.constants[0] << (LoginSessionStore.constants[16] ^ LoginSessionStore.constants[2]) + LoginSessionStore.constants[4]));
        LoginSessionStore.intSlot5 = (((LoginSessionStore.constants[17] >>> LoginSessionStore.constants[18]) | (LoginSessionStore.constants[17] << (LoginSessionStore.constants[18] ^ LoginSessionStore.constants[2]) + LoginSessionStore.constants[4])) & LoginSessionStore.constants[2]);
        LoginSessionStore.longSlot21 = Long.reverse(-8234519768568423568L);
        LoginSessionStore.longSlot20 = Long.reverse(-2017612633061982208L);
        LoginSessionStore.intSlot16 = Integer.reverse(LoginSessionStore.constants[19]);
        LoginSessionStore.intSlot3 = Integer.reverse(LoginSessionStore.constants[2]);
        LoginSessionStore.longSlot18 = Long.reverse(7618150919775722352L);
        LoginSessionStore.intSlot14 = Integer.reverse(LoginSessionStore.constants[20]);
        LoginSessionStore.longSlot14 = Long.reverse(-8234519768568423568L);
        LoginSessionStore.longSlot15 = Long.reverse(-2017612633061982208L);
        LoginSessionStore.intSlot22 = ((LoginSessionStore.constants[0] >>> LoginSessionStore.constants[21]) | (LoginSessionStore.constants[0] << (LoginSessionStore.constants[21] ^ LoginSessionStore.constants[2]) + LoginSessionStore.constants[4]));
        LoginSessionStore.intSlot24 = Integer.reverse(LoginSessionStore.constants[0]);
        LoginSessionStore.intSlot13 = Integer.reverse(LoginSessionStore.constants[22]);
        LoginSessionStore.longSlot8 = Long.reverse(-8234519768568423568L);
        LoginSessionStore.longSlot5 = Long.reverse(-2017612633061982208L);
        LoginSessionStore.intSlot8 = Integer.reverse(Integer.MIN_VALUE);
        LoginSessionStore.intSlot18 = ((LoginSessionStore.constants[0] >>> LoginSessionStore.constants[23]) | (LoginSessionStore.constants[0] << (-LoginSessionStore.constants[23])));
        LoginSessionStore.intSlot17 = (((LoginSessionStore.constants[24] >>> LoginSessionStore.constants[11]) | (LoginSessionStore.constants[24] << (LoginSessionStore.constants[11] ^ LoginSessionStore.constants[2]) + LoginSessionStore.constants[4])));
        LoginSessionStore.intSlot19 = Integer.reverse(LoginSessionStore.constants[25]);
        LoginSessionStore.decryptedStrings = new String[LoginSessionStore.intSlot17];
        LoginSessionStore.encryptedStrings = new String[LoginSessionStore.intSlot19];
        LoginSessionStore.initCipher();
    }

    public static boolean isReady() {
        return LoginSessionStore.loaded;
    }

    private static void initConstants() {
        LoginSessionStore.constants = new int[38];
        LoginSessionStore.constants[0] = (0x74 ^ 0x62 ^ (0x22 ^ 1)) & (0x5c ^ 0x4e ^ (0x62 ^ 0x45)
                ^ -StringDecoder7.E("", (byte) 13, 69).length());
        LoginSessionStore.constants[1] = 92 + 141 - 158 + 116;
        LoginSessionStore.constants[2] = -StringDecoder7.B("", (byte) 13, 66).length();
        LoginSessionStore.constants[3] = 0x59 ^ 0x75 ^ (0x4b ^ 0x7c);
        LoginSessionStore.constants[4] = StringDecoder7.E("", (byte) 13, 69).length();
        LoginSessionStore.constants[5] = ~0x3cb1 & 0x40003cb1;
        LoginSessionStore.constants[6] = 51 + 14 - -58 + 44 ^ 68 + 113 - 24 + 14;
        LoginSessionStore.constants[7] = -(~0x5020 & 0x78b3) & (~0x69 & 0x2bfb);
        LoginSessionStore.constants[8] = 27 + 93 - 17 + 65;
        LoginSessionStore.constants[9] = -(~0x2910 & 0x7fff) & (~0x2011 & 0x200076ff);
        LoginSessionStore.constants[10] = -(~0x21a & 0x73be) & (~0xc4c & 0x5007def);
        LoginSessionStore.constants[11] = 0x9c ^ 0x84;
        LoginSessionStore.constants[12] = -(~0x5e0 & 0x7dfe) & (~0x220 & 0x60007a3d);
        LoginSessionStore.constants[13] = -(~0x1f25 & 0x20001f25);
        LoginSessionStore.constants[14] = 75 + 193 - 250 + 232;
        LoginSessionStore.constants[15] = -(-(~0x2a0 & 0x3ba6) & (~0x428a & 0x70007b8f));
        LoginSessionStore.constants[16] = (0xb ^ 0x3e) + (0x2c ^ 0x27) - -(0xf8 ^ 0xb1) + (0xa1 ^ 0x9e);
        LoginSessionStore.constants[17] = -(~0x6100 & 0x6fb8) & (~0x7140 & 0x2fff7);
        LoginSessionStore.constants[18] = 0x68 ^ 0x26;
        LoginSessionStore.constants[19] = -(~0x5002 & 0x30005002);
        LoginSessionStore.constants[20] = ~0x69ea & 0x300069ea;
        LoginSessionStore.constants[21] = (0x64 ^ 0x7e) + (6 + 52 - -45 + 54) - (0xfb ^ 0xa5)
                + (0xcc ^ 0x80);
        LoginSessionStore.constants[22] = -(~0x66ae & 0x500066ae);
        LoginSessionStore.constants[23] = 0xc ^ 0x4a ^ (0x62 ^ 0x4c);
        LoginSessionStore.constants[24] = ~0x3415 & 0xe003415;
        LoginSessionStore.constants[25] = ~0x4b03 & 0x70004b03;
        LoginSessionStore.constants[26] = 0xf0 ^ 0x8b ^ (0x63 ^ 0x10);
        LoginSessionStore.constants[27] = 67 + 76 - 20 + 8 ^ 75 + 63 - 63 + 112;
        LoginSessionStore.constants[28] = StringDecoder7.F("", (byte) 13, 70).length();
        LoginSessionStore.constants[29] = StringDecoder7.C("", (byte) 13, 67).length();
        LoginSessionStore.constants[30] = 0x94 ^ 0x90;
        LoginSessionStore.constants[31] = 0x37 ^ 0x3e ^ (0x33 ^ 0x3f);
        LoginSessionStore.constants[32] = 0x92 ^ 0xbb ^ (0x19 ^ 0x36);
        LoginSessionStore.constants[33] = 0xba ^ 0xb1 ^ (0x65 ^ 0x69);
        LoginSessionStore.constants[34] = 0x68 ^ 0x13 ^ (0x12 ^ 0x60);
        LoginSessionStore.constants[35] = 0x6f ^ 0x65;
        LoginSessionStore.constants[36] = 119 + 73 - 165 + 157 ^ 72 + 123 - 51 + 35;
        LoginSessionStore.constants[37] = 0x2f ^ 0x4c ^ (0xec ^ 0x82);
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String call, MethodType mt) {
        try {
            MethodHandle handle = lookup.findStatic(LoginSessionStore.class, StringDecoder7.A("", (byte) 30, 65), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 30, 68), LoginSessionStore.class.getClassLoader()));

            return (new MutableCallSite(handle.asType(mt)));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.E("", (byte) 30, 69)).append(call).append(StringDecoder7.A("", (byte) 30, 65)).append(mt.toString())), e);
        }
    }

    private static String decryptString(int index, long version) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyFinal = version ^ 0xB1F748897860887CL ^ 0x27L;
        // decrypted values are cached per index
        if (LoginSessionStore.decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory factory = null;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 94, 66));
                factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 94, 65));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 94, 70));
            }
            if (-StringDecoder7.E("", (byte) 94, 69).length() != -StringDecoder7.B("", (byte) 94, 66).length()) {
                return null;
            }
            // derive the DES key bytes from the long key, high byte first
            byte[] desKey = new byte[LoginSessionStore.constants[26]];
            desKey[LoginSessionStore.constants[0]] = (byte) (keyFinal >>> LoginSessionStore.constants[27]);
            for (int i = LoginSessionStore.constants[4]; i < LoginSessionStore.constants[26]; i++) {
                desKey[i] = (byte) (keyFinal << (i * LoginSessionStore.constants[26]) >>> LoginSessionStore.constants[27]);
            }

            cipher.init(LoginSessionStore.constants[28], factory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[LoginSessionStore.constants[26]]));
            LoginSessionStore.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginSessionStore.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginSessionStore.decryptedStrings[index];
    }

    private static void populateEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        LoginSessionStore.longSlot9 = 1069659167269625265L;
        long keyFinal = LoginSessionStore.longSlot9 ^ 0xB1F748897860887CL;
        Cipher dcipher = Cipher.getInstance(StringDecoder7.A("", (byte) 19, 65));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 19, 66));

        // derive the DES key bytes from the long key, high byte first
        byte[] keyBytes = new byte[LoginSessionStore.constants[26]];
        keyBytes[LoginSessionStore.constants[0]] = (byte) (keyFinal >>> LoginSessionStore.constants[27]);
        for (int j = LoginSessionStore.constants[4]; j < LoginSessionStore.constants[26]; j++) {
            keyBytes[j] = (byte) (keyFinal << (j * LoginSessionStore.constants[26]) >>> LoginSessionStore.constants[27]);
            if (StringDecoder7.C("", (byte) 19, 67).length() == 0) {
                return;
            }
        }

        dcipher.init(LoginSessionStore.constants[28], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[LoginSessionStore.constants[26]]));

        for (int k = LoginSessionStore.constants[0]; k < LoginSessionStore.constants[4]; k++) {
            switch (k) {
                case 0:
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[0]] = StringDecoder7.F("", (byte) 19, 70);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[4]] = StringDecoder7.D("", (byte) 19, 68);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[28]] = StringDecoder7.B("", (byte) 19, 66);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[29]] = StringDecoder7.E("", (byte) 19, 69);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[30]] = StringDecoder7.B("", (byte) 19, 66);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[31]] = StringDecoder7.A("", (byte) 19, 65);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[32]] = StringDecoder7.B("", (byte) 19, 66);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[33]] = StringDecoder7.A("", (byte) 19, 65);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[26]] = StringDecoder7.E("", (byte) 19, 69);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[34]] = StringDecoder7.A("", (byte) 19, 65);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[35]] = StringDecoder7.A("", (byte) 19, 65);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[36]] = StringDecoder7.F("", (byte) 19, 70);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[6]] = StringDecoder7.F("", (byte) 19, 70);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[37]] = StringDecoder7.F("", (byte) 19, 70);

                    continue;
                case 1:
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[0]] = StringDecoder7.F("", (byte) 19, 70);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[4]] = StringDecoder7.C("", (byte) 19, 67);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[28]] = StringDecoder7.B("", (byte) 19, 66);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[29]] = StringDecoder7.F("", (byte) 19, 70);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[30]] = StringDecoder7.E("", (byte) 19, 69);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[31]] = StringDecoder7.C("", (byte) 19, 67);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[32]] = StringDecoder7.D("", (byte) 19, 68);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[33]] = StringDecoder7.A("", (byte) 19, 65);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[26]] = StringDecoder7.D("", (byte) 19, 68);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[34]] = StringDecoder7.A("", (byte) 19, 65);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[35]] = StringDecoder7.B("", (byte) 19, 66);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[36]] = StringDecoder7.B("", (byte) 19, 66);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[6]] = StringDecoder7.B("", (byte) 19, 66);
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[37]] = StringDecoder7.A("", (byte) 19, 65);

                    continue;
                case 2:
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[0]] = StringDecoder7.A("", (byte) 19, 65);

                    continue;
                case 4:
                    LoginSessionStore.encryptedStrings[LoginSessionStore.constants[0]] = StringDecoder7.E("", (byte) 19, 69);
                    break;
                default:
                    break;
            }
        }
        if (StringDecoder7.E("", (byte) 19, 69).length() == ((0x54 ^ 0x12 ^ (0xc3 ^ 0xbf))
                & (0x45 ^ 0x4d ^ (0x8d ^ 0xbf) ^ -StringDecoder7.E("", (byte) 19, 69).length()))) {
            return;
        }
    }

}
