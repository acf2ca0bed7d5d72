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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class LoginHandler3 implements LoginMarker3 {

    static long longKey01;
    static int intKey01;
    static int intKey02;
    static long longKey02;
    static long longKey03;
    static int intKey03;
    static int intKey04;
    static int intKey05;
    static int intKey06;
    static long longKey04;
    static String[] encryptedStrings;
    static long longKey05;
    static int intKey07;
    static long longKey06;
    static long longKey07;
    static long longKey08;
    static long longKey09;
    final int id;
    static long longKey10;
    static long longKey11;
    static long seedLong;
    static long longKey12;
    static int intKey08;
    static long longKey13;
    static int intKey09;
    static int intKey10;
    static long longKey14;
    static long longKey15;
    static int intKey11;
    static long longKey16;
    static long longKey17;
    static int intKey12;
    static long longKey18;
    static long longKey19;
    static int intKey13;
    static long longKey20;
    static long longKey21;
    static int intKey14;
    static int intKey15;
    static int intKey16;
    static long longKey22;
    static long longKey23;
    static int intKey17;
    static long longKey24;
    static int intKey18;
    static long longKey25;
    static long longKey26;
    static int intKey19;
    static int intKey20;
    static long longKey27;
    static int intKey21;
    static int intKey22;
    static long longKey28;
    static int intKey23;
    static int intKey24;
    static int intKey25;
    static int intKey26;
    static long longKey29;
    static long longKey30;
    static int intKey27;
    static int intKey28;
    static long longKey31;
    static long longKey32;
    static long longKey33;
    static long longKey34;
    static int intKey29;
    static int intKey30;
    static long longKey35;
    static long longKey36;
    static int intKey31;
    static long longKey37;
    static long longKey38;
    static int intKey32;
    static String[] decryptedStrings;
    static int[] constantTable;
    static int intKey33;
    static long longKey39;
    static int intKey34;

    @Override
    public int getId() {
        return this.id;
    }

    static void initStringTable() {
        try {
            seedLong = -5438022955227788823L;
            long l = seedLong ^ 0x8ce869ff3f650e3aL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 64, 69));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 64, 65));
            byte[] byArray = new byte[constantTable[45]];
            byArray[constantTable[0]] = (byte)(l >>> constantTable[46]);
            int n = constantTable[12];
            while (n < constantTable[45]) {
                byArray[n] = (byte)(l << n * constantTable[45] >>> constantTable[46]);
                ++n;
                "".length();
                if (null == null) continue;
                return;
            }
            DESKeySpec dESKeySpec = new DESKeySpec(byArray);
            SecretKey secretKey = secretKeyFactory.generateSecret(dESKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[constantTable[45]]);
            cipher.init(constantTable[47], secretKey, ivParameterSpec);
            n = constantTable[12];
            int n2 = constantTable[0];
            while (n2 < n) {
                switch (n2) {
                    case 0: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[constantTable[12]] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[constantTable[47]] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[constantTable[48]] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[constantTable[49]] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[constantTable[50]] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[constantTable[28]] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[constantTable[51]] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[constantTable[45]] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[constantTable[19]] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[constantTable[52]] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[constantTable[53]] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[constantTable[54]] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[constantTable[55]] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[constantTable[56]] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[constantTable[57]] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[constantTable[58]] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[constantTable[59]] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[constantTable[60]] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[constantTable[61]] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[constantTable[37]] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[constantTable[62]] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[constantTable[63]] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[constantTable[64]] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[constantTable[65]] = StringDecoder7.B("", (byte) 64, 66);
                        "".length();
                        if (StringDecoder7.B("", (byte) 64, 66).length() > (40 + 159 - 132 + 116 ^ 74 + 84 - -3 + 18)) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[constantTable[12]] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[constantTable[47]] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[constantTable[48]] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[constantTable[49]] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[constantTable[50]] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[constantTable[28]] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[constantTable[51]] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[constantTable[45]] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[constantTable[19]] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[constantTable[52]] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[constantTable[53]] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[constantTable[54]] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[constantTable[55]] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[constantTable[56]] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[constantTable[57]] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[constantTable[58]] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[constantTable[59]] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[constantTable[60]] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[constantTable[61]] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[constantTable[37]] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[constantTable[62]] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[constantTable[63]] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[constantTable[64]] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[constantTable[65]] = StringDecoder7.C("", (byte) 64, 67);
                        "".length();
                        if (-StringDecoder7.D("", (byte) 64, 68).length() > 0) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedStrings[constantTable[0]] = StringDecoder7.A("", (byte) 64, 65);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        encryptedStrings[constantTable[0]] = StringDecoder7.F("", (byte) 64, 70);
                        break;
                    default:
                        break;
                }
                ++n2;
                "".length();
                if ((16 + 32 - -56 + 29 ^ 15 + 91 - 38 + 61) == 0) {
                    return;
                }
            }
            "".length();
            if ((50 + 87 - 120 + 117 ^ 13 + 23 - -7 + 87) != (0x98 ^ 0xab ^ (0x73 ^ 0x44))) {
                return;
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public boolean isAllowed(nLogin nlogin, AuthPlayer authPlayer, Player player, PlayerCache playerCache) {
        return Boolean.parseBoolean(nlogin.getConfiguration().getCache().get(LoginHandler3.decryptSite0(intKey26, longKey09 ^ longKey30)));
    }

    static void initConstantTable() {
        int[] nArray = new int[66];
        nArray[0] = StringDecoder7.B("", (byte) 15, 66).length() & ~StringDecoder7.E("", (byte) 15, 69).length();
        nArray[1] = (0xa ^ 0x67) + (6 ^ 0x5f) - (65 + 147 - 107 + 83) + (0x7f ^ 7);
        nArray[2] = -StringDecoder7.E("", (byte) 15, 69).length();
        nArray[3] = ~0x324a & 0x4000324a;
        nArray[4] = -(~0x77dc & 0x400077dc);
        nArray[5] = 0xe9 ^ 0xa9;
        nArray[6] = (0x36 ^ 0x6a) + (0x84 ^ 0xc0) - (0xcd ^ 0x87) + (0xbd ^ 0x93);
        nArray[7] = -(~0x1016 & 0x5ebf) & (~0x3000 & 0x7fe8);
        nArray[8] = (0xc3 ^ 0xac) + (150 + 148 - 282 + 141) - (0xf2 ^ 0xb8) + (0x63 ^ 0x67);
        nArray[9] = ~0x4c7e & 0x60004c7e;
        nArray[10] = ~0x5d88 & 0x3dd88;
        nArray[11] = (0x28 ^ 0x75) + (7 ^ 0x5f) - (0x3b ^ 0x18) + (0x33 ^ 0xe);
        nArray[12] = StringDecoder7.E("", (byte) 15, 69).length();
        nArray[13] = -(~0x3104 & 0x71de) & (~0x924 & 0x69fd);
        nArray[14] = 128 + 20 - -8 + 14;
        nArray[15] = -(~8 & 0x1ace) & (~0x400 & 0x1201ec5);
        nArray[16] = 0x85 ^ 0xb9 ^ (0xeb ^ 0x82);
        nArray[17] = -(~0x180 & 0x7ffd) & (~0x102 & 0xa07f7e);
        nArray[18] = 100 + 204 - 286 + 194;
        nArray[19] = 0x69 ^ 0x60;
        nArray[20] = -(~0x6523 & 0x30006523);
        nArray[21] = ~0xbaf & 0x3baf;
        nArray[22] = (0x83 ^ 0xb9) + (146 + 140 - 263 + 129) - (0xb ^ 0x34) + (0x67 ^ 0x50);
        nArray[23] = -(~0x7b66 & 0x50007b66);
        nArray[24] = ~0x27eb & 0x700027eb;
        nArray[25] = -(~0x3dff & 0x10003dff);
        nArray[26] = 181 + 206 - 197 + 36;
        nArray[27] = ~0x7a77 & 0x7e77;
        nArray[28] = 152 + 143 - 218 + 80 ^ 105 + 62 - 57 + 45;
        nArray[29] = -(-(174 + 149 - 304 + 208) & (~0x3119 & 0x780031fb));
        nArray[30] = ~0x6ed6 & 0x48006ed6;
        nArray[31] = -(~0x3597 & 0x68003597);
        nArray[32] = 0xc3 ^ 0x98;
        nArray[33] = -(~0x1150 & 0x1d7f) & (~0x4381 & 0xa004faf);
        nArray[34] = 0x4e ^ 0x79;
        nArray[35] = -(-(~0x6042 & 0x754f) & (~0x22e3 & 0x580037ef));
        nArray[36] = ~0x4198 & 0x1604198;
        nArray[37] = 0x8b ^ 0x92 ^ (0x9e ^ 0x93);
        nArray[38] = 85 + 69 - 101 + 96 ^ 16 + 55 - -72 + 41;
        nArray[39] = -(~0x2f51 & 0x18002f51);
        nArray[40] = -(~0x3a28 & 0x3e6e) & (~0x2baa & 0x18002fef);
        nArray[41] = 0x75 ^ 0x59;
        nArray[42] = -(~0x843 & 0x38ef) & (~0x240 & 0xfaeb);
        nArray[43] = 95 + 203 - 127 + 36 ^ 32 + 11 - 38 + 127;
        nArray[44] = (0x1a ^ 0xc) + StringDecoder7.F("", (byte) 15, 70).length() - -(0x1e ^ 0x25) + (0x61 ^ 0x36);
        nArray[45] = 0x28 ^ 0x20;
        nArray[46] = 115 + 7 - -39 + 89 ^ 75 + 25 - 68 + 162;
        nArray[47] = StringDecoder7.F("", (byte) 15, 70).length();
        nArray[48] = StringDecoder7.F("", (byte) 15, 70).length();
        nArray[49] = 0x66 ^ 0x62;
        nArray[50] = 122 + 142 - 263 + 165 ^ 93 + 37 - 76 + 109;
        nArray[51] = 0xb1 ^ 0xb6;
        nArray[52] = 0x1d ^ 0x17;
        nArray[53] = 0x3e ^ 0x35;
        nArray[54] = 8 ^ 4;
        nArray[55] = 9 ^ 4;
        nArray[56] = 0x6f ^ 0x2a ^ (0x7d ^ 0x36);
        nArray[57] = 0xa5 ^ 0xaa;
        nArray[58] = 53 + 0 - -32 + 68 ^ 125 + 27 - 60 + 45;
        nArray[59] = 0x63 ^ 0x72;
        nArray[60] = 0xf8 ^ 0x8c ^ (6 ^ 0x60);
        nArray[61] = 0xc4 ^ 0x9b ^ (0xf9 ^ 0xb5);
        nArray[62] = 0xde ^ 0x97 ^ (0x9b ^ 0xc7);
        nArray[63] = 0 ^ 0x42 ^ (0xe0 ^ 0xb4);
        nArray[64] = 0xae ^ 0xb9;
        nArray[65] = 57 + 198 - 245 + 206 ^ 82 + 5 - -61 + 44;
        constantTable = nArray;
    }

    @Override
    public void handle(nLogin nlogin, AuthPlayer authPlayer, Player player, PlayerCache playerCache) {
        if (playerCache.isActive()) {
            authPlayer.sendMessage(LoginHandler3.decryptSite1(intKey33, longKey19 ^ longKey23));
            authPlayer.sendMessage(LoginHandler3.decryptSite2(intKey27, longKey16 ^ longKey31));
            authPlayer.sendMessage(LoginHandler3.decryptSite3(intKey07, longKey18));
            authPlayer.sendMessage(LoginHandler3.decryptSite4(intKey28, longKey29 ^ longKey24));
            authPlayer.sendMessage(LoginHandler3.decryptSite5(intKey20 & intKey31, longKey26));
            authPlayer.sendMessage(LoginHandler3.decryptSite6(intKey17, longKey14));
            authPlayer.sendMessage(LoginHandler3.decryptSite7(intKey25, longKey32 ^ longKey13));
            authPlayer.sendMessage(LoginHandler3.decryptSite8(intKey09, longKey11 ^ longKey33));
            authPlayer.sendMessage(LoginHandler3.decryptSite9(intKey22, longKey38 ^ longKey06));
            authPlayer.sendMessage(LoginHandler3.decryptSite10(intKey16 & intKey10, longKey02));
            authPlayer.sendMessage(LoginHandler3.decryptSite11(intKey03, longKey08 ^ longKey39));
            "".length();
            if (-StringDecoder7.A("", (byte) 64, 65).length() >= StringDecoder7.F("", (byte) 64, 70).length()) return;
        } else {
            authPlayer.sendMessage(LoginHandler3.decryptSite12(intKey23, longKey37 ^ longKey12));
            authPlayer.sendMessage(LoginHandler3.decryptSite13(intKey24, longKey22));
            authPlayer.sendMessage(LoginHandler3.decryptSite14(intKey19, longKey21 ^ longKey25));
            authPlayer.sendMessage(LoginHandler3.decryptSite15(intKey13 & intKey14, longKey15));
            authPlayer.sendMessage(LoginHandler3.decryptSite16(intKey32 & intKey30, longKey28));
            authPlayer.sendMessage(LoginHandler3.decryptSite17(intKey29, longKey03 ^ longKey10));
            authPlayer.sendMessage(LoginHandler3.decryptSite18(intKey18, longKey07 ^ longKey04));
            authPlayer.sendMessage(LoginHandler3.decryptSite19(intKey21, longKey35));
            authPlayer.sendMessage(LoginHandler3.decryptSite20(intKey11, longKey17 ^ longKey36));
            authPlayer.sendMessage(LoginHandler3.decryptSite21(intKey01, longKey05 ^ longKey27));
            authPlayer.sendMessage(LoginHandler3.decryptSite22(intKey05 & intKey02, longKey20));
        }
        nlogin.getConfiguration().getCache().put(LoginHandler3.decryptSite23(intKey06 & intKey15, longKey01), LoginHandler3.decryptSite24(intKey08 & intKey34, longKey34)).save();
    }

    public LoginHandler3(int n) {
        this.id = n;
    }

    // DES-decrypts the table entry at the given index once and caches the result
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = key ^ 0x1fL ^ 0x8ce869ff3f650e3aL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 100, 69));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 100, 66));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 100, 69));
            }
            "".length();
            if (StringDecoder7.C("", (byte) 100, 67).length() <= -StringDecoder7.E("", (byte) 100, 69).length()) return null;
            byte[] byArray = new byte[constantTable[45]];
            byArray[constantTable[0]] = (byte)(l2 >>> constantTable[46]);
            int n2 = constantTable[12];
            while (n2 < constantTable[45]) {
                byArray[n2] = (byte)(l2 << n2 * constantTable[45] >>> constantTable[46]);
                ++n2;
                "".length();
                if (null == null) continue;
                return null;
            }
            DESKeySpec dESKeySpec = new DESKeySpec(byArray);
            SecretKey secretKey = secretKeyFactory.generateSecret(dESKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[constantTable[45]]);
            cipher.init(constantTable[47], secretKey, ivParameterSpec);
            LoginHandler3.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginHandler3.class, StringDecoder7.D("", (byte) 23, 68), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 23, 65), LoginHandler3.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.A("", (byte) 23, 65)).append(string).append(StringDecoder7.C("", (byte) 23, 67)).append(methodType.toString())), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decryptSite0(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(0);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(0, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage callLinkage = CallLinkage.cells.get(1);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(LoginHandler3.class, "", LoginHandler3.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callLinkage = CallLinkage.keep(1, null, CallLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callLinkage = CallLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callLinkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType stringSiteType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String decryptSite1(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(2);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(2, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(3);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(3, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(4);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(4, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(5);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(5, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(6);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(6, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(7);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(7, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(8);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(8, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(9);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(9, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(10);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(10, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite10(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(11);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(11, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite11(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(12);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(12, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite12(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(13);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(13, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite13(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(14);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(14, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite14(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(15);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(15, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite15(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(16);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(16, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite16(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(17);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(17, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite17(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(18);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(18, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(18, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite18(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(19);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(19, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(19, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite19(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(20);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(20, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(20, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite20(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(21);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(21, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(21, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite21(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(22);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(22, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(22, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite22(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(23);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(23, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(23, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite23(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(24);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(24, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(24, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    private static String decryptSite24(int index, long key) {
        CallLinkage callLinkage = CallLinkage.cells.get(25);
        if (callLinkage == null) {
            try {
                callLinkage = CallLinkage.keep(25, CallLinkage.site(LoginHandler3.bootstrapHandle(), MethodHandles.lookup(), "", LoginHandler3.stringSiteType()), null);
            }
            catch (LinkageError error) {
                callLinkage = CallLinkage.keep(25, null, error);
            }
        }
        try {
            return (String)((CallSite)callLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallLinkage.pass(throwable);
        }
    }

    static {
        LoginHandler3.initConstantTable();
        intKey26 = (constantTable[0] >>> constantTable[1] | constantTable[0] << -constantTable[1]) & constantTable[2];
        longKey09 = Long.reverse(-7524850301228936915L);
        longKey30 = Long.reverse(-576460752303423488L);
        intKey33 = Integer.reverse(Integer.MIN_VALUE);
        longKey19 = Long.reverse(-7524850301228936915L);
        longKey23 = Long.reverse(-576460752303423488L);
        intKey27 = Integer.reverse(constantTable[3]);
        longKey16 = Long.reverse(-7524850301228936915L);
        longKey31 = Long.reverse(-576460752303423488L);
        intKey07 = Integer.reverse(constantTable[4]);
        longKey18 = Long.reverse(8039590010963497261L);
        intKey28 = (constantTable[5] >>> constantTable[6] | constantTable[5] << -constantTable[6]) & constantTable[2];
        longKey29 = Long.reverse(-7524850301228936915L);
        longKey24 = Long.reverse(-576460752303423488L);
        intKey20 = constantTable[7] >>> constantTable[8] | constantTable[7] << -constantTable[8];
        intKey31 = Integer.reverse(constantTable[2]);
        longKey26 = Long.reverse(8039590010963497261L);
        intKey17 = Integer.reverse(constantTable[9]);
        longKey14 = Long.reverse(8039590010963497261L);
        intKey25 = (constantTable[10] >>> constantTable[11] | constantTable[10] << (constantTable[11] ^ constantTable[2]) + constantTable[12]) & constantTable[2];
        longKey32 = Long.reverse(-7524850301228936915L);
        longKey13 = Long.reverse(-576460752303423488L);
        intKey09 = constantTable[13] >>> constantTable[14] | constantTable[13] << (constantTable[14] ^ constantTable[2]) + constantTable[12];
        longKey11 = Long.reverse(-7524850301228936915L);
        longKey33 = Long.reverse(-576460752303423488L);
        intKey22 = constantTable[15] >>> constantTable[16] | constantTable[15] << (constantTable[16] ^ constantTable[2]) + constantTable[12];
        longKey38 = Long.reverse(-7524850301228936915L);
        longKey06 = Long.reverse(-576460752303423488L);
        intKey16 = constantTable[17] >>> constantTable[18] | constantTable[17] << -constantTable[18];
        intKey10 = constantTable[2] >>> constantTable[19] | constantTable[2] << (constantTable[19] ^ constantTable[2]) + constantTable[12];
        longKey02 = Long.reverse(8039590010963497261L);
        intKey03 = Integer.reverse(constantTable[20]);
        longKey08 = Long.reverse(-7524850301228936915L);
        longKey39 = Long.reverse(-576460752303423488L);
        intKey23 = constantTable[21] >>> constantTable[22] | constantTable[21] << (constantTable[22] ^ constantTable[2]) + constantTable[12];
        longKey37 = Long.reverse(-7524850301228936915L);
        longKey12 = Long.reverse(-576460752303423488L);
        intKey24 = Integer.reverse(constantTable[23]);
        longKey22 = Long.reverse(8039590010963497261L);
        intKey19 = Integer.reverse(constantTable[24]);
        longKey21 = Long.reverse(-7524850301228936915L);
        longKey25 = Long.reverse(-576460752303423488L);
        intKey13 = Integer.reverse(constantTable[25]);
        intKey14 = constantTable[2] >>> constantTable[26] | constantTable[2] << (constantTable[26] ^ constantTable[2]) + constantTable[12];
        longKey15 = Long.reverse(8039590010963497261L);
        intKey32 = (constantTable[27] >>> constantTable[28] | constantTable[27] << (constantTable[28] ^ constantTable[2]) + constantTable[12]) & constantTable[2];
        intKey30 = Integer.reverse(constantTable[2]);
        longKey28 = Long.reverse(8039590010963497261L);
        intKey29 = Integer.reverse(constantTable[29]);
        longKey03 = Long.reverse(-7524850301228936915L);
        longKey10 = Long.reverse(-576460752303423488L);
        intKey18 = Integer.reverse(constantTable[30]);
        longKey07 = Long.reverse(-7524850301228936915L);
        longKey04 = Long.reverse(-576460752303423488L);
        intKey21 = (constantTable[31] >>> constantTable[32] | constantTable[31] << (constantTable[32] ^ constantTable[2]) + constantTable[12]) & constantTable[2];
        longKey35 = Long.reverse(8039590010963497261L);
        intKey11 = constantTable[33] >>> constantTable[34] | constantTable[33] << -constantTable[34];
        longKey17 = Long.reverse(-7524850301228936915L);
        longKey36 = Long.reverse(-576460752303423488L);
        intKey01 = Integer.reverse(constantTable[35]);
        longKey05 = Long.reverse(-7524850301228936915L);
        longKey27 = Long.reverse(-576460752303423488L);
        intKey05 = (constantTable[36] >>> constantTable[37] | constantTable[36] << -constantTable[37]) & constantTable[2];
        intKey02 = (constantTable[2] >>> constantTable[38] | constantTable[2] << (constantTable[38] ^ constantTable[2]) + constantTable[12]) & constantTable[2];
        longKey20 = Long.reverse(8039590010963497261L);
        intKey06 = Integer.reverse(constantTable[39]);
        intKey15 = Integer.reverse(constantTable[2]);
        longKey01 = Long.reverse(8039590010963497261L);
        intKey08 = Integer.reverse(constantTable[40]);
        intKey34 = (constantTable[2] >>> constantTable[41] | constantTable[2] << (constantTable[41] ^ constantTable[2]) + constantTable[12]) & constantTable[2];
        longKey34 = Long.reverse(8039590010963497261L);
        intKey12 = constantTable[42] >>> constantTable[43] | constantTable[42] << -constantTable[43];
        intKey04 = constantTable[42] >>> constantTable[44] | constantTable[42] << -constantTable[44];
        decryptedStrings = new String[intKey12];
        encryptedStrings = new String[intKey04];
        LoginHandler3.initStringTable();
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray(26);
        final Object value;
        final LinkageError error;

        CallLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallLinkage keep(int cell, Object object, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallLinkage(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object v = methodHandle.invokeWithArguments(objectArray);
                if (!(v instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)v).getTarget().type().equals(objectArray[2])) throw new WrongMethodTypeException();
                return v;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) return (LinkageError)reflectiveOperationException.getCause();
            Object object = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                object = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                object = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                object = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            ((LinkageError)object).initCause(reflectiveOperationException.getCause() == null ? (Throwable)reflectiveOperationException : reflectiveOperationException.getCause());
            return (LinkageError)object;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
