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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStrings {
    private static int cacheSize = 1835008 >>> 242 | 1835008 << ~242 + 1;
    private static int tableSize;
    private static String[] decryptCache;
    private static String[] encryptedTable;

    public static final String stringE;
    private static int siteOffsetC;
    private static long keyD;
    private static long keyE;
    public static final String stringC;
    private static int maskF;
    private static int maskG;
    private static long keyH;
    public static final String stringA;
    private static int maskI;
    private static long keyJ;
    private static long keyK;
    public static final String stringF;
    private static int maskL;
    private static int maskM;
    private static long keyN;
    public static final String stringD;
    private static int maskO;
    private static long keyP;
    public static final String stringB;
    private static int maskQ;
    private static long keyR;
    private static long keyS;
    public static final String stringG;
    private static int maskT;
    private static long keyU;
    private static long keyV;
    private static long desKeySeed;
    static {
        tableSize = Integer.reverse(-536870912);
        siteOffsetC = 0 >>> 28 | 0 << ~28 + 1;
        keyD = Long.reverse(-4000825610316906777L);
        keyE = Long.reverse(3026418949592973312L);
        maskF = (32768 >>> 175 | 32768 << ~175 + 1) & ~0;
        maskG = (-1 >>> 29 | -1 << -29) & ~0;
        keyH = Long.reverse(-2127328165330780441L);
        maskI = (131072 >>> 208 | 131072 << -208) & ~0;
        keyJ = Long.reverse(-4000825610316906777L);
        keyK = Long.reverse(3026418949592973312L);
        maskL = Integer.reverse(-1073741824);
        maskM = Integer.reverse(-1);
        keyN = Long.reverse(-2127328165330780441L);
        maskO = Integer.reverse(536870912);
        keyP = Long.reverse(-2127328165330780441L);
        maskQ = Integer.reverse(-1610612736);
        keyR = Long.reverse(-4000825610316906777L);
        keyS = Long.reverse(3026418949592973312L);
        maskT = 1536 >>> 232 | 1536 << ~232 + 1;
        keyU = Long.reverse(-4000825610316906777L);
        keyV = Long.reverse(3026418949592973312L);
        decryptCache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        initEncryptedTable();

                stringC = stringSite0(siteOffsetC, keyD ^ keyE);
                stringA = stringSite1(maskF & maskG, keyH);
                stringF = stringSite2(maskI, keyJ ^ keyK);
                stringE = stringSite3(maskL & maskM, keyN);
                stringB = stringSite4(maskO, keyP);
                stringD = stringSite5(maskQ, keyR ^ keyS);
                stringG = stringSite6(maskT, keyU ^ keyV);
    }

    private static void initEncryptedTable() {
        try {
                        desKeySeed = -1765865150311801325L;
                        long desKey = desKeySeed ^ 0xb35d8600da240392L;
                        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                        SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                        byte[] keyBytes = new byte[8];
                        keyBytes[0] = (byte)(desKey >>> 56);
                        for (int k = 1; k < 8; k++) keyBytes[k] = (byte)(desKey << k * 8 >>> 56);
                        cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8])); int round = 0; int rounds = 1;
            // only the first block is filled, the later cases are never reached
            for (; round < rounds; ++round) {
                switch(round) {
                    case 0: {
                        encryptedTable[0] = StringDecoder7.A("", (byte)0x64, 65);
encryptedTable[1] = StringDecoder7.D("", (byte)0x64, 68);
encryptedTable[2] = StringDecoder7.C("", (byte)0x64, 67);
encryptedTable[3] = StringDecoder7.B("", (byte)0x64, 66);
encryptedTable[4] = StringDecoder7.C("", (byte)0x64, 67);
encryptedTable[5] = StringDecoder7.E("", (byte)0x64, 69);
encryptedTable[6] = StringDecoder7.F("", (byte)0x64, 70);
                        break; }
                    case 1: {
                        encryptedTable[0] = StringDecoder7.B("", (byte)0x64, 66);
encryptedTable[1] = StringDecoder7.E("", (byte)0x64, 69);
encryptedTable[2] = StringDecoder7.E("", (byte)0x64, 69);
encryptedTable[3] = StringDecoder7.D("", (byte)0x64, 68);
encryptedTable[4] = StringDecoder7.D("", (byte)0x64, 68);
encryptedTable[5] = StringDecoder7.F("", (byte)0x64, 70);
encryptedTable[6] = StringDecoder7.D("", (byte)0x64, 68);
                        break; }
                    case 2: {
                        encryptedTable[0] = StringDecoder7.B("", (byte)0x64, 66);
                        break; }
                    case 4: {
                        encryptedTable[0] = StringDecoder7.F("", (byte)0x64, 70);
                        break; }
                    default: break;
                }
            }

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long desKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        desKey ^= 0x54L;
        desKey ^= 0xb35d8600da240392L;
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte)0x60, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(desKey >>> 56);
            for (int k = 1; k < 8; k++) keyBytes[k] = (byte)(desKey << k * 8 >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        
        return decryptCache[index];
    }
    private static Object createBootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStrings.class, new String(new byte[]{(byte)0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)0x1e, 70), EncryptedStrings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)0x1e, 68) + name + StringDecoder7.F("", (byte)0x1e, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
    
    private final static String stringSite0(int index, long desKey) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, desKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private final static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)cache.get();
    }

    private final static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private final static MethodType siteType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }
    
    private final static String stringSite1(int index, long desKey) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, desKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    
    private final static String stringSite2(int index, long desKey) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, desKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    
    private final static String stringSite3(int index, long desKey) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, desKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    
    private final static String stringSite4(int index, long desKey) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, desKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    
    private final static String stringSite5(int index, long desKey) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, desKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    
    private final static String stringSite6(int index, long desKey) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(index, desKey);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle mh, Object ... args) {
            try {
                Object result = mh.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle mh, Object ... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }

}
