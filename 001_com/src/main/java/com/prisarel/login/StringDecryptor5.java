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

public class StringDecryptor5 {
    private static final long longMask1;
    private static final int intMask2;
    private static final int intMask3;
    private static final long longMask4;
    private static final int encryptedCount;
    private static final int intMask6;
    private static final long longMask7;
    private static final int intMask8;
    private static final long longMask9;
    private static final int intMask10;
    private static final String[] encryptedStrings;
    private static final long longMask12;
    private static final int intMask13;
    private static final long longMask14;
    private static final long longMask15;
    private static final int intMask16;
    private static final long longMask17;
    private static final int intMask18;
    private static final int intMask19;
    private static final long longMask20;
    private static final long longMask21;
    private static final long longMask22;
    private static final long longMask23;
    private static final int intMask24;
    private static final long longMask25;
    private static final long longMask26;
    private static long longMask27;
    private static final long longMask28;
    private static final int intMask29;
    private static final int decryptedCount;
    private static final int intMask31;
    private static final long longMask32;
    private static final int intMask33;
    private static final int intMask34;
    private static final long longMask35;
    private static final int intMask36;
    private static final int intMask37;
    private static final long longMask38;
    private static final long longMask39;
    private static final int intMask40;
    private static final int intMask41;
    private static final int intMask42;
    private static final int intMask43;
    private static final long longMask44;
    private static final long longMask45;
    private static final int intMask46;
    private static final int intMask47;
    private static final long longMask48;
    private static final long longMask49;
    private static final long longMask50;
    private static final int intMask51;
    private static final int intMask52;
    private static final int intMask53;
    private static final int intMask54;
    private static final int intMask55;
    private static final int intMask56;
    private static final long longMask57;
    private static final long longMask58;
    private static final int intMask59;
    private static final long longMask60;
    private static final int intMask61;
    private static final long longMask62;
    private static final int intMask63;
    private static final int intMask64;
    private static final long longMask65;
    private static final int intMask66;
    private static final long longMask67;
    private static final long longMask68;
    private static final int intMask69;
    private static final int intMask70;
    private static final int intMask71;
    private static final long longMask72;
    private static final int intMask73;
    private static final String[] decryptedStrings;
    private static final int intMask75;
    private static final int intMask76;
    private static final int intMask77;
    private static final long longMask78;
    private static final int argumentGroupSize = Integer.reverse(1 << 30);

    private static final int intMask80;
    private static final int intMask81;
    private static final long longMask82;

    // Resolved by name ("a") from the call-site bootstrap, so the name must stay.
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = j ^ 0x39L ^ 0xe64221fcea827842L;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 35, 69));
            }

            byte[] encodedKey = new byte[8];
            encodedKey[0] = (byte) (l >>> 56);
            for (int k = 1; k < 8; ++k) {
                encodedKey[k] = (byte) (l << k * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(encodedKey)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 22, 69), StringDecryptor5.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 22, 65) + methodName + StringDecoder7.E("", (byte) 22, 69) + type.toString(), exception);
        }
    }

    @CheckReturnValue
    public static /* varargs */ DatabaseAccess formatIndexed(String string, int n, String string1, Object ... objectArray) {
        if (objectArray.length % argumentGroupSize != 0) {
            throw new IllegalArgumentException(StringDecryptor5.linkedString0(intMask29, longMask58 ^ longMask20));
        }
        int n2 = objectArray.length - n * intMask61;
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder stringBuilder2 = stringBuilder.append(StringDecryptor5.linkedString2(intMask75 & intMask34, longMask15)).append(string);
        int n3 = StringDecryptor5.intMask16;
        String string2 = StringDecryptor5.linkedString1(n3, longMask38 ^ longMask21);
        StringBuilder stringBuilder3 = stringBuilder2.append(string2);
        for (int i = intMask19; i < n2; i += 2) {
            if (i != 0) {
                String string3 = StringDecryptor5.linkedString3(intMask80 & intMask70, longMask32);
                stringBuilder3.append(string3);
            }
            StringBuilder stringBuilder4 = stringBuilder3.append(StringDecryptor5.linkedString6(intMask69, longMask62 ^ longMask44));
            Object object = objectArray[i];
            String string4 = StringDecryptor5.linkedString5(intMask36 & intMask66, longMask12);
            stringBuilder4.append(object).append(string4).append(StringDecryptor5.linkedString4(intMask46, longMask72 ^ longMask65));
        }
        stringBuilder3.append(StringDecryptor5.linkedString7(intMask63, longMask9 ^ longMask60));
        for (int i = n2; i < objectArray.length; i += 2) {
            if (i > n2) {
                String string5 = StringDecryptor5.linkedString8(intMask42, longMask23 ^ longMask14);
                stringBuilder3.append(string5);
            }
            String string6 = StringDecryptor5.linkedString11(intMask81, longMask39 ^ longMask78);
            StringBuilder stringBuilder5 = stringBuilder3.append(string6);
            Object object = objectArray[i];
            String string7 = StringDecryptor5.linkedString10(intMask43, longMask48 ^ longMask57);
            stringBuilder5.append(object).append(string7).append(StringDecryptor5.linkedString9(intMask59, longMask25));
        }
        stringBuilder3.append(StringDecryptor5.linkedString12(intMask18, longMask4 ^ longMask68)).append(string1);
        Object[] objectArray2 = new Object[objectArray.length / intMask64];
        int n4 = intMask51;
        int n5 = StringDecryptor5.intMask55;
        while (n5 < objectArray.length) {
            objectArray2[n4++] = objectArray[n5];
            n5 += 2;
        }
        return new DatabaseAccess(stringBuilder.toString(), objectArray2);
    }

    @CheckReturnValue
    public static /* varargs */ DatabaseAccess format(String string, Object ... objectArray) {
        if (objectArray.length % intMask37 != 0) {
            throw new IllegalArgumentException(StringDecryptor5.linkedString13(intMask40, longMask49));
        }
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder stringBuilder2 = stringBuilder.append(StringDecryptor5.linkedString15(intMask56 & intMask71, longMask50)).append(string);
        String string2 = StringDecryptor5.linkedString14(intMask73, longMask28);
        StringBuilder stringBuilder3 = stringBuilder2.append(string2);
        for (int i = intMask10; i < objectArray.length; i += 2) {
            if (i != 0) {
                String string3 = StringDecryptor5.linkedString16(intMask53, longMask45);
                stringBuilder3.append(string3);
            }
            StringBuilder stringBuilder4 = stringBuilder3.append(StringDecryptor5.linkedString18(intMask76 & intMask13, longMask82));
            Object object = objectArray[i];
            String string4 = StringDecryptor5.linkedString17(intMask8, longMask67 ^ longMask7);
            stringBuilder4.append(object).append(string4);
        }
        stringBuilder3.append(StringDecryptor5.linkedString19(intMask2, longMask35));
        for (int i = intMask33; i < objectArray.length / intMask41; ++i) {
            if (i != 0) {
                String string5 = StringDecryptor5.linkedString20(intMask54, longMask17 ^ longMask26);
                stringBuilder3.append(string5);
            }
            String string6 = StringDecryptor5.linkedString21(intMask77 & intMask31, longMask1);
            stringBuilder3.append(string6);
        }
        stringBuilder3.append(StringDecryptor5.linkedString22(intMask24 & intMask3, longMask22));
        Object[] objectArray2 = new Object[objectArray.length / intMask52];
        int n = intMask47;
        int n2 = intMask6;
        while (n2 < objectArray.length) {
            objectArray2[n++] = objectArray[n2];
            n2 += 2;
        }
        return new DatabaseAccess(stringBuilder.toString(), objectArray2);
    }

    private static void loadStrings() {
        try {
            longMask27 = -4724336851506198144L;
            long l2 = longMask27 ^ 0xe64221fcea827842L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] encodedKey = new byte[8];
            encodedKey[0] = (byte) (l2 >>> 56);
            for (int k = 1; k < 8; ++k) {
                encodedKey[k] = (byte) (l2 << k * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(encodedKey)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 19, 68);
                        continue;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 19, 67);
                        continue;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 19, 69);
                        continue;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 19, 70);
                    }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        longMask1 = Long.reverse(-7092618144038783363L);
        intMask2 = Integer.reverse(-939524096);
        intMask3 = Integer.reverse(-1);
        longMask4 = Long.reverse(113141259754010237L);
        encryptedCount = Integer.reverse(-402653184);
        intMask6 = Integer.reverse(Integer.MIN_VALUE);
        longMask7 = Long.reverse(-7205759403792793600L);
        intMask8 = Integer.reverse(1207959552);
        longMask9 = Long.reverse(113141259754010237L);
        intMask10 = (0 >>> 33 | 0 << -33) & ~0;
        encryptedStrings = new String[encryptedCount];
        longMask12 = Long.reverse(-7092618144038783363L);
        intMask13 = Integer.reverse(-1);
        longMask14 = Long.reverse(-7205759403792793600L);
        longMask15 = Long.reverse(-7092618144038783363L);
        intMask16 = (4194304 >>> 213 | 4194304 << -213) & ~0;
        longMask17 = Long.reverse(113141259754010237L);
        intMask18 = 1610612736 >>> 59 | 1610612736 << -59;
        intMask19 = Integer.reverse(0);
        longMask20 = Long.reverse(-7205759403792793600L);
        longMask21 = Long.reverse(-7205759403792793600L);
        longMask22 = Long.reverse(-7092618144038783363L);
        longMask23 = Long.reverse(113141259754010237L);
        intMask24 = Integer.reverse(1744830464);
        longMask25 = Long.reverse(-7092618144038783363L);
        longMask26 = Long.reverse(-7205759403792793600L);
        longMask28 = Long.reverse(-7092618144038783363L);
        intMask29 = 0 >>> 186 | 0 << -186;
        decryptedCount = Integer.reverse(-402653184);
        intMask31 = Integer.reverse(-1);
        longMask32 = Long.reverse(-7092618144038783363L);
        intMask33 = Integer.reverse(0);
        intMask34 = Integer.reverse(-1);
        longMask35 = Long.reverse(-7092618144038783363L);
        intMask36 = (327680 >>> 208 | 327680 << -208) & ~0;
        intMask37 = Integer.reverse(1 << 30);
        longMask38 = Long.reverse(113141259754010237L);
        longMask39 = Long.reverse(113141259754010237L);
        intMask40 = 1703936 >>> 17 | 1703936 << -17;
        intMask41 = 16384 >>> 141 | 16384 << -141;
        intMask42 = Integer.reverse(268435456);
        intMask43 = Integer.reverse(1342177280);
        longMask44 = Long.reverse(-7205759403792793600L);
        longMask45 = Long.reverse(-7092618144038783363L);
        intMask46 = 3 >>> 255 | 3 << -255;
        intMask47 = (0 >>> 89 | 0 << -89) & ~0;
        longMask48 = Long.reverse(113141259754010237L);
        longMask49 = Long.reverse(-7092618144038783363L);
        longMask50 = Long.reverse(-7092618144038783363L);
        intMask51 = 0 >>> 56 | 0 << -56;
        intMask52 = Integer.reverse(1073741824);
        intMask53 = (1 >>> 220 | 1 << -220) & ~0;
        intMask54 = (40 >>> 225 | 40 << -225) & ~0;
        intMask55 = 16384 >>> 78 | 16384 << -78;
        intMask56 = Integer.reverse(1879048192);
        longMask57 = Long.reverse(-7205759403792793600L);
        longMask58 = Long.reverse(113141259754010237L);
        intMask59 = (11 >>> 160 | 11 << -160) & ~0;
        longMask60 = Long.reverse(-7205759403792793600L);
        intMask61 = 4194304 >>> 85 | 4194304 << -85;
        longMask62 = Long.reverse(113141259754010237L);
        intMask63 = Integer.reverse(-536870912);
        intMask64 = (4 >>> 65 | 4 << -65) & ~0;
        longMask65 = Long.reverse(-7205759403792793600L);
        intMask66 = Integer.reverse(-1);
        longMask67 = Long.reverse(113141259754010237L);
        longMask68 = Long.reverse(-7205759403792793600L);
        intMask69 = 33554432 >>> 55 | 33554432 << -55;
        intMask70 = -1 >>> 101 | -1 << -101;
        intMask71 = Integer.reverse(-1);
        longMask72 = Long.reverse(113141259754010237L);
        intMask73 = Integer.reverse(-268435456);
        decryptedStrings = new String[decryptedCount];
        intMask75 = (1048576 >>> 244 | 1048576 << -244) & ~0;
        intMask76 = Integer.reverse(-2013265920);
        intMask77 = Integer.reverse(-1476395008);
        longMask78 = Long.reverse(-7205759403792793600L);
        intMask80 = Integer.reverse(-1073741824);
        intMask81 = Integer.reverse(-1879048192);
        longMask82 = Long.reverse(-7092618144038783363L);
        StringDecryptor5.loadStrings();
    }

    private static String linkedString0(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache;
        CallSiteCache callSiteCache2 = CallSiteCache.cells.get(1);
        if (callSiteCache2 == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringDecryptor5.class, "", StringDecryptor5.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        } else {
            callSiteCache = callSiteCache2;
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String linkedString1(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString2(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString3(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString4(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString5(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString6(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString7(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString8(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString9(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString10(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString11(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString12(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString13(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString14(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(15, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString15(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(16, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString16(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(17, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString17(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(18, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString18(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(19);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(19, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString19(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(20);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(20, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(20, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString20(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(21);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(21, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(21, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString21(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(22);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(22, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(22, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String linkedString22(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(23);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(23, CallSiteCache.site(StringDecryptor5.bootstrapHandle(), MethodHandles.lookup(), "", StringDecryptor5.decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(23, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(24);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object obj = methodHandle.invokeWithArguments(objectArray);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)obj;
                if (!callSite.getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
