package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class KeyPairStore {

    private static int siteIndexA = 0 >>> 20 | 0 << ~20 + 1;
    private static long encryptedStrings2;
    private static long cancelNonCommandFlag;
    private static int indexThreshold;
    private static int flagF;
    private static int commandOffset;
    private static long scale;
    private static int siteIndexI;
    private static int maskJ;
    private static int keyLongK;
    private static int commandNameIndex;
    private static int keyLongM;
    private static int argStart;
    private static int argDestStart;
    private static long encryptedCount;
    private static long keyLongQ;
    private static int cancelOutgoingFlag;
    private static int keyLongR;
    private static int cacheSize;
    private static int encryptedCount2;
    private static long siteIndexV;
    private static long keyLongW;
    private static int decodedCount;
    private static int siteIndexY;
    private static int maskZ;
    private static long keyLongAa;
    private static long siteIndexAb;
    private static int siteIndexAc;
    private static int keyLongAd;
    private static int keyLongAe;
    private static long siteIndexAf;
    private static long siteIndexAg;
    private static int keyLongAh;
    private static int siteIndexAi;
    private static int siteIndexAj;
    private static long keyLongAk;
    private static int keyLongAl;
    private static int siteIndexAm;
    private static int siteIndexAn;
    private static int keyLongAo;
    private static int base;
    private static int loopStart;
    private static int radix;
    private static int siteIndexAs;
    private static int maskAt;
    private static long keyLongAu;
    private static int siteIndexAv;
    private static long keyLongAw;
    private static long keyLongAx;
    private static int argCountAy;
    private static int siteIndexAz;
    private static long keyLongBa;
    private static long keyLongBb;
    private static int keySize;
    private static int siteIndexBd;
    private static long keyLongBe;
    private static long keyLongBf;
    private static int parameterIndexBg;
    private static int parameterIndexBh;
    private static int siteIndexBi;
    private static int maskBj;
    private static long keyLongBk;
    private static int siteIndexBl;
    private static int maskBm;
    private static long keyLongBn;
    private static int arraySizeBo;
    private static int indexBp;
    private static int argCountBq;
    private static int indexBr;
    private static int argCountBs;
    private static int indexBt;
    private static int argCountBu;
    private static int parameterIndexBv;
    private static int siteIndexBw;
    private static long keyLongBx;
    private static int parameterIndexBy;
    private static int siteIndexBz;
    private static long keyLongCa;
    private static int argCountCb;
    private static int nullCheckIndexCc;
    private static int siteIndexCd;
    private static long keyLongCe;
    private static int siteIndexCf;
    private static long keyLongCg;
    private static long keyLongCh;
    private static int siteIndexCi;
    private static long keyLongCj;
    private static int siteIndexCk;
    private static long keyLongCl;
    private static int argCountCm;
    private static int siteIndexCn;
    private static int maskCo;
    private static long keyLongCp;
    private static int argCountCq;
    private static int nullCheckIndexCr;
    private static int nullCheckIndexCs;
    private static int nullCheckIndexCt;
    private static int siteIndexCu;
    private static long keyLongCv;
    private static long keyLongCw;
    private static int decryptedSize;
    private static int encryptedSize;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherKey;

    static {
        init();
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -5197130087802513297L;
            long cipherKeyPart = cipherKey ^ 0x933F926A1FD7F0F1L;
            int cipherRounds = 1;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (cipherKeyPart >>> 56);
            for (int i = 1; i < 8; i ++) {
                desKeyBytes[i] = (byte) (cipherKeyPart << i * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(desKeyBytes);
            IvParameterSpec desIv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), desIv);

            for (int cipherRound = 0; cipherRound < cipherRounds; cipherRound ++) {
                switch (cipherRound) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 121, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 121, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 121, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 121, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 121, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 121, 70);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 121, 69);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 121, 68);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 121, 66);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 121, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 121, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 121, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite callSite = new MutableCallSite(
                    lookup.findStatic(KeyPairStore.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 123, 70),
                                    KeyPairStore.class.getClassLoader()))
                            .asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 123, 66) + name + StringDecoder7.B("", (byte) 123, 66) + type.toString(), e);
        }
    }

    // Resolved by its name "a" from the bootstrap method, so the name must stay.
    private static String a(int encsIdx, long strKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        strKey = strKey ^ 4L ^ 0x933F926A1FD7F0F1L;
        if (decryptedStrings[encsIdx] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 63, 70));
            }

            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (strKey >>> 56);
            for (int i = 1; i < 8; i ++) {
                desKeyBytes[i] = (byte) (strKey << i * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(desKeyBytes);
            IvParameterSpec desIv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), desIv);
            decryptedStrings[encsIdx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[encsIdx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[encsIdx];
    }

    private static void init(){
        encryptedStrings2 = Long.reverse(-713098706762070035L);
        cancelNonCommandFlag = Long.reverse(2305843009213693952L);
        indexThreshold = Integer.reverse(0);
        flagF = 2097152>>>117|2097152<<~117+1;
        commandOffset = -1>>>5|-1<<~5+1;
        scale = Long.reverse(-3018941715975763987L);
        siteIndexI = 1073741824>>>157|1073741824<<-157;
        maskJ = 0>>>53|0<<-53;
        keyLongK = Integer.reverse(0);
        commandNameIndex = 1073741824>>>254|1073741824<<-254;
        keyLongM = 0>>>250|0<<~250+1;
        argStart = Integer.reverse(Integer.MIN_VALUE);
        argDestStart = 2097152>>>84|2097152<<~84+1;
        encryptedCount = Long.reverse(-713098706762070035L);
        keyLongQ = Long.reverse(2305843009213693952L);
        keyLongR = Integer.reverse(0);
        cancelOutgoingFlag = 0>>>34|0<<~34+1;
        cacheSize = Integer.reverse(512);
        encryptedCount2 = Integer.reverse(-1073741824);
        siteIndexV = Long.reverse(-713098706762070035L);
        keyLongW = Long.reverse(2305843009213693952L);
        decodedCount = Integer.reverse(0);
        siteIndexY = 268435456>>>38|268435456<<-38;
        maskZ = 2097152>>>51|2097152<<-51;
        keyLongAa = Long.reverse(-713098706762070035L);
        siteIndexAb = Long.reverse(2305843009213693952L);
        siteIndexAc = 0>>>148|0<<~148+1;
        keyLongAd = 0>>>26|0<<~26+1;
        keyLongAe = Integer.reverse(-1610612736);
        siteIndexAf = Long.reverse(-713098706762070035L);
        siteIndexAg = Long.reverse(2305843009213693952L);
        keyLongAh = 0>>>76|0<<-76;
        siteIndexAi = Integer.reverse(0);
        siteIndexAj = Integer.reverse(1610612736);
        keyLongAk = Long.reverse(-3018941715975763987L);
        keyLongAl = Integer.reverse(-1073741824);
        siteIndexAm = Integer.reverse(0);
        siteIndexAn = 0>>>61|0<<~61+1;
        keyLongAo = Integer.reverse(Integer.MIN_VALUE);
        base = Integer.reverse(0);
        loopStart = 536870912>>>92|536870912<<-92;
        radix = 0>>>57|0<<-57;
        siteIndexAs = 14680064>>>245|14680064<<~245+1;
        maskAt = -1>>>163|-1<<-163;
        keyLongAu = Long.reverse(-3018941715975763987L);
        siteIndexAv = Integer.reverse(268435456);
        keyLongAw = Long.reverse(-713098706762070035L);
        keyLongAx = Long.reverse(2305843009213693952L);
        argCountAy = 0>>>65|0<<~65+1;
        siteIndexAz = Integer.reverse(-1879048192);
        keyLongBa = Long.reverse(-713098706762070035L);
        keyLongBb = Long.reverse(2305843009213693952L);
        keySize = 67108864>>>238|67108864<<~238+1;
        siteIndexBd = Integer.reverse(1342177280);
        keyLongBe = Long.reverse(-713098706762070035L);
        keyLongBf = Long.reverse(2305843009213693952L);
        parameterIndexBg = Integer.reverse(Integer.MIN_VALUE);
        parameterIndexBh = 2>>>96|2<<~96+1;
        siteIndexBi = -2147483643>>>223|-2147483643<<~223+1;
        maskBj = Integer.reverse(-1);
        keyLongBk = Long.reverse(-3018941715975763987L);
        siteIndexBl = Integer.reverse(805306368);
        maskBm = -1>>>195|-1<<-195;
        keyLongBn = Long.reverse(-3018941715975763987L);
        arraySizeBo = Integer.reverse(-1073741824);
        indexBp = Integer.reverse(0);
        argCountBq = 0>>>22|0<<-22;
        indexBr = Integer.reverse(Integer.MIN_VALUE);
        argCountBs = 0>>>236|0<<~236+1;
        indexBt = Integer.MIN_VALUE>>>190|Integer.MIN_VALUE<<~190+1;
        argCountBu = Integer.reverse(0);
        parameterIndexBv = 2>>>33|2<<~33+1;
        siteIndexBw = 109051904>>>247|109051904<<~247+1;
        keyLongBx = Long.reverse(-3018941715975763987L);
        parameterIndexBy = Integer.reverse(1073741824);
        siteIndexBz = Integer.reverse(1879048192);
        keyLongCa = Long.reverse(-3018941715975763987L);
        argCountCb = Integer.reverse(0);
        nullCheckIndexCc = Integer.reverse(0);
        siteIndexCd = 3840>>>136|3840<<-136;
        keyLongCe = Long.reverse(-3018941715975763987L);
        siteIndexCf = Integer.reverse(134217728);
        keyLongCg = Long.reverse(-713098706762070035L);
        keyLongCh = Long.reverse(2305843009213693952L);
        siteIndexCi = 139264>>>205|139264<<-205;
        keyLongCj = Long.reverse(-3018941715975763987L);
        siteIndexCk = 294912>>>238|294912<<~238+1;
        keyLongCl = Long.reverse(-3018941715975763987L);
        argCountCm = Integer.reverse(0);
        siteIndexCn = Integer.reverse(-939524096);
        maskCo = -1>>>174|-1<<~174+1;
        keyLongCp = Long.reverse(-3018941715975763987L);
        argCountCq = Integer.reverse(0);
        nullCheckIndexCr = 0>>>137|0<<~137+1;
        nullCheckIndexCs = 0>>>16|0<<~16+1;
        nullCheckIndexCt = Integer.reverse(0);
        siteIndexCu = Integer.reverse(671088640);
        keyLongCv = Long.reverse(-713098706762070035L);
        keyLongCw = Long.reverse(2305843009213693952L);
        decryptedSize = Integer.reverse(-1476395008);
        encryptedSize = Integer.reverse(-1476395008);
    }

    private final static String siteString0(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(0);
        if (s == null) {
            try {
                s = LinkageSite.keep(0, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static MethodHandle bootstrapHandle() {
        LinkageSite s = LinkageSite.sites.get(1);
        if (s == null) {
            try {
                s = LinkageSite.keep(1, MethodHandles.lookup().findStatic(KeyPairStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e){
                s = LinkageSite.keep(1, null, LinkageSite.failure(e));
            } catch (LinkageError e) {
                s = LinkageSite.keep(1, null, e);
            }
        }
        MethodHandle h = (MethodHandle) s.get();
        return h;
    }

    private final static MethodType bootstrapType() {
        Class<?> rType = Object.class;
        Class<?>[] select = new Class<?>[] {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class,
        };
        return MethodType.methodType(rType, select);
    }

    private final static MethodType siteType() {
        Class<?> rType = String.class;
        Class<?>[] select = new Class<?>[] {
            int.class, long.class,
        };
        return MethodType.methodType(rType, select);
    }

    private final static String siteString1(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(2);
        if (s == null) {
            try {
                s = LinkageSite.keep(2, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString2(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(3);
        if (s == null) {
            try {
                s = LinkageSite.keep(3, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString3(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(4);
        if (s == null) {
            try {
                s = LinkageSite.keep(4, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString4(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(5);
        if (s == null) {
            try {
                s = LinkageSite.keep(5, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString5(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(6);
        if (s == null) {
            try {
                s = LinkageSite.keep(6, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString6(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(7);
        if (s == null) {
            try {
                s = LinkageSite.keep(7, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString7(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(8);
        if (s == null) {
            try {
                s = LinkageSite.keep(8, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString8(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(9);
        if (s == null) {
            try {
                s = LinkageSite.keep(9, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString9(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(10);
        if (s == null) {
            try {
                s = LinkageSite.keep(10, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString10(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(11);
        if (s == null) {
            try {
                s = LinkageSite.keep(11, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString11(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(12);
        if (s == null) {
            try {
                s = LinkageSite.keep(12, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString12(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(13);
        if (s == null) {
            try {
                s = LinkageSite.keep(13, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString13(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(14);
        if (s == null) {
            try {
                s = LinkageSite.keep(14, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString14(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(15);
        if (s == null) {
            try {
                s = LinkageSite.keep(15, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString15(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(16);
        if (s == null) {
            try {
                s = LinkageSite.keep(16, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString16(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(17);
        if (s == null) {
            try {
                s = LinkageSite.keep(17, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString17(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(18);
        if (s == null) {
            try {
                s = LinkageSite.keep(18, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString18(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(19);
        if (s == null) {
            try {
                s = LinkageSite.keep(19, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString19(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(20);
        if (s == null) {
            try {
                s = LinkageSite.keep(20, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private final static String siteString20(final int keyIdx, final long siteKey) {
        LinkageSite s = LinkageSite.sites.get(21);
        if (s == null) {
            try {
                s = LinkageSite.keep(21, LinkageSite.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                s = LinkageSite.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) s.get()).getTarget().invokeExact(keyIdx, siteKey);
        } catch (final Throwable t) {
            throw LinkageSite.pass(t);
        }
    }

    private static final class LinkageSite {
        final static AtomicReferenceArray<LinkageSite> sites = new AtomicReferenceArray<>(
                22
        );
        final Object value;
        final LinkageError error;
        LinkageSite(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static LinkageSite keep(final int site, final Object value, final LinkageError error) {
            sites.compareAndSet(site, null, new LinkageSite(value, error));
            return sites.get(site);
        }
        Object get() {
            if (error != null) { throw error; }
            return value;
        }
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) { throw new ClassCastException(); }
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(
                        bootstrap.invokeWithArguments(arguments));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(e.getMessage()); }
            if (e instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(e.getMessage()); }
            if (e instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(e.getMessage()); }
            linkage.initCause(e.getCause() != null ? e.getCause() : e);
            return linkage;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }

    public static @Nullable KeyPairHolder loadOrCreateKeyPair(CipherContext ctx) throws SQLException {
        ManagedConnection managedConnection = ctx.acquireConnection();
        try {
            Connection connection = managedConnection.getConnection();
            KeyPair loadedKeyPair = null;
            try {
                String selectQuery = siteString0(siteIndexA, encryptedStrings2 ^ cancelNonCommandFlag) + Config.table.resolve(new Object[indexThreshold]) + siteString1(flagF & commandOffset, scale);
                Object[] selectArgs = new Object[siteIndexI];
                selectArgs[maskJ] = Config.dataColumn.resolve(new Object[keyLongK]);
                selectArgs[commandNameIndex] = Config.keyColumn.resolve(new Object[keyLongM]);
                try (PreparedStatement ps = connection.prepareStatement(String.format(selectQuery, selectArgs))) {
                    ps.setString(argStart, siteString2(argDestStart, encryptedCount ^ keyLongQ));
                    ResultSet result = ps.executeQuery();
                    try {
                        if (result.next()) {
                            // stored value: length-prefixed public key encoding followed by the private key encoding
                            byte[] data = result.getBytes(Config.dataColumn.resolve(new Object[keyLongR]));
                            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                            if (in.available() > 0) {
                                int keyLen;
                                byte[] keyData;

                                keyLen = Math.max(in.readInt(), cancelOutgoingFlag);
                                if (keyLen > cacheSize) {
                                    throw new IllegalArgumentException(siteString3(encryptedCount2, siteIndexV ^ keyLongW) + keyLen);
                                }
                                keyData = new byte[keyLen];
                                in.readFully(keyData);
                                byte[] publicKeyEncoded = keyData;

                                keyLen = Math.max(in.readInt(), decodedCount);
                                if (keyLen > siteIndexY) {
                                    throw new IllegalArgumentException(siteString4(maskZ, keyLongAa ^ siteIndexAb) + keyLen);
                                }
                                keyData = new byte[keyLen];
                                in.readFully(keyData);
                                byte[] privateKeyEncoded = keyData;

                                loadedKeyPair = parseKeyPair(publicKeyEncoded, privateKeyEncoded);
                            }
                        }
                    } finally {
                        if (Collections.singletonList(result).get(keyLongAd) != null) {
                            result.close();
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logError(siteString5(keyLongAe, siteIndexAf ^ siteIndexAg), e, new Object[keyLongAh]);
                return null;
            }

            /* create new key-pair if needed */
            if (loadedKeyPair == null) {
                try {
                    String updateQuery = siteString6(siteIndexAj, keyLongAk);
                    Object[] updateArgs = new Object[keyLongAl];
                    updateArgs[siteIndexAm] = Config.keyColumn.resolve(new Object[siteIndexAn]);
                    updateArgs[keyLongAo] = Config.dataColumn.resolve(new Object[base]);
                    updateArgs[loopStart] = Config.table.resolve(new Object[radix]);
                    try (PreparedStatement ps = connection.prepareStatement(String.format(updateQuery, updateArgs))) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(baos);
                        ElapsedTimer timer = new ElapsedTimer();
                        ErrorLogger.logInfo(Messenger2.isEnabled() ? siteString7(siteIndexAs & maskAt, keyLongAu) : siteString8(siteIndexAv, keyLongAw ^ keyLongAx), new Object[argCountAy]);
                        try {
                            KeyPairGenerator generator = KeyPairGenerator.getInstance(siteString9(siteIndexAz, keyLongBa ^ keyLongBb));
                            generator.initialize(keySize);
                            loadedKeyPair = generator.generateKeyPair();
                        } catch (Exception e) {
                            throw new RuntimeException(siteString10(siteIndexBd, keyLongBe ^ keyLongBf), e);
                        }
                        byte[] publicKey = loadedKeyPair.getPublic().getEncoded();
                        dos.writeInt(publicKey.length);
                        dos.write(publicKey);

                        byte[] privateKey = loadedKeyPair.getPrivate().getEncoded();
                        dos.writeInt(privateKey.length);
                        dos.write(privateKey);

                        byte[] storeValue = baos.toByteArray();
                        ps.setBytes(parameterIndexBg, storeValue);
                        ps.setString(parameterIndexBh, siteString11(siteIndexBi & maskBj, keyLongBk));
                        // no existing row was updated, so insert a new one
                        if (ps.executeUpdate() == 0) {
                            try {
                                String insertQuery = siteString12(siteIndexBl & maskBm, keyLongBn);
                                Object[] insertArgs = new Object[arraySizeBo];
                                insertArgs[indexBp] = Config.keyColumn.resolve(new Object[argCountBq]);
                                insertArgs[indexBr] = Config.table.resolve(new Object[argCountBs]);
                                insertArgs[indexBt] = Config.dataColumn.resolve(new Object[argCountBu]);
                                try (PreparedStatement ps2 = connection.prepareStatement(String.format(insertQuery, insertArgs))) {
                                    ps2.setString(parameterIndexBv, siteString13(siteIndexBw, keyLongBx));
                                    ps2.setBytes(parameterIndexBy, storeValue);
                                    ps2.execute();
                                }
                            } catch (Exception e) {
                                ErrorLogger.logError(siteString14(siteIndexBz, keyLongCa), e, new Object[argCountCb]);
                                return null;
                            }
                        }
                        ErrorLogger.logInfo(Messenger2.isEnabled() ? siteString15(siteIndexCd, keyLongCe) + timer.toDefaultString() + siteString16(siteIndexCf, keyLongCg ^ keyLongCh) : siteString17(siteIndexCi, keyLongCj) + timer.toDefaultString() + siteString18(siteIndexCk, keyLongCl), new Object[argCountCm]);
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(siteString19(siteIndexCn & maskCo, keyLongCp), e, new Object[argCountCq]);
                    return null;
                }
            }
            return new KeyPairHolder(loadedKeyPair);
        } finally {
            if (Collections.singletonList(managedConnection).get(nullCheckIndexCt) != null) {
                managedConnection.close();
            }
        }
    }

    private static KeyPair parseKeyPair(byte[] publicKeyEncoded, byte[] privateKeyEncoded) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(siteString20(siteIndexCu, keyLongCv ^ keyLongCw));
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyEncoded));
        PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKeyEncoded));
        return new KeyPair(publicKey, privateKey);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

}
