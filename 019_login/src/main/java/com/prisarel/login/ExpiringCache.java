package com.prisarel.login;

import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ExpiringCache {

    private static long cryptKeyG;
    private static int expiredMarker;
    private static long keyAa;
    private static int keyAb;
    private static long keyAc;
    private static long keyAd;
    private static int maskAe;
    private static int maskAf;
    private static int keyAh;
    private static int maskAi;
    private static long keyAj;
    private static int zeroAk;
    private static int maskAl;
    private static long keyAm;
    private static long keyAn;
    private static String[] encodedStrings;
    private static int keyAp;
    private static long keyAq;
    private static long keyR;
    private static long keyAt;
    private static long keyAu;
    private static int indexAv;
    private static int maskAw;
    private static long keyAx;
    private static long keyAy;
    private static int maskAz;
    private static long keyBa;
    private static long keyBb;
    private static int keyBc;
    private static long keyBd;
    private static long keyBe;
    private static int zeroBf;
    private static int keyBg;
    private static long keyBh;
    private static long keyBi;
    private static int keyBj;
    private static long keyBk;
    private static long keyBl;
    private static int zeroBm;
    private static int arrayLength;
    private static int stringCount;
    private static long cipherSeed;
    private static String[] decryptedCache;
    private static int keyC;
    private static long keyD;
    private static long keyE;
    private static int maskF;
    private static int maskG;
    private static long keyH;
    private static int maskI;
    private static long keyJ;
    private static long keyK;
    private static int maskL;
    private static long keyM;
    private static long keyN;
    private static int keyO;
    private static long keyP;
    private static long keyQ;
    private static int keyRIndex;
    private static long keyS;
    private static long keyT;
    private static int keyU;
    private static long keyV;
    private static int keyWIndex;
    private static long keyX;
    private static long keyY;
    private static int maskZ2;
    private static int keyAs;
    private static int dirtyMask = 512 >>> 233 | 512 << -233;
    private static int dirtyOnRemove = Integer.reverse(Integer.MIN_VALUE);
    boolean dirty;


    static {
        keyC = (0 >>> 182 | 0 << ~182 + 1) & ~0;
        keyD = Long.reverse(-5297326845109989338L);
        keyE = Long.reverse(288230376151711744L);
        maskF = Integer.reverse(Integer.MIN_VALUE);
        maskG = -1 >>> 62 | -1 << ~62 + 1;
        keyH = Long.reverse(-5585557221261701082L);
        maskI = Integer.reverse(1073741824);
        keyJ = Long.reverse(-5297326845109989338L);
        keyK = Long.reverse(288230376151711744L);
        maskL = (98304 >>> 111 | 98304 << ~111 + 1) & ~0;
        keyM = Long.reverse(-5297326845109989338L);
        keyN = Long.reverse(288230376151711744L);
        keyO = (16777216 >>> 86 | 16777216 << ~86 + 1) & ~0;
        keyP = Long.reverse(-5297326845109989338L);
        keyQ = Long.reverse(288230376151711744L);
        keyRIndex = Integer.reverse(-1610612736);
        keyS = Long.reverse(-5297326845109989338L);
        keyT = Long.reverse(288230376151711744L);
        keyU = (48 >>> 67 | 48 << ~67 + 1) & ~0;
        keyV = Long.reverse(-5585557221261701082L);
        keyWIndex = Integer.reverse(-536870912);
        keyX = Long.reverse(-5297326845109989338L);
        keyY = Long.reverse(288230376151711744L);
        maskZ2 = 1073741824 >>> 187 | 1073741824 << ~187 + 1;
        keyAa = Long.reverse(-5585557221261701082L);
        keyAb = 36864 >>> 12 | 36864 << ~12 + 1;
        keyAc = Long.reverse(-5297326845109989338L);
        keyAd = Long.reverse(288230376151711744L);
        maskAe = 5242880 >>> 179 | 5242880 << -179;
        maskAf = (-1 >>> 107 | -1 << ~107 + 1) & ~0;
        cryptKeyG = Long.reverse(-5585557221261701082L);
        keyAh = Integer.reverse(-805306368);
        maskAi = Integer.reverse(-1);
        keyAj = Long.reverse(-5585557221261701082L);
        zeroAk = Integer.reverse(0);
        maskAl = -2147483647 >>> 189 | -2147483647 << ~189 + 1;
        keyAm = Long.reverse(-5297326845109989338L);
        keyAn = Long.reverse(288230376151711744L);
        expiredMarker = Integer.reverse(Integer.MIN_VALUE);
        keyAp = Integer.reverse(-1342177280);
        keyAq = Long.reverse(-5297326845109989338L);
        keyR = Long.reverse(288230376151711744L);
        keyAs = 234881024 >>> 248 | 234881024 << ~248 + 1;
        keyAt = Long.reverse(-5297326845109989338L);
        keyAu = Long.reverse(288230376151711744L);
        indexAv = (0 >>> 183 | 0 << ~183 + 1) & ~0;
        maskAw = (7864320 >>> 147 | 7864320 << ~147 + 1) & ~0;
        keyAx = Long.reverse(-5297326845109989338L);
        keyAy = Long.reverse(288230376151711744L);
        maskAz = 16384 >>> 234 | 16384 << ~234 + 1;
        keyBa = Long.reverse(-5297326845109989338L);
        keyBb = Long.reverse(288230376151711744L);
        keyBc = (268435457 >>> 60 | 268435457 << ~60 + 1) & ~0;
        keyBd = Long.reverse(-5297326845109989338L);
        keyBe = Long.reverse(288230376151711744L);
        zeroBf = (0 >>> 73 | 0 << ~73 + 1) & ~0;
        keyBg = 9 >>> 63 | 9 << ~63 + 1;
        keyBh = Long.reverse(-5297326845109989338L);
        keyBi = Long.reverse(288230376151711744L);
        keyBj = 304 >>> 4 | 304 << -4;
        keyBk = Long.reverse(-5297326845109989338L);
        keyBl = Long.reverse(288230376151711744L);
        zeroBm = 0 >>> 165 | 0 << ~165 + 1;
        arrayLength = 1073741825 >>> 60 | 1073741825 << -60;
        stringCount = (1310720 >>> 176 | 1310720 << -176) & ~0;
        decryptedCache = new String[arrayLength];
        encodedStrings = new String[stringCount];
        initEncodedStrings();
    }


    final HashMap<String, Object> entries;
    String lastJson;

    final PlayerAccount host;


    public ExpiringCache(PlayerAccount host) {
        this.host = host;
        this.entries = new HashMap<>();
    }

    private static void initEncodedStrings() {
        try {
            cipherSeed = 7208055461947915885L;
            long decKey = cipherSeed ^ 0xA66413971E1F7AF5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decKey >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (decKey << shift * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int ver = 1;
            for (int idx = 0; idx < ver; idx++) {
                switch (idx) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 39, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 39, 66);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 39, 69);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 39, 65);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 39, 68);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 39, 70);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 39, 67);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 39, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 39, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 39, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Must stay named "a": the call site bootstrap looks it up by that name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decKey = seed ^ 0x20L ^ 0xA66413971E1F7AF5L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) { throw new RuntimeException(StringDecoder7.E("", (byte) 73, 69)); }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decKey >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (decKey << shift * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite0(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(0, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    // Links a string call site to the decryption method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle dispatcher = lookup.findStatic(ExpiringCache.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 125, 68), ExpiringCache.class.getClassLoader()));
            return new MutableCallSite(dispatcher.asType(type));
        } catch (Exception e) { throw new RuntimeException(StringDecoder7.A("", (byte) 125, 65) + name + StringDecoder7.B("", (byte) 125, 66) + type.toString(), e); }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ExpiringCache.class, "", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException e) { cell = CallSiteCache.keep(1, (Object) null, CallSiteCache.failure(e)); }
            catch (LinkageError e) { cell = CallSiteCache.keep(1, (Object) null, e); }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        Class<?>[] types = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String decryptSite1(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(2, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite2(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(3, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite3(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(4, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite4(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(5, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite5(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(6, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite6(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(7, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite7(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(8, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite8(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(9, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite9(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(10, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite10(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(11, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite11(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(12, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite12(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(13, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite13(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(14, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite14(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(15, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite15(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(16, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite16(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(17, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite17(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(18, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite18(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(19, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String decryptSite19(int id, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError) null);
            } catch (LinkageError e) { cell = CallSiteCache.keep(20, (Object) null, e); }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(21);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    public void removeExpired() {
        int changed = zeroAk;
        JSONObject obj;
        synchronized (entries) {
            obj = (JSONObject) getValue(decryptSite10(maskAl, keyAm ^ keyAn));
            if (obj == null) return;
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                if (getIfValid(it.next()) == null) {
                    it.remove();
                    changed = expiredMarker;
                }
            }
        }
        if (obj.isEmpty()) {
            removeEntry(decryptSite11(keyAp, keyAq ^ keyR));
        } else if (changed != 0) {
            putEntry(decryptSite12(keyAs, keyAt ^ keyAu), obj);
        }
    }

    public void putWithTtl(String key, Object value, long duration, TimeUnit unit) {
        if (value == null) throw new IllegalArgumentException(decryptSite0(keyRIndex, keyS ^ keyT));
        synchronized (entries) {
            final JSONObject sub = (JSONObject) entries.computeIfAbsent(decryptSite1(keyU, keyV), k -> new JSONObject());
            JSONObject data = new JSONObject();
            data.put(decryptSite2(keyWIndex, keyX ^ keyY), value);
            data.put(decryptSite3(maskZ2, keyAa), System.currentTimeMillis() + unit.toMillis(duration));
            sub.put(key.toLowerCase(Locale.ENGLISH), data);
            putEntry(decryptSite4(keyAb, keyAc ^ keyAd), sub);
        }
    }

    public <T> T getOrDefault(String key, T defaultValue) {
        synchronized (entries) {
            return (T) entries.getOrDefault(key.toLowerCase(Locale.ENGLISH), defaultValue);
        }
    }

    @Nullable
    public <T> T getValue(String key) {
        synchronized (entries) {
            return (T) entries.get(key.toLowerCase(Locale.ENGLISH));
        }
    }

    @Nullable
    public <T> T getIfValid(String key) {
        key = key.toLowerCase(Locale.ENGLISH);
        JSONObject storage, jsonData;
        synchronized (entries) {
            storage = (JSONObject) getValue(decryptSite15(keyC, keyD ^ keyE));
            if (storage == null) return null;
            if (!storage.has(key)) return null;
            jsonData = storage.getJSONObject(key);
        }
        if (!jsonData.has(decryptSite16(maskF & maskG, keyH)) || !jsonData.has(decryptSite17(maskI, keyJ ^ keyK))) {
            removeKey(key);
            return null;
        }
        long expireAt = jsonData.getLong(decryptSite18(maskL, keyM ^ keyN));
        if (System.currentTimeMillis() >= expireAt) {
            removeKey(key);
            return null;
        }
        Object value = jsonData.get(decryptSite19(keyO, keyP ^ keyQ));
        if (value == null) {
            removeKey(key);
            return null;
        }
        return (T) value;
    }

    @Nullable
    public String toJson() {
        if (host.data.dirty) {
            try {
                JSONObject json = new JSONObject();
                synchronized (entries) {
                    if (entries.isEmpty()) return null;
                    JSONArray entriesArr = new JSONArray();
                    int i = indexAv;
                    for (Map.Entry<String, Object> e : entries.entrySet()) {
                        JSONObject entryObj = new JSONObject();
                        entryObj.put(decryptSite5(maskAw, keyAx ^ keyAy), e.getKey());
                        entryObj.put(decryptSite6(maskAz, keyBa ^ keyBb), e.getValue());
                        entriesArr.put(i, entryObj);
                        i++;
                    }
                    json.put(decryptSite7(keyBc, keyBd ^ keyBe), zeroBf);
                    json.put(decryptSite8(keyBg, keyBh ^ keyBi), entriesArr);
                }
                return (lastJson = json.toString());
            } catch (Exception e) {
                ErrorLogger.log(decryptSite9(keyBj, keyBk ^ keyBl), new Object[zeroBm]);
            }
        }
        return lastJson;
    }

    @Generated
    public boolean isDirty() {
        return this.dirty;
    }

    public void putEntry(String key, Object value) {
        synchronized (entries) {
            entries.put(key.toLowerCase(Locale.ENGLISH), value);
        }
        this.dirty = dirtyMask != 0;
    }

    public HashMap<String, Object> copyEntries() {
        return (HashMap<String, Object>) this.entries.clone();
    }

    public void removeEntry(String key) {
        synchronized (entries) {
            if (entries.remove(key.toLowerCase(Locale.ENGLISH)) != null)
                this.dirty = dirtyOnRemove != 0;
        }
    }

    public void removeKey(String key) {
        synchronized (entries) {
            final JSONObject internal = (JSONObject) entries.computeIfAbsent(decryptSite13(maskAe & maskAf, cryptKeyG), k -> new JSONObject());
            if (internal.has(key.toLowerCase(Locale.ENGLISH))) {
                // a copy, so that removeExpired may go on walking the keys of the stored object
                JSONObject copy = new JSONObject(internal, JSONObject.getNames(internal));
                copy.remove(key.toLowerCase(Locale.ENGLISH));
                putEntry(decryptSite14(keyAh & maskAi, keyAj), copy);
            }
        }
    }

    public boolean containsKey(String key) {
        synchronized (entries) {
            return entries.containsKey(key.toLowerCase(Locale.ENGLISH));
        }
    }
}
