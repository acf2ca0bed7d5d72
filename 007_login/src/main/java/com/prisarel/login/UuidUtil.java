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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidUtil {

    private static long hyphenSeed;
    private static long replaceTargetSeed;
    private static long prefixSeed;
    private static long patternSeed;
    private static long replaceSeed;
    private static long dashSeedB;
    private static long dashSeedD;
    private static long desKeySeed;
    private static int hyphenIndex;
    private static int replaceTargetIndex;
    private static int replaceMaskIndex;
    private static int prefixIndex;
    private static int prefixMaskIndex;
    private static int dashIndex;
    private static int replaceIndex;
    private static int cacheSize;
    private static int encryptedCount;
    private static int patternIndex;
    private static int patternMaskIndex;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static final Pattern dashPattern;

    static {
        hyphenSeed = Long.reverse(7824113547084376164L);
        hyphenIndex = 1 >>> 191 | 1 << -191 & ~0;
        replaceTargetSeed = Long.reverse(7824113547084376164L);
        replaceTargetIndex = Integer.reverse(-1073741824);
        replaceMaskIndex = -1 >>> 23 | -1 << -23;
        prefixSeed = Long.reverse(7824113547084376164L);
        prefixIndex = 64 >>> 228 | 64 << -228;
        prefixMaskIndex = Integer.reverse(-1);
        dashSeedB = Long.reverse(4653579409415546980L);
        dashSeedD = Long.reverse(3170534137668829184L);
        dashIndex = 0 >>> 155 | 0 << ~155 + 1;
        replaceSeed = Long.reverse(7824113547084376164L);
        replaceIndex = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = Integer.reverse(1610612736);
        encryptedCount = 100663296 >>> 120 | 100663296 << ~120 + 1;
        patternIndex = Integer.reverse(-1610612736);
        patternMaskIndex = -1 >>> 120 | -1 << ~120 + 1 | 0;
        patternSeed = Long.reverse(7824113547084376164L);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        dashPattern = Pattern.compile(decryptPatternString(patternIndex & patternMaskIndex, patternSeed));
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = 2743978655555987714L;
            long desKey = desKeySeed ^ 0x4b4c538216ae0056L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(
                    new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[] {
                    (byte) (desKey >>> 56),
                    (byte) (desKey << 8 >>> 56),
                    (byte) (desKey << 16 >>> 56),
                    (byte) (desKey << 24 >>> 56),
                    (byte) (desKey << 32 >>> 56),
                    (byte) (desKey << 40 >>> 56),
                    (byte) (desKey << 48 >>> 56),
                    (byte) (desKey << 56 >>> 56)
            };
            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 62, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 62, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 62, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 62, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 62, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 62, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 62, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 62, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw UuidUtil.rethrow(throwable);
        }
    }

    public static UUID parseOrDefault(String string, UUID defaultValue) {
        return Session.useDefaultCipher().parseOrDefault(string, defaultValue);
    }

    public static UUID parseUuid(@Nullable String uuid) {
        UUID parsedUuid = null;
        if (uuid != null && !uuid.isEmpty()) {
            String str = uuid.contains(UuidUtil.decryptDashMarker(dashIndex, dashSeedB ^ dashSeedD)) ? uuid : dashPattern.matcher(uuid).replaceAll(decryptReplacement(replaceIndex, replaceSeed));
            parsedUuid = UUID.fromString(str);
        }
        return parsedUuid;
    }

    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes((UuidUtil.decryptPrefix(prefixIndex & prefixMaskIndex, prefixSeed) + name).getBytes(StandardCharsets.UTF_8));
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite cs = new MutableCallSite(lookup.findStatic(UuidUtil.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)72, 70),
                            UuidUtil.class.getClassLoader())).asType(type));
            return cs;
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)72, 65) + name + StringDecoder7.B("", (byte)72, 66) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x34L ^ 0x4b4c538216ae0056L;
        if (decryptedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(
                        new byte[]{},
                        StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte)96, 67));
            }
            byte[] keyBytes = new byte[] {
                    (byte) (key >>> 56),
                    (byte) (key << 8 >>> 56),
                    (byte) (key << 16 >>> 56),
                    (byte) (key << 24 >>> 56),
                    (byte) (key << 32 >>> 56),
                    (byte) (key << 40 >>> 56),
                    (byte) (key << 48 >>> 56),
                    (byte) (key << 56 >>> 56)
            };
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            decryptedCache[id] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }

    public static String toUndashedString(@Nullable UUID uuid) {
        return uuid != null ? uuid.toString().replace(UuidUtil.decryptHyphen(hyphenIndex, hyphenSeed), UuidUtil.decryptReplaceTarget(replaceTargetIndex & replaceMaskIndex, replaceTargetSeed)) : null;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptPatternString(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(UuidUtil.bootstrapHandle(), MethodHandles.lookup(), "", UuidUtil.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(UuidUtil.class, "", UuidUtil.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class[] clsArray = new Class[3];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType stringSiteType() {
        Class[] clsArray = new Class[2];
        clsArray[0] = Integer.TYPE;
        clsArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArray);
    }

    private static String decryptDashMarker(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(UuidUtil.bootstrapHandle(), MethodHandles.lookup(), "", UuidUtil.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptReplacement(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(UuidUtil.bootstrapHandle(), MethodHandles.lookup(), "", UuidUtil.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptPrefix(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(UuidUtil.bootstrapHandle(), MethodHandles.lookup(), "", UuidUtil.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptHyphen(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(UuidUtil.bootstrapHandle(), MethodHandles.lookup(), "", UuidUtil.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptReplaceTarget(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(UuidUtil.bootstrapHandle(), MethodHandles.lookup(), "", UuidUtil.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Holds a lazily linked call site or method handle (or its linkage error) per slot.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
