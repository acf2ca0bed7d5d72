package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ExpiringValueCache {

    private static int defaultValue = 0 >>> 44 | 0 << -44;

    private static int keyIndex = 0 >>> 190 | 0 << -190;

    public static final int flagI;

    public static final int flagG;

    public static final int flagH;

    public static final int flagK;

    public static final int flagJ;

    public static final int flagL;

    public static final int flagF;

    private static int seedA = Integer.reverse(0);

    private static int seedC = Integer.reverse(Integer.MIN_VALUE);

    private static int seedD = (-1 >>> 110 | -1 << ~110 + 1) & ~0;

    private static int stringCount = Integer.reverse(1073741824);

    private static int encodedCount = 33554432 >>> 216 | 33554432 << -216;

    private static int cacheSizeFlag = (393216 >>> 241 | 393216 << -241) & ~0;

    private static int seedF = (0 >>> 209 | 0 << -209) & ~0;

    private static int flagS = (8 >>> 67 | 8 << ~67 + 1) & ~0;

    private static int flagT = Integer.reverse(1073741824);

    private static int keyC = (81920 >>> 110 | 81920 << ~110 + 1) & ~0;

    private static int flagV = (16 >>> 2 | 16 << ~2 + 1) & ~0;

    private static int flagW = 6291456 >>> 84 | 6291456 << ~84 + 1;

    private static int flagX = Integer.reverse(0);

    private static long seedB = Long.reverse(1548841568719939316L);

    private static long seedE = Long.reverse(1548841568719939316L);

    private static long expireSeconds = Long.reverse(-5476377146882523136L);

    private static long keySeed;

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    static {
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encodedCount];
        initStrings();
        flagI = cacheSizeFlag;
        flagG = flagS;
        flagH = flagT;
        flagK = keyC;
        flagJ = flagV;
        flagL = flagW;
        flagF = flagX;
    }

    private static final Cache<String, Integer> valueCache =
            Caffeine.newBuilder().expireAfterWrite(expireSeconds, TimeUnit.SECONDS).build();

    // Decrypts the string at the given index once and keeps the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x33L ^ 0xc3c0de9de8de61b5L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)39, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte)(key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ExpiringValueCache.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)47, 70), ExpiringValueCache.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)47, 69) + name + StringDecoder7.E("", (byte)47, 69) + type.toString(), e);
        }
    }

    public static int getCachedValue(PluginHost2 pcl, String key) {
        publishCacheUpdate(pcl, key, keyIndex);
        Integer cached = valueCache.getIfPresent(key);
        return cached != null ? cached.intValue() : defaultValue;
    }

    // Publishes the value to the session, then stores it locally.
    public static void setCachedValue(PluginHost2 pcl, String key, int count) {
        publishCacheUpdate(pcl, key, count);
        updateCache(key, count);
    }

    // Lazily linked bootstrap handle and call sites for the string lookups below.
    private static MethodType bootstrapType() {
        Class[] parameterTypes = new Class[3];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(ExpiringValueCache.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectionFailure) {
                linkage = Linkage.keep(1, null, Linkage.failure(reflectionFailure));
            } catch (LinkageError unavailableMh) {
                linkage = Linkage.keep(1, null, unavailableMh);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType stringDecryptType() {
        Class[] parameterTypes = new Class[2];
        parameterTypes[0] = Integer.TYPE;
        parameterTypes[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String linkedDecryptB(int index, long seed) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError unavailableCs) {
                linkage = Linkage.keep(2, null, unavailableCs);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedDecryptA(int index, long seed) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringDecryptType()), null);
            } catch (LinkageError unavailableCs) {
                linkage = Linkage.keep(0, null, unavailableCs);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<ExpiringValueCache.Linkage> cells = new AtomicReferenceArray<ExpiringValueCache.Linkage>(3);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static ExpiringValueCache.Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new ExpiringValueCache.Linkage(value, error));
            return (ExpiringValueCache.Linkage) cells.get(cell);
        }
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        static Object site(MethodHandle bootstrap, Object ... bootstrapArgs) {
            try {
                Object callSite = bootstrap.invokeWithArguments(bootstrapArgs);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(bootstrapArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... bootstrapArgs) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)bootstrapArgs[2]).invoke(bootstrap.invokeWithArguments(bootstrapArgs));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectionFailure) {
            if (reflectionFailure.getCause() instanceof LinkageError) {
                return (LinkageError) reflectionFailure.getCause();
            }
            LinkageError linkageFailure = new IncompatibleClassChangeError(reflectionFailure.getMessage());
            if (reflectionFailure instanceof IllegalAccessException) {
                linkageFailure = new IllegalAccessError(reflectionFailure.getMessage());
            }
            if (reflectionFailure instanceof NoSuchMethodException) {
                linkageFailure = new NoSuchMethodError(reflectionFailure.getMessage());
            }
            if (reflectionFailure instanceof NoSuchFieldException) {
                linkageFailure = new NoSuchFieldError(reflectionFailure.getMessage());
            }
            linkageFailure.initCause(reflectionFailure.getCause() == null ? reflectionFailure : reflectionFailure.getCause());
            return linkageFailure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable unchecked) throws T {
            throw (T) unchecked;
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static void initStrings() {
        try {
            int state = 1;
            keySeed = 3415020696255430299L;
            long key = keySeed ^ 0xc3c0de9de8de61b5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte)(key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int stringIndex = 0; stringIndex < state; ++stringIndex) {
                switch (stringIndex) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)90, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)90, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)90, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)90, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)90, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)90, 67);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    private static void publishCacheUpdate(PluginHost2 pcl, String key, int count) {
        LoginSession3 session = pcl.getSession();
        if (session != null) {
            session.sendRequest(seedF, object -> {
                object.put(linkedDecryptA(seedA, seedB), key);
                object.put(linkedDecryptB(seedC & seedD, seedE), count);
            });
        }
    }

    public static void updateCache(String key, int count) {
        if (count == 0) {
            valueCache.invalidate(key);
        } else valueCache.put(key, count);
    }
}
